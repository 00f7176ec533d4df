/*
 * Click handler that hides the activity's hide-panel view, reaching the activity through the
 * HomeScreenHolder given at construction.
 */
package com.renvodor.multispace;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
    final HomeScreenHolder host;

    HidePanelClickListener(HomeScreenHolder holder) {
        host = holder;
    }

    @Override
    public final void onClick(View view) {
        host.activity.hidePanelView.setVisibility(View.GONE);
    }
}
