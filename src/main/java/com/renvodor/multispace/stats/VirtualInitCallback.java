/*
 * Per-process setup hooks for VirtualCore. The server process gets nothing extra. In a virtual
 * process, HCallbackStub is injected again when it reports a bad environment.
 */
package com.renvodor.multispace.stats;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.hook.proxies.am.HCallbackStub;
import com.ludashi.framework.utils.log.LogUtil;

final class VirtualInitCallback extends VirtualCore.VirtualInitializer {
    final VirtualManager manager;

    VirtualInitCallback(VirtualManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onServerProcess() {
    }

    @Override
    public final void onVirtualProcess() {
        super.onVirtualProcess();
        if (HCallbackStub.getDefault().isEnvBad()) {
            try {
                HCallbackStub.getDefault().inject();
            } catch (Throwable e) {
                LogUtil.error("onVirtualProcess", e);
            }
        }
    }
}
