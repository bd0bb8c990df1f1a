/*
 * Builds one POST to the ad-click address and adds it to the app's shared Volley queue. The form
 * is read from the "My" and "Ad_Details" preferences only when Volley asks for the body, not when
 * submitTask is called. The answer is only logged and errors are only printed, so a caller gets no
 * result back.
 */
package com.fensatix.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an ad click to the server for the stored user, with the click's time and kind that
 * CompleteTaskActivity keeps under "Ad_Details".
 */
public class TaskRequester {

    public void submitTask(Context context) {
        // The application context is captured so the queued request holds no reference to a screen
        // that may close before the request runs.
        final Context appContext = context.getApplicationContext();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.adClickUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TaskRequester", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = appContext.getSharedPreferences("My", Context.MODE_PRIVATE);
                SharedPreferences details = appContext.getSharedPreferences("Ad_Details", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", prefs.getString("user_id", ""));
                // If no click time was stored, the time at which the body is built is sent
                // instead, in milliseconds.
                params.put("click_time", String.valueOf(details.getLong("timestampforclickView", System.currentTimeMillis())));
                params.put("from", details.getString("from_coming_view", ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The fixed app token goes in a "Token" header on this request.
                headers.put("Token", ApiUrls.apiToken);
                return headers;
            }
        };
        NetworkUtils.requestQueue(appContext).add(stringRequest);
    }
}
