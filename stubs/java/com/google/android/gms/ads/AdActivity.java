// Stand-in for the ad SDK's full-screen ad screen, written for this project: ads are not rebuilt
// here. It is a plain placeholder: the ad body (a tap is a click) and a Close button.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdActivity extends Activity {

    interface Callbacks {
        void clicked();

        void closed();
    }

    private static Callbacks pending;
    private Callbacks callbacks;

    static void show(Context context, Callbacks callbacks) {
        pending = callbacks;
        Intent intent = new Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbacks = pending;
        pending = null;

        // Unlike the SDK's ad screen, which shows a served ad, this stub shows a fixed Ad label;
        // it is child 0 of the layout and Close is child 1, the indexes the tests click.
        TextView body = new TextView(this);
        body.setText("Ad");
        body.setTextSize(48);
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.BLACK);
        body.setBackgroundColor(Color.parseColor("#FFD54F"));
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbacks != null) {
                    callbacks.clicked();
                }
            }
        });

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish();
        if (callbacks != null) {
            callbacks.closed();
        }
    }
}
