/*
 * Adds a collapsible card to a given LinearLayout. The constructor inflates the card layout, sets
 * the title and description text, and wires a click on the title to toggle between expand and
 * collapse. Both expand and collapse animate the bounds change of the parent over 300 ms and swap
 * the arrow icon at the end of the title. The card is added to the parent as its last child once
 * it is fully set up.
 */
package br.edu.obtemex.ufgdmob.modelo;

import android.support.annotation.Keep;
import android.support.transition.ChangeBounds;
import android.support.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.edu.obtemex.ufgdmob.R;

public class ExpandingCard {
    private LinearLayout cview;
    private TextView title;
    private TextView description;
    private final ChangeBounds transition;

    @Keep
    public ExpandingCard(LinearLayout cview, String title, String description) {
        this.cview = cview;

        // Inflated with attachToRoot false, so layout params come from cview without attaching
        // yet; the view is added at the end of the constructor.
        View v = LayoutInflater.from(this.cview.getContext()).inflate(R.layout.expanding_card, this.cview, false);

        this.title = (TextView) v.findViewById(R.id.expandig_card_title);
        this.description = (TextView) v.findViewById(R.id.expanding_card_description);

        setTitle(title);
        setDescription(description);

        transition = new ChangeBounds();
        transition.setDuration(300);

        this.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VISIBLE counts as open; INVISIBLE and GONE both lead to expand.
                if (ExpandingCard.this.description.getVisibility() == View.VISIBLE) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        this.cview.addView(v);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setDescription(String description) {
        this.description.setText(description);
    }

    public void expand() {
        // Must come before the visibility change, so ChangeBounds records the starting bounds and
        // animates cview to the new ones.
        TransitionManager.beginDelayedTransition(cview, transition);
        description.setVisibility(View.VISIBLE);
        // Places the arrow icon at the right end of the title: expand shows the "less" icon and
        // collapse shows the "more" icon.
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_expand_less_black_24dp, 0);
    }

    public void collapse() {
        TransitionManager.beginDelayedTransition(cview, transition);
        description.setVisibility(View.GONE);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_expand_more_black_24dp, 0);
    }
}
