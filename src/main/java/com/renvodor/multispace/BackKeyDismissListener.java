/*
 * Consumes the back key only while the activity's select-app dialog is marked, which
 * AppsSelectedListener sets after a non-empty selection. Other keys are not consumed.
 */
package com.renvodor.multispace;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return KeyEvent.KEYCODE_BACK == keyCode && activity.selectAppDialog.isMarked();
    }
}
