/*
 * Builds a five-star rating dialog from dialog_five_star. The five star images are kept in stars,
 * tagged with their positions 0 to 4, and each gets a StarClickListener, which recolors stars and
 * reveals operationContent. The close and cancel views log a stats event and dismiss; the submit
 * action comes only from the caller through setSubmitListener.
 */
package com.renvodor.multispace.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvodor.multispace.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class FiveStarDialog extends Dialog {
    private Context context;
    private TextView closeView;
    /**
     * cancelView, submitView, operationContent and stars are package-visible because
     * StarClickListener changes them.
     */
    TextView cancelView;
    TextView submitView;
    private View starContent;
    View operationContent;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    ArrayList stars;
    
    public FiveStarDialog(Context context) {
        super(context, R.style.dialog);
        stars = new ArrayList();
        initViews(context);
    }
    
    private void initViews(Context context) {
        setContentView(R.layout.dialog_five_star);
        this.context = context;
        closeView = (TextView) findViewById(R.id.tv_close);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        submitView = (TextView) findViewById(R.id.tv_submit);
        starContent = findViewById(R.id.ll_star_content);
        operationContent = findViewById(R.id.rl_operation_content);
        star1 = (ImageView) findViewById(R.id.iv_star_1);
        star2 = (ImageView) findViewById(R.id.iv_star_2);
        star3 = (ImageView) findViewById(R.id.iv_star_3);
        star4 = (ImageView) findViewById(R.id.iv_star_4);
        star5 = (ImageView) findViewById(R.id.iv_star_5);
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);
        // The tag equals the star's place in stars; StarClickListener parses it back to know how
        // many stars to fill.
        int index = 0;
        for (final Iterator iterator = stars.iterator(); iterator.hasNext();) {
            ImageView view = (ImageView) iterator.next();
            view.setTag(Integer.valueOf(index));
            view.setOnClickListener(new StarClickListener(this));

            index++;
        }

        closeView.setOnClickListener(new CloseClickListener(this));
        cancelView.setOnClickListener(new CancelClickListener(this));

        // Touches outside the dialog do not dismiss it, so the close and cancel views are the
        // dialog's own ways out.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Until this is called, the submit view has no click handler.
     */
    public final void setSubmitListener(android.view.View.OnClickListener onClickListener) {
        submitView.setOnClickListener(onClickListener);
    }
}
