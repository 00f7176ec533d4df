/*
 * Runs on the main thread and passes one module's part of the server reply to that module's
 * onResult.
 */
package com.renvodor.multispace.http;

import org.json.JSONObject;

final class ModuleResultCallback implements Runnable {
    final ModuleFetchTask task;
    final JSONObject data;

    ModuleResultCallback(ModuleFetchTask task, JSONObject data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public final void run() {
        // Null data means the post failed, so onResult gets false and null. On success the
        // module's entry can still be null when the reply has no key for its name.
        JSONObject moduleJson = (data != null) ? data.optJSONObject(task.module.getModuleName()) : null;
        task.module.onResult(data != null, moduleJson);
    }
}
