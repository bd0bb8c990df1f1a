package com.fensatix.constant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fensatix.activity.LoginPage;

public class NetworkUtils {

    private static RequestQueue requestQueue;

    /** The app's one request queue, started on first use, so no request starts threads of its own. */
    public static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Clears the stored user id and ad keys and opens LoginPage as a new task, as the screens do
     * on the server's code 102.
     */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("My", Context.MODE_PRIVATE).edit();
        editor.putString("user_id", "");
        editor.commit();
        context.getSharedPreferences("Ad_Keys", Context.MODE_PRIVATE).edit().clear().commit();
        Intent intent = new Intent(context, LoginPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
