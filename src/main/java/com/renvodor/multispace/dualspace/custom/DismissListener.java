/*
 * Resets the dialog's cloning state on every dismiss: it stops the spinning circle and hides the
 * cloning tips.
 */
package com.renvodor.multispace.dualspace.custom;

import android.content.DialogInterface;
import android.view.View;

final class DismissListener implements DialogInterface.OnDismissListener {
    final com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog;

    DismissListener(com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // These fields are filled by view injection, so each one is checked before use.
        if (this.dialog.circleImage != null) {
            this.dialog.circleImage.clearAnimation();
        }
        if (this.dialog.cloneTipsLayout != null)
            this.dialog.cloneTipsLayout.setVisibility(View.GONE);
    }
}
