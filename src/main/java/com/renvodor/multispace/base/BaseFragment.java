/*
 * Fragment base that keeps its host activity as a Context while attached and clears it on detach,
 * so no activity reference outlives the attachment.
 */
package com.renvodor.multispace.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class BaseFragment extends Fragment {
    // 避免重复储存context
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first non-null activity is stored; a second attach keeps the old context unless
        // onDetach has cleared it in between.
        if (this.context == null && activity != null) {
            this.context = activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
