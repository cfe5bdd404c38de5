/*
 * The public methods only name an endpoint and pair up its form fields, then hand over to call.
 * call starts a CallTask, which sends the request on a background thread and delivers the result
 * on the main thread. Which of the two callback types is given decides whether the answer is
 * parsed as a JSONObject or a JSONArray. Exactly one callback method runs per call.
 */
package com.dalderix.student.api;

import android.content.Context;
import android.os.AsyncTask;

import com.dalderix.student.global.GlobalAppConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school server's calls: each one POSTs its form parameters to GlobalAppConfiguration.BASE_URL
 * plus the call's name and hands the JSON answer to the callback on the main thread. A connection
 * error, an HTTP error or an answer that is not JSON goes to onFailure / onFailureArray.
 */
public class APIServer {

    Context context;

    public APIServer(Context context) {
        this.context = context;
    }

    /**
     * Object answer; LoginActivity reads its type, message and student_id fields.
     */
    public void login(APIResponse response, String mobile, String password) {
        call("login", response, null, "mobile", mobile, "password", password);
    }

    /**
     * Array answer, sent with the single form field studentId.
     */
    public void getProfile(APIResponseArray response, String studentId) {
        call("profile", null, response, "studentId", studentId);
    }

    public void addDeviceInfo(APIResponse response, String studentIds, String versionCode, String deviceName, String osVersion, String deviceId) {
        call("addDeviceInfo", response, null, "student_ids", studentIds, "version_code", versionCode,
                "device_name", deviceName, "os_version", osVersion, "device_id", deviceId);
    }

    public void deleteDevice(APIResponse response, String studentIds, String token) {
        call("deleteDevice", response, null, "student_ids", studentIds, "token", token);
    }

    public void deleteMobileDevice(APIResponse response, String deviceId) {
        call("deleteMobileDevice", response, null, "device_id", deviceId);
    }

    public void checkAppUpdate(APIResponse response) {
        // No form fields: the POST goes out with an empty body.
        call("checkAppUpdate", response, null);
    }

    /**
     * Array answer with no form fields.
     */
    public void getEvents(APIResponseArray response) {
        call("events", null, response);
    }

    public void getHomework(APIResponseArray response, String studentId) {
        call("homework", null, response, "studentId", studentId);
    }

    public void getRemarks(APIResponseArray response, String studentId) {
        call("remarks", null, response, "studentId", studentId);
    }

    public void getRemarkStudentList(APIResponse response, String remarkId) {
        call("getRemarkStudentList", response, null, "remark_id", remarkId);
    }

    public void viewRemark(APIResponse response, String remarkId, String userId, String time) {
        call("viewRemark", response, null, "remark_id", remarkId, "user_id", userId, "time", time);
    }

    public void getResult(APIResponseArray response, String studentId) {
        call("results", null, response, "studentId", studentId);
    }

    /**
     * Array answer with no form fields; GalleryActivity expects each item to have a title and an
     * images array.
     */
    public void getGallery(APIResponseArray response) {
        call("gallery", null, response);
    }

    public void addSuggestion(APIResponse response, String userId, String title, String description) {
        call("addSuggestion", response, null, "user_id", userId, "title", title, "description", description);
    }

    /**
     * params are name, value pairs. Exactly one of response and responseArray is given, and it
     * decides whether the answer is read as an object or an array.
     */
    private void call(String name, APIResponse response, APIResponseArray responseArray, String... params) {
        // name is appended to BASE_URL with no separator, so BASE_URL's own ending decides the
        // full path.
        new CallTask(GlobalAppConfiguration.BASE_URL + name, response, responseArray).execute(params);
    }

    /**
     * The request runs in doInBackground and the callback in onPostExecute. error carries the
     * failure text from one to the other; a null result means failure.
     */
    static class CallTask extends AsyncTask<String, Void, String> {
        String url;
        APIResponse response;
        APIResponseArray responseArray;
        String error;

        CallTask(String url, APIResponse response, APIResponseArray responseArray) {
            this.url = url;
            this.response = response;
            this.responseArray = responseArray;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                StringBuilder body = new StringBuilder();
                // Reads params as name, value pairs. ["studentId", "42"] becomes "studentId=42".
                // With an odd count the last name is dropped, and no params give an empty body.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    // Adds '&' only between pairs, never at the start or the end.
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                // 15 s to connect and 30 s between reads. A timeout throws and is reported through
                // the catch below.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("POST");
                // Needed before getOutputStream, and it is set even when the body is empty.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream output = connection.getOutputStream();
                output.write(body.toString().getBytes("UTF-8"));
                output.close();
                // Only 200 counts as success. Any other status, including other 2xx codes, becomes
                // the error text with no body read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error = "Server returned HTTP " + connection.getResponseCode();
                    return null;
                }
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                // Bytes are collected in 4096-byte chunks and decoded once at the end, so a
                // multi-byte UTF-8 character split across two reads still decodes correctly.
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    answer.write(data, 0, count);
                }
                input.close();
                return answer.toString("UTF-8");
            } catch (Exception e) {
                // Any exception, from encoding to reading, is turned into the failure text.
                error = e.toString();
                return null;
            } finally {
                // Disconnects on every path: success, HTTP error or exception.
                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // The non-null callback picks the parser. An array call that gets an object
                    // (or the reverse) throws JSONException and is reported as a failure.
                    if (responseArray != null) {
                        responseArray.onSuccessArray(new JSONArray(result));
                    } else {
                        response.onSuccess(new JSONObject(result));
                    }
                    // Returning here keeps a successful call from also reaching the failure
                    // callback below.
                    return;
                } catch (JSONException e) {
                    // A parse error replaces error and falls through to the failure callback.
                    error = e.toString();
                }
            }
            if (responseArray != null) {
                responseArray.onFailureArray(error);
            } else {
                // response is used whenever responseArray is null, so every call must pass one of
                // the two callbacks.
                response.onFailure(error);
            }
        }
    }
}
