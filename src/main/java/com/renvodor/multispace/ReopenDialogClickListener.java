/*
 * Click handler on the reopen dialog that shows the content view again, dismisses the dialog and
 * then calls restoreMain on the activity.
 */
package com.renvodor.multispace;

import android.view.View;

final class ReopenDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReopenDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.contentView.setVisibility(View.VISIBLE);
        this.activity.reopenDialog.dismiss();
        this.activity.restoreMain();
    }
}
