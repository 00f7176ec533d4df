package com.renvodor.multispace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.banners.BannerView;
import com.google.android.gms.ads.AdView;
import com.ludashi.framework.utils.ThreadUtils;
import com.renvodor.multispace.ad.AdConfig;
import com.renvodor.multispace.ad.AdManager;
import com.renvodor.multispace.ad.AdSlot;
import com.renvodor.multispace.base.BaseActivity;
import com.renvodor.multispace.dualmanage.AppPrefs;
import com.renvodor.multispace.dualmanage.DualAppManager;
import com.renvodor.multispace.dualspace.custom.AnimFrameLayout;
import com.renvodor.multispace.dualspace.custom.ScaleUpAnimation;
import com.renvodor.multispace.dualspace.custom.SelectAppDialog;
import com.renvodor.multispace.dualspace.model.AppInfo;
import com.renvodor.multispace.report.ReportManager;
import com.renvodor.multispace.stats.VirtualManager;
import com.renvodor.multispace.sync.UpdateManager;
import com.renvodor.multispace.ui.FiveStarDialog;
import com.renvodor.multispace.ui.UpdateAgreementDialog;
import com.renvodor.multispace.util.inject.ViewById;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The home screen: the paged grid of clones with the "+" cell, the start panel shown while an app
 * opens, the drag hint, the banner, and the one dialog shown on resume.
 */
public class MainActivity extends BaseActivity implements DualAppManager.OnAppListListener {
    /**
     * Sent by AdManager when a screen-on insert showed; the content hides behind the reopen dialog.
     */
    public static final String ACTION_INSERT_AD_SHOWN = "com.renvodor.multispace.action.INSERT_AD_SHOWN";

    @ViewById(viewId = R.id.root)
    View rootView;

    @ViewById(viewId = R.id.ll_content)
    View contentView;

    @ViewById(viewId = R.id.tv_tips)
    View hidePanelView;

    @ViewById(viewId = R.id.view_pager)
    ViewPager viewPager;

    @ViewById(viewId = R.id.tv_prev_page)
    View prevArrow;

    @ViewById(viewId = R.id.tv_next_page)
    TextView nextArrow;

    @ViewById(viewId = R.id.fl_banner)
    ViewGroup bannerContainer;

    @ViewById(viewId = R.id.ll_drag_hint)
    View dragHintView;

    @ViewById(viewId = R.id.tv_shortcut)
    View shortcutTarget;

    @ViewById(viewId = R.id.tv_delete)
    View deleteTarget;

    @ViewById(viewId = R.id.v_bottom)
    View bottomView;

    @ViewById(viewId = R.id.ll_start_panel)
    View animView;

    @ViewById(viewId = R.id.iv_loading)
    View loadingView;

    @ViewById(viewId = R.id.tv_loading)
    TextView loadingText;

    /**
     * Set while an install or launch runs; item taps are dropped meanwhile.
     */
    boolean launching;
    AppPagerAdapter pagerAdapter;
    SelectAppDialog selectAppDialog;
    FiveStarDialog ratingDialog;
    Dialog reopenDialog;
    UpdateAgreementDialog updateDialog;
    private UpdateAgreementDialog guideDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it reacts only while the activity
     * exists.
     */
    private final BroadcastReceiver insertAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showReopenDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((AnimFrameLayout) rootView).setOnAnimFinishListener(new AnimFinishHandler(this));
        // Created after setContentView, as it uses hidePanelView.
        new HomeScreenHolder(this);
        // A tap on the backdrop closes the panel left by a failed start.
        bottomView.setOnClickListener(v -> {
            if (!launching) {
                hideLoading();
            }
        });
        pagerAdapter = new AppPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Set before the first updateGrid; onDestroy removes it.
        DualAppManager.getInstance().setListener(this);
        updateGrid(DualAppManager.getInstance().getShownApps());

