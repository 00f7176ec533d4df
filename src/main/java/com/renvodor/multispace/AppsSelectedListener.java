/*
 * Takes the apps chosen in the selection dialog, marks the dialog and posts the list to
 * DualAppManager.
 */
package com.renvodor.multispace;

import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.dualspace.custom.SelectAppDialog;

import java.util.List;

final class AppsSelectedListener implements SelectAppDialog.OnSelectedListener {
    final MainActivity activity;

    AppsSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(List list) {
        // A null or empty selection returns without marking the dialog or posting anything.
        if (list == null || list.size() == 0) {
            return;
        }
        activity.selectAppDialog.setMarked(true);
        DualAppManager.getInstance().postListUpdate(list);
    }
}
