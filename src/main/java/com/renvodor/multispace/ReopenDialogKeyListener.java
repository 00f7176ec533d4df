/*
 * Back-key handler for a dialog that shows the content view again and calls restoreMain. Checking
 * for ACTION_DOWN keeps it from running twice per press, and returning false lets the dialog still
 * handle the key.
 */
package com.renvodor.multispace;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class ReopenDialogKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    ReopenDialogKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.activity.contentView.setVisibility(View.VISIBLE);
            activity.restoreMain();
        }
        return false;
    }
}
