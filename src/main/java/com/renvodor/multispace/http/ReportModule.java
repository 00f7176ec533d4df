/*
 * One named part of a request: its data is sent and its reply goes to onResult.
 */
package com.renvodor.multispace.http;

import org.json.JSONObject;

public interface ReportModule {
    JSONObject getModuleData();

    boolean onResult(boolean isSuccess, JSONObject data);

    String getModuleName();
}