        IntentFilter filter = new IntentFilter(ACTION_INSERT_AD_SHOWN);
        // The action is sent by this app only, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED exists from Android 13; older versions take no flag.
            registerReceiver(insertAdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(insertAdReceiver, filter);
        }
        ReportManager.reportAppOpen();
        showBanner();
        // Checked once per creation, not on every resume.
        if (isInsertDue(AppPrefs.isMainInsertAdEnabled(), AppPrefs.getMainInsertAdTime(),
                AppPrefs.getMainInsertAdInterval(AdConfig.defaultIntervalMinutes))) {
            AdManager.getInstance().showMainInsert(this);
        }
    }

    /**
     * Shows at most one dialog, first match: the first-open guide, the update prompt, the
     * five-star dialog; none while one of the screen's dialogs is up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isShowing(guideDialog) || isShowing(updateDialog) || isShowing(ratingDialog)
                || isShowing(reopenDialog) || isShowing(selectAppDialog)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!AppPrefs.isFirstOpenGuideShown()) {
            guideDialog = new UpdateAgreementDialog(this, 1);
            guideDialog.setConfirmListener(v -> guideDialog.dismiss());
            guideDialog.show();
            // Marked as soon as it shows, so it appears once even if the user never confirms.
            AppPrefs.setFirstOpenGuideShown();
        } else if (UpdateManager.getInstance().shouldPrompt()) {
            // Hidden before the dialog shows; nothing in onResume shows it again.
            contentView.setVisibility(View.INVISIBLE);
            updateDialog = new UpdateAgreementDialog(this, 0);
            updateDialog.setCancelListener(new UpdateCancelClickListener(this));
            updateDialog.setConfirmListener(new UpdateConfirmClickListener(this));
            updateDialog.setOnKeyListener(new BackKeyShowListener(this));
            updateDialog.show();
            // Recorded on display, whatever the user then picks.
            AppPrefs.setLastPopUpdateTime();
        } else if (AppPrefs.isExperiencedDual() && !AppPrefs.isFiveStarSubmitted()
                && now - AppPrefs.getLastFiveStarShowTime() >= TimeUnit.DAYS.toMillis(AppPrefs.getFiveStarIntervalDay())) {
            ratingDialog = new FiveStarDialog(this);
            ratingDialog.setSubmitListener(new RatingClickListener(this));
            ratingDialog.show();
            AppPrefs.setLastFiveStarShowTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so a process killed in the background keeps them.
        DualAppManager.getInstance().saveRecommendApps();
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations, which would otherwise keep this activity referenced.
        DualAppManager.getInstance().removeListener(this);
        unregisterReceiver(insertAdReceiver);
        super.onDestroy();
    }

    /**
     * Back plays the root's exit animation; AnimFinishHandler finishes when it ends.
     */
    @Override
    public void onBackPressed() {
        ((AnimFrameLayout) rootView).startExitAnimation();
    }

    @Override
    public void onListUpdated(List list) {
        updateGrid(list);
    }

    /**
     * The apps picked in the select dialog are installed: the dialog closes.
     */
    @Override
    public void onChanged() {
        // Null until showSelectDialog first runs.
        if (selectAppDialog != null) {
            selectAppDialog.setMarked(false);
            selectAppDialog.dismiss();
        }
    }

    void updateGrid(List list) {
        pagerAdapter.setData(list);
    }

    void showLoading(String label) {
        animView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // Pivot at the view's centre, so the icon spins in place: one turn a second until
        // hideLoading clears it.
        RotateAnimation spin = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(spin);
        loadingText.setText(getString(R.string.home_opening, label));
    }

    /**
     * Stops the spinner, hides the start panel and its backdrop and clears launching, so a failed
     * install does not block later taps.
     */
    void hideLoading() {
        launching = false;
        loadingView.clearAnimation();
        // Also stops the slide-in started by showAppStartInfo.
        animView.clearAnimation();
        animView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Slides the start panel in from the bottom.
     */
    void showAppStartInfo() {
        // Moves from one own height below to its place.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(300);
        // Posted, so the animation starts after the current main-thread work.
        ThreadUtils.runOnMainThread(new ShowAnimationRunnable(this, slide));
    }

    /**
     * Starts the clone; the vapp-splash insert comes first when it is due.
     */
    void launchApp(AppInfo item) {
        // Set before the insert and the launch, so further taps are dropped; only hideLoading
        // clears it, and the backdrop tap is ignored until then.
        launching = true;
        showLoading(item.label);
        AppPrefs.setExperiencedDual();
        if (isInsertDue(AppPrefs.isVappSplashInsertAdEnabled(), AppPrefs.getVappSplashInsertAdTime(),
                AppPrefs.getVappSplashInsertAdInterval(AdConfig.defaultIntervalMinutes))) {
            AdManager.getInstance().showVappSplashInsert(this);
        }
        VirtualManager.getInstance().launchApp(item.getPackageName(), new AppStartCallback(this, item));
    }

    void showSelectDialog() {
        // Built once and reused; its listeners are set only here.
        if (selectAppDialog == null) {
            selectAppDialog = new SelectAppDialog(this);
            selectAppDialog.setListener(new AppsSelectedListener(this));
            selectAppDialog.setOnKeyListener(new BackKeyDismissListener(this));
        }
        // Reset and reloaded on each show, so it lists the current sorted apps.
        selectAppDialog.setMarked(false);
        selectAppDialog.loadApps(DualAppManager.getInstance().getSortedApps());
        selectAppDialog.show();
    }

    void showDragHint() {
        dragHintView.setVisibility(View.VISIBLE);
        new ScaleUpAnimation().start(shortcutTarget);
        new ScaleUpAnimation().start(deleteTarget);
    }

    void hideDragHint() {
        dragHintView.setVisibility(View.GONE);
    }

    /**
     * Shows the arrows of the pages that exist on either side of the current one, or hides both.
     */
    void updatePageArrows(boolean show) {
        int page = viewPager.getCurrentItem();
        // On the first page only the next arrow can show, on the last only the previous one, and
        // with one page neither.
        prevArrow.setVisibility(show && page > 0 ? View.VISIBLE : View.GONE);
        nextArrow.setVisibility(show && page < pagerAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the next page arrow, or turns it back to its plain colour.
     */
    void updateNextPageArrow(boolean highlight) {
        nextArrow.setTextColor(getResources().getColor(highlight ? R.color.home_arrow_active : R.color.home_arrow));
    }

    void showFiveStarsTips() {
        Toast.makeText(this, R.string.home_thanks, Toast.LENGTH_SHORT).show();
        UpdateManager.openStore();
    }

    /**
     * Brings the home screen back after an insert: the grid and the banner.
     */
    void restoreMain() {
        updateGrid(DualAppManager.getInstance().getShownApps());
        showBanner();
    }

    private void showReopenDialog() {
        contentView.setVisibility(View.INVISIBLE);
        // Built once; later broadcasts reuse it.
        if (reopenDialog == null) {
            reopenDialog = new Dialog(this, R.style.dialog);
            reopenDialog.setContentView(R.layout.dialog_reopen);
            reopenDialog.findViewById(R.id.btn_reopen).setOnClickListener(new ReopenDialogClickListener(this));
            reopenDialog.setOnKeyListener(new ReopenDialogKeyListener(this));
            // Only the button and Back close it, as both bring the content back.
            reopenDialog.setCanceledOnTouchOutside(false);
        }
        // A second broadcast while it is up shows nothing new.
        if (!reopenDialog.isShowing()) {
            reopenDialog.show();
        }
    }

    /**
     * Puts a fresh banner of the slot's source (3: Appnext, else Admob) in the banner container.
     */
    private void showBanner() {
        // Cleared first, so a disabled banner leaves the container empty.
        bannerContainer.removeAllViews();
        if (!AppPrefs.isMainBannerEnabled()) {
            return;
        }
        AdSlot slot = AdManager.getInstance().getBannerAd();
        View banner;
        if (slot.getType() == 3) {
            BannerView view = new BannerView(this);
            view.setPlacementId(AdConfig.AppnextPlacements.appnextBannerId);
            banner = view;
        } else {
            AdView view = new AdView(this);
            view.setAdUnitId(AdConfig.AdmobIds.admobBannerId);
            banner = view;
        }
        bannerContainer.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.home_banner_height)));
        slot.show(banner);
    }

    /**
     * An insert is due when it is on, the new-user cooldown is over and its interval has passed.
     */
    private static boolean isInsertDue(boolean enabled, long lastTime, int intervalMinutes) {
        // With an interval of 30 minutes, an insert shown at 10:00 is due again from 10:30; the
        // cooldown is checked before the time.
        return enabled && !AdManager.isInCooldown()
                && System.currentTimeMillis() - lastTime >= TimeUnit.MINUTES.toMillis(intervalMinutes);
    }

    private static boolean isShowing(Dialog dialog) {
        // Handles dialogs not yet created.
        return dialog != null && dialog.isShowing();
    }
}
