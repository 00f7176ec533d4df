/*
 * Each cell binds one AppInfo from the list the adapter holds, and setData swaps that list and
 * redraws the grid. A tap flips AppInfo.selected on the shared object itself, so whoever owns the
 * list sees the new selection without a copy-back. After each tap the count listener gets the new
 * state of that app together with the total number of apps.
 */
package com.renvodor.multispace.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvodor.multispace.R;
import com.renvodor.multispace.dualspace.model.AppInfo;

import java.util.List;

/**
 * The select dialog's grid: icon, label and a check mark per app; a tap toggles the app's
 * selection unless frozen.
 */
public final class AppAdapter extends BaseAdapter {
    /**
     * While true, taps do not change any selection.
     */
    public boolean frozen;
    private final Context context;
    private List<AppInfo> apps;
    private OnCountChangeListener countChangeListener;

    public AppAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setData(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setCountChangeListener(OnCountChangeListener listener) {
        this.countChangeListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the adapter can be built before any data arrives.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and a new one is inflated only when none is offered.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select_app, parent, false);
        // These are final so that the click listener captures the app and check view of this bind.
        // A recycled cell gets a fresh listener each time, so a tap always acts on the app it
        // currently shows.
        final AppInfo app = getItem(position);
        final View check = cell.findViewById(R.id.iv_check);
        ((ImageView) cell.findViewById(R.id.iv_icon)).setImageDrawable(
                app.packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
        ((TextView) cell.findViewById(R.id.tv_label)).setText(app.label);
        // This is reset on every bind because a recycled cell may still show the previous app's
        // check mark.
        check.setVisibility(app.selected ? View.VISIBLE : View.INVISIBLE);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frozen) {
                    return;
                }
                app.selected = !app.selected;
                // The check mark is updated in place rather than through notifyDataSetChanged, so
                // the grid is not rebuilt on each tap.
                check.setVisibility(app.selected ? View.VISIBLE : View.INVISIBLE);
                if (countChangeListener != null) {
                    // maxCount is the number of all apps, not of selected ones. With 3 of 10
                    // selected, the next pick sends (true, 10), so the listener must keep its own
                    // tally.
                    countChangeListener.onCountChanged(app.selected, getCount());
                }
            }
        });
        return cell;
    }

    public interface OnCountChangeListener {
        void onCountChanged(boolean isSelected, int maxCount);
    }
}
