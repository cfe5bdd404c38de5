/*
 * Callback for server calls that answer with a JSON array.
 */
package com.dalderix.student.api;

import org.json.JSONArray;

public interface APIResponseArray {
    void onSuccessArray(JSONArray response);

    void onFailureArray(String error);
}
