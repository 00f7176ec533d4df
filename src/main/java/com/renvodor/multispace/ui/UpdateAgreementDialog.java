/*
 * Shows one dialog layout in two modes chosen by the constructor. Mode 0 presents update notes
 * from UpdateManager with cancel and update buttons; any other value presents the first-run guide
 * text with a single acknowledgement button. The description scrolls inside its view and outside
 * touches don't close the dialog. Button actions, including dismissing, come only from listeners
 * the caller sets.
 */
package com.renvodor.multispace.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvodor.multispace.R;
import com.renvodor.multispace.sync.UpdateManager;

/**
 * 升级提示或引导提示对话框
 */
public final class UpdateAgreementDialog extends Dialog {
    private Context context;
    private ImageView titleBackground;
    private TextView titleView;
    private TextView descView;
    private View cancelButton;
    private View confirmButton;

    /**
     * @param mode 0:update info
     *             otherwise:guide info
     */
    public UpdateAgreementDialog(Context context, int mode) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_update_agreement);
        this.context = context;
        titleBackground = (ImageView) findViewById(R.id.iv_title_bg);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_i_know);

        descView.setText(R.string.first_guide_text);
        // Scrolling movement lets long text scroll inside the fixed text view.
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        setCanceledOnTouchOutside(false);
        // Mode 0 shows the cancel button and retitles the confirm button; the guide mode hides
        // cancel, leaving acknowledgement as the only action.
        if (mode == 0) {
            titleView.setText(R.string.update_dialog_title);
            titleBackground.setBackgroundResource(R.drawable.update_icon);
            cancelButton.setVisibility(View.VISIBLE);
            ((TextView) confirmButton).setText(R.string.update_btn_title);
            // Replaces the guide text set above with the update notes.
            descView.setText(UpdateManager.getInstance().getUpdateInfo());
        } else {
            titleView.setText(R.string.launcher_folder_name);
            titleBackground.setBackgroundResource(R.drawable.guide_tips_icon);
            cancelButton.setVisibility(View.GONE);
            ((TextView) confirmButton).setText(R.string.i_know);
            descView.setText(R.string.first_guide_text);
        }
    }

    public final void setCancelListener(android.view.View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }

    public final void setConfirmListener(android.view.View.OnClickListener onClickListener) {
        confirmButton.setOnClickListener(onClickListener);
    }
}
