/*
 * Feeds a ViewPager from a private copy of the app list. setData replaces the copy and calls
 * notifyDataSetChanged, and since getItemPosition returns POSITION_NONE, every page is then
 * rebuilt. Each page is a four-column DragGridView over its own slice, wired to the activity's
 * click, drag and drop-target handlers. PageAdapter draws the cells and marks the placeholder item
 * as the add cell.
 */
package com.renvodor.multispace;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.ui.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages: one drag grid of up to 12 apps a page over its slice of the shown list.
 */
final class AppPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 12;
    final MainActivity activity;
    private final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    AppPagerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the list, so later changes to the caller's list show only on the next call.
     */
    void setData(List list) {
        apps.clear();
        if (list != null) {
            apps.addAll(list);
        }
        notifyDataSetChanged();
    }

    int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public int getCount() {
        // Ceiling division with a floor of one page: 13 apps give (13+11)/12 = 2 pages, and 0 apps
        // still give 1 empty page.
        return Math.max(1, (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both bounds are clamped to the list size, so a page with no apps, such as page 0 of an
        // empty list, gets an empty slice instead of an exception. Page 1 of 13 apps covers 12 to
        // 13.
        int from = Math.min(position * PAGE_SIZE, apps.size());
        int to = Math.min(from + PAGE_SIZE, apps.size());
        DragGridView grid = new DragGridView(activity);
        grid.setNumColumns(4);
        // The slice is copied because a subList view becomes invalid once setData clears the
        // backing list.
        grid.setAdapter(new PageAdapter(new ArrayList<AppInfo>(apps.subList(from, to))));
        grid.setOnItemClickListener(new AppItemClickListener(activity));
        grid.setOnDragEventListener(new GridEventHandler(activity));
        grid.setDropTargets(activity.shortcutTarget, activity.deleteTarget);
        container.addView(grid);
        // Returning the grid itself as the page key is what lets isViewFromObject compare by
        // identity and destroyItem cast it back to a View.
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, since any change may shift the slices.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * One page's cells; the placeholder is the "+" cell, tagged with R.id.plus_sign_tag.
     */
    static final class PageAdapter extends BaseAdapter {
        private final List<AppInfo> items;

        PageAdapter(List<AppInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Inflated with attachToRoot false, since the grid adds the cell itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_grid, parent, false);
            }
            AppInfo app = items.get(position);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView label = (TextView) view.findViewById(R.id.tv_label);
            View badge = view.findViewById(R.id.iv_recommend);
            if (app.placeholder) {
                icon.setImageResource(R.drawable.home_add_icon);
                label.setText(R.string.home_add);
                badge.setVisibility(View.GONE);
                view.setTag(R.id.plus_sign_tag, Boolean.TRUE);
            } else {
                // The icon is reloaded from the package manager on every bind.
                icon.setImageDrawable(app.packageInfo.applicationInfo.loadIcon(parent.getContext().getPackageManager()));
                label.setText(app.label);
                // The badge shows only for items whose installed flag is set.
                badge.setVisibility(app.installed ? View.VISIBLE : View.GONE);
                // Views are reused, so a former "+" cell loses its tag.
                view.setTag(R.id.plus_sign_tag, null);
            }
            return view;
        }
    }
}
