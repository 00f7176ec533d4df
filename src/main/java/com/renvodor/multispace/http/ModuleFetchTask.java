/*
 * Background job that posts a single ReportModule through ModuleReporter and hands the reply to
 * the main thread as a ModuleResultCallback.
 */
package com.renvodor.multispace.http;

import com.ludashi.framework.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

final class ModuleFetchTask implements Runnable {
    final ModuleReporter owner;
    final ReportModule module;

    ModuleFetchTask(ModuleReporter reporter, ReportModule module) {
        owner = reporter;
        this.module = module;
    }

    @Override
    public final void run() {
        List list = new ArrayList();
        // postModules takes a list, so the single module is wrapped in one.
        ReportModule[] modules = {this.module};
        Collections.addAll(list, modules);
        // Null on any failure; the callback still runs and reports the failure to the module.
        JSONObject modulesResult = ModuleReporter.postModules(list);
        if (module != null) {
            ThreadUtils.runOnMainThread(new ModuleResultCallback(this, modulesResult));
        }
    }
}
