/*
 * Lets the user enter a title and an optional date range, then hands a new Filtro to a
 * FiltroListener. Two nullable calendars hold the chosen bounds. Clicking a date field creates its
 * calendar if needed and opens a date picker, the picker's callback writes into that calendar, and
 * updateLabel copies both calendars into the text fields. A Filtro passed at construction prefills
 * the form, and searching builds a fresh Filtro from the current state, calls the listener and
 * closes.
 */
package br.edu.obtemex.ufgdmob.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import br.edu.obtemex.ufgdmob.R;
import br.edu.obtemex.ufgdmob.modelo.Filtro;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FiltroDialog extends Dialog{
    private Button btBusca, btLimpa, btCancela;
    private EditText txtTitulo, txtDe, txtAte;
    /**
     * Receives the built filter, called once per search and before dismiss.
     */
    private FiltroListener listener;

    private SimpleDateFormat df;
    /**
     * Null means that bound is not set: Busca skips null calendars, and Limpa resets both to null.
     */
    private Calendar calDe, calAte;

    private Activity activity;
    /**
     * Starting filter used only to prefill the form in onCreate; the search never modifies it.
     */
    private Filtro filtro;

    public FiltroDialog(Activity a, Filtro filtro, FiltroListener listener) {
        super(a);
        this.activity = a;
        this.listener = listener;
        this.filtro = filtro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filtro);

        btBusca = (Button) findViewById(R.id.btFiltroBusca);
        btLimpa = (Button) findViewById(R.id.btFiltroLimpa);
        btCancela = (Button) findViewById(R.id.btFiltroCancela);

        txtTitulo = (EditText) findViewById(R.id.txtFiltroTitulo);
        txtDe = (EditText) findViewById(R.id.txtFiltroDe);
        txtAte = (EditText) findViewById(R.id.txtFiltroAte);

        df = new SimpleDateFormat("dd/MM/yyyy");

        // Only year, month and day are overwritten, so the value sent keeps the time of day from
        // Calendar.getInstance or from the prefilled date. DatePicker months start at 0 like
        // Calendar.MONTH, so the value is stored unchanged.
        final DatePickerDialog.OnDateSetListener deListener =  new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calDe.set(Calendar.YEAR, year);
                calDe.set(Calendar.MONTH, monthOfYear);
                calDe.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        final DatePickerDialog.OnDateSetListener ateListener =  new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calAte.set(Calendar.YEAR, year);
                calAte.set(Calendar.MONTH, monthOfYear);
                calAte.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        txtDe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created lazily so the first opening shows today's date, and it exists before the
                // picker callback runs. Once created it counts as set: even if the picker is
                // cancelled, Busca sends that date as the lower bound unless Limpa runs.
                if(calDe == null) calDe = Calendar.getInstance();
                new DatePickerDialog(activity, deListener, calDe.get(Calendar.YEAR),
                        calDe.get(Calendar.MONTH), calDe.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        txtAte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(calAte == null) calAte = Calendar.getInstance();
                new DatePickerDialog(activity, ateListener, calAte.get(Calendar.YEAR),
                        calAte.get(Calendar.MONTH), calAte.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btBusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filtro f = new Filtro();

                // An empty title is left unset on the new filter rather than stored as an empty
                // string.
                if(!txtTitulo.getText().toString().isEmpty()){
                    f.setTitulo(txtTitulo.getText().toString());
                }

                if(calDe != null) f.setDataDe(calDe.getTime());
                if(calAte != null) f.setDataAte(calAte.getTime());

                listener.onBusca(f);
                // The listener runs first, so it gets the filter while the dialog is still
                // showing.
                FiltroDialog.this.dismiss();
            }
        });

        btLimpa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts have to be cleared here because updateLabel writes only non-null
                // calendars and would never blank the fields.
                txtTitulo.setText("");
                txtDe.setText("");
                txtAte.setText("");
                calDe = null;
                calAte = null;
            }
        });

        btCancela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FiltroDialog.this.dismiss();
            }
        });

        // Prefill happens after the listeners are set and only for a non-null, non-empty filter.
        // Its dates are copied into new calendars, so picking dates later does not change the
        // passed Filtro's Date objects.
        if(filtro != null && !filtro.isEmpty()){
            txtTitulo.setText(filtro.getTitulo());

            if(filtro.getDataDe() != null) {
                calDe = Calendar.getInstance();
                calDe.setTime(filtro.getDataDe());
            }

            if(filtro.getDataAte() != null) {
                calAte = Calendar.getInstance();
                calAte.setTime(filtro.getDataAte());
            }
        }

        // Shows any prefilled dates; with no filter both calendars are null and the fields keep
        // their layout text.
        updateLabel();
    }

    private void updateLabel() {
        // The dd/MM/yyyy pattern gives a two-digit day and month followed by a four-digit year.
        if(calDe != null)  txtDe.setText(df.format(calDe.getTime()));
        if(calAte != null) txtAte.setText(df.format(calAte.getTime()));
    }

    /**
     * Callback for the search button; onBusca gets a filter whose unset fields were never
     * assigned.
     */
    public interface FiltroListener{
        void onBusca(Filtro filtro);
    }

}
