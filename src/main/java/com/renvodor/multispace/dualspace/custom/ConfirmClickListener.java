/*
 * Handles the confirm button of the app-selection dialog. It collects the checked apps, hands them
 * to the dialog's selection listener, and switches the dialog into a cloning state with a spinning
 * circle. It reads and writes the dialog's package-private fields directly, so the dialog must
 * already be built and filled by loadApps.
 */
package com.renvodor.multispace.dualspace.custom;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.renvodor.multispace.dualspace.model.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ConfirmClickListener implements View.OnClickListener {
    final com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog;

    ConfirmClickListener(com.renvodor.multispace.dualspace.custom.SelectAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The adapter is frozen first, before the checked apps are read; show() clears the flag
        // again.
        this.dialog.adapter.frozen = true;
        List needToClones = new ArrayList();

        Iterator<AppInfo> iterator = this.dialog.apps.iterator();
        while (iterator.hasNext()) {
            AppInfo app = iterator.next();
            if (app.selected) {
                needToClones.add(app);
            }
        }
        // With nothing checked, the dialog just closes and no listener is told.
        if (needToClones.size() == 0) {
            this.dialog.dismiss();
            return;
        }

        if (this.dialog.listener != null) {
            // Both counters drop by the number handed off. For example, 3 selected of 10 with 3
            // confirmed leaves 0 and 7.
            this.dialog.selectedCount -= needToClones.size();
            this.dialog.totalCount -= needToClones.size();
            this.dialog.listener.onSelected(needToClones);
        }

        this.dialog.cloneTipsLayout.setVisibility(View.VISIBLE);

        // A full turn about the image's centre, one second per turn, repeating until
        // DismissListener clears it.
        Animation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        this.dialog.circleImage.startAnimation(rotateAnimation);
        this.dialog.buttonGroup.setVisibility(View.INVISIBLE);
    }
}
