/*
 * Same ordering as ActiveFirstComparator: entries with installed set sort first and ties return 0.
 * updateAppList uses it when asked to sort, and Collections.sort keeps tied entries in list order.
 */
package com.renvodor.multispace.dualmanage;

import com.renvodor.multispace.dualspace.model.AppInfo;

import java.util.Comparator;

final class SelectedFirstComparator implements Comparator {
    final DualAppManager manager;

    SelectedFirstComparator(DualAppManager dualAppManager) {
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
