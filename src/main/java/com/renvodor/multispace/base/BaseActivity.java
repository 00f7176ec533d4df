/*
 * Base activity that records whether it has been destroyed and runs view injection after every
 * setContentView call. Subclasses can check isActivityDestroyed before touching UI from delayed
 * callbacks.
 */
package com.renvodor.multispace.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renvodor.multispace.util.inject.ViewInjector;

public class BaseActivity extends FragmentActivity {
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only after super.onDestroy, so the flag stays false for the whole of the platform
        // teardown and true from then on.
        this.destroyed = true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Injection runs only after super.setContentView, so it sees the view hierarchy that was
        // just set; both overloads do the same.
        ViewInjector.inject(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this);
    }

    public final boolean isActivityDestroyed() {
        return this.destroyed;
    }
}
