/*
 * Base for one ad unit on one network, holding its unit id, format, scene and network type
 * (AdManager uses 2 for AdMob and 3 for Appnext). Subclasses implement loading and showing;
 * AdManager creates them through getOrCreateAd and calls load and tryShow.
 */
package com.renvodor.multispace.ad;

import android.content.Context;
import android.view.View;

/**
 * 广告业务逻辑抽象处理
 */
public abstract class AdSlot {

    protected String unitId;
    /**
     * The constructor always overwrites this initial 2.
     */
    protected int type = 2;
    protected AdConfig.AdFormat format;
    protected String scene;

    public AdSlot(AdConfig.AdFormat format, String unitId, String scene, int type) {
        this.unitId = unitId;
        this.format = format;
        this.scene = scene;
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * 尝试显示广告
     * @return true: 显示成功，false: 显示失败
     */
    public abstract boolean tryShow(Context context, boolean cachedOnly);

    /**
     * 显示广告
     */
    public abstract void show(View content);

    /**
     * 加载广告
     */
    public abstract void load(Context context, boolean showOnLoad);

}
