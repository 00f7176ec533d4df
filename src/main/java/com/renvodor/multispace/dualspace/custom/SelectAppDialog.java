/*
 * Full-screen, bottom-anchored dialog that shows apps in a grid so the user can pick some. Callers
 * call loadApps and then show: loadApps checks the first app, and show sets the total and the
 * title. Listener classes in the same package share its package-private fields.
 * CountChangeListener tracks selectedCount, ConfirmClickListener passes the checked apps to
 * OnSelectedListener and starts the spinner, and DismissListener stops it.
 */
package com.renvodor.multispace.dualspace.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvodor.multispace.R;
import com.renvodor.multispace.dualspace.adapter.AppAdapter;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.util.inject.ViewById;
import com.renvodor.multispace.util.inject.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public final class SelectAppDialog extends Dialog {

	@ViewById(viewId = R.id.btn_ok)
	Button okButton;

	@ViewById(viewId = R.id.btn_cancel)
	Button cancelButton;

	@ViewById(viewId = R.id.grid)
	GridView appGrid;

	@ViewById(viewId = R.id.tv_title)
	TextView titleText;

	@ViewById(viewId = R.id.ll_clone_tips)
	View cloneTipsLayout;

	@ViewById(viewId = R.id.iv_circle)
	ImageView circleImage;

	@ViewById(viewId = R.id.ll_btn_group)
	View buttonGroup;

	/**
	 * The single list behind the adapter; loadApps refills it in place rather than replacing it,
	 * so every holder sees the same object.
	 */
	List<AppInfo> apps = new ArrayList<AppInfo>();

	private boolean marked = false;

	AppAdapter adapter;
	/**
	 * selectedCount counts the checked apps and totalCount the apps shown; confirming a selection
	 * lowers both.
	 */
	int selectedCount = 0, totalCount = 0;

	
	OnSelectedListener listener;


	public SelectAppDialog(Context context) {
		super(context, R.style.select_app_dialog);
		setContentView(R.layout.dialog_select_app);
		// Runs after setContentView so the annotated views can be found by id in the inflated
		// layout.
		ViewInjector.inject(this);

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = WindowManager.LayoutParams.MATCH_PARENT;
		attr.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(attr);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		adapter = new AppAdapter(context, apps);
		appGrid.setAdapter(adapter);

		adapter.setCountChangeListener(new CountChangeListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		okButton.setOnClickListener(new ConfirmClickListener(this));
		setOnDismissListener(dismissListener);
	}

	private OnDismissListener dismissListener = new DismissListener(this);

	@Override
	public void show() {
		super.show();
		adapter.frozen = false;
		// The total is recomputed from the list on every show. For example, 12 loaded apps give a
		// title of 1 of 12.
		totalCount = apps == null ? 0 : apps.size();
		titleText.setText(getContext().getString(R.string.add_app_to_shortcut, selectedCount, totalCount));
	}

	public void loadApps(List<AppInfo> apps) {
		this.apps.clear();
		this.apps.addAll(apps);
		selectedCount = 0;
		cloneTipsLayout.setVisibility(View.GONE);
		buttonGroup.setVisibility(View.VISIBLE);
		// With at least one app, the first starts checked and the count starts at 1; an empty list
		// leaves the count at 0.
		if (this.apps.size() > 0) {
			this.apps.get(0).selected = true;
			selectedCount = 1;
		}
		adapter.setData(this.apps);
	}

	public void setListener(OnSelectedListener listener) {
		this.listener = listener;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public static interface OnSelectedListener {
		public void onSelected(List<AppInfo> apps);
	};

}
