/*
 * Click handler for the app-selection dialog's cancel button; a click dismisses the dialog, which
 * also runs the dialog's dismiss listener.
 */
package com.renvodor.multispace.dualspace.custom;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog;

    CancelClickListener(com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
