/*
 * Orders AppInfo entries so those with installed set come before the rest. Equal flags compare as
 * 0, so a stable sort such as Collections.sort keeps their existing order; sortShownApps uses this
 * comparator.
 */
package com.renvodor.multispace.dualmanage;

import com.renvodor.multispace.dualspace.model.AppInfo;

import java.util.Comparator;

final class ActiveFirstComparator implements Comparator {
    final DualAppManager manager;

    ActiveFirstComparator(DualAppManager dualAppManager) {
        manager = dualAppManager;
    }

    @Override
    public final int compare(Object left, Object right) {
        boolean leftInstalled = ((AppInfo) left).installed;
        boolean rightInstalled = ((AppInfo) right).installed;
        if (leftInstalled != rightInstalled) {
            return leftInstalled ? -1 : 1;
        }
        return 0;
    }
}
