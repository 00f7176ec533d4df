/*
 * Shows the activity's content view again when back reaches a dialog. It returns false so the
 * dialog still handles the key, and it runs on key down and key up alike.
 */
package com.renvodor.multispace;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyShowListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    BackKeyShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.activity.contentView.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
