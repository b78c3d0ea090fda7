/*
 * Shows one Cardapio in a fragment. newInstance stores it as a Serializable argument, onCreate
 * reads it back, and onCreateView picks the full menu layout or the unavailable layout from
 * cardapio.isValido(). In the full layout every food slot is blanked first. Then each Alimento
 * fills the TextView chosen by its tipo, so a later Alimento of the same tipo overwrites an
 * earlier one. The exception is tipo 5: its first entry goes to txtSalada1 and each later one to
 * txtSalada2.
 */
package br.edu.obtemex.ufgdmob;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.modelo.Alimento;
import br.edu.obtemex.ufgdmob.modelo.Cardapio;

public class CardapioFragment extends Fragment
{
	private static final String ARG_CARDAPIO = "param1";
	private Cardapio cardapio;
	View parent;

	TextView txtDia;
	TextView txtPrincipal;
	TextView txtOpcao;
	TextView txtGuarnicao;
	TextView	txtSalada1;
	TextView	txtSalada2;
	TextView txtSobremesa;
	TextView txtSuco;


	public CardapioFragment() 
	{

	}

	/**
	 * Keeping the Cardapio in the arguments Bundle rather than only in a field lets onCreate
	 * recover it when the framework recreates the fragment through the empty constructor.
	 * putSerializable requires Cardapio to be Serializable.
	 */
	public static CardapioFragment newInstance(Cardapio cardapio) 
	{
		CardapioFragment fragment = new CardapioFragment();

		Bundle args = new Bundle();
		args.putSerializable(ARG_CARDAPIO, cardapio );
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null) 
		{
			// onCreateView reads cardapio without a null check, so the fragment has to be built
			// through newInstance.
			cardapio = (Cardapio) getArguments().getSerializable(ARG_CARDAPIO);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
		if (cardapio.isValido())
		{
			parent = inflater.inflate(R.layout.fragment_cardapio, container, false);

			txtDia = (TextView) parent.findViewById(R.id.cdp_txtDia);
			txtPrincipal = (TextView) parent.findViewById(R.id.cdp_txtPrincipal);
			txtOpcao = (TextView) parent.findViewById(R.id.cdp_txtOpcao);
			txtGuarnicao = (TextView) parent.findViewById(R.id.cdp_txtGuarnicao);
			txtSalada1 = (TextView) parent.findViewById(R.id.cdp_txtSalada1);
			txtSalada2 = (TextView) parent.findViewById(R.id.cdp_txtSalada2);
			txtSobremesa = (TextView) parent.findViewById(R.id.cdp_txtSobremesa);
			txtSuco = (TextView) parent.findViewById(R.id.cdp_txtSuco);


			txtDia.setText(cardapio.getDiaSemana());

			// Clearing every slot first means a tipo with no Alimento in this menu shows an empty
			// text rather than the layout's default.
			txtPrincipal.setText("");
			txtOpcao.setText("");
			txtSalada1.setText("");
			txtSalada2.setText("");
			txtGuarnicao.setText("");
			txtSobremesa.setText("");
			txtSuco.setText("");

			// Example with three tipo 5 items A, B and C: A goes to txtSalada1, then B and C both
			// go to txtSalada2, so it ends showing C.
			boolean primeira = true;

			for (Alimento alimento : cardapio.getAlimentos()) 
			{
				// A tipo that matches no case, such as 1 or 8, is skipped without showing
				// anything.
				switch (alimento.getTipo())
				{
					case 2:
						txtGuarnicao.setText(alimento.getNome());
						break;
					case 3:
						txtPrincipal.setText(alimento.getNome());
						break;
					case 4:
						txtOpcao.setText(alimento.getNome());
						break;
					case 5:
						if (primeira)
						{
							txtSalada1.setText(alimento.getNome());
							primeira = false;
							break;
						}
						txtSalada2.setText(alimento.getNome());
						break;
					case 6:
						txtSobremesa.setText(alimento.getNome());
						break;
					case 7:
						txtSuco.setText(alimento.getNome());
						break;
				}
			}
		}
		else
		{
			// The unavailable layout has only the weekday text, so no food slots are looked up.
			parent = inflater.inflate(R.layout.fragment_cardapio_indisponivel, container, false);
			txtDia = (TextView) parent.findViewById(R.id.cdp_txtDiaIndsp);
			txtDia.setText(cardapio.getDiaSemana());
		}

		return parent;
	}

}
