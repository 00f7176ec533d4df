package com.renvodor.multispace;

/**
 * Binds the home screen's tips panel, which hides on a tap.
 */
final class HomeScreenHolder {
    final MainActivity activity;

    HomeScreenHolder(MainActivity activity) {
        this.activity = activity;
        // The listener keeps this holder, and so the activity, reachable from the view.
        activity.hidePanelView.setOnClickListener(new HidePanelClickListener(this));
    }
}
