/*
 * Callback for server calls that answer with a JSON object.
 */
package com.dalderix.student.api;

import org.json.JSONObject;

public interface APIResponse {
    void onSuccess(JSONObject response);

    void onFailure(String error);
}
