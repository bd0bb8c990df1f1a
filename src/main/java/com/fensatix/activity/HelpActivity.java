/*
 * Shows the fixed activity_help page, sets the title bar text to "Help", and closes the screen
 * when the back image is tapped; it loads and keeps no data.
 */
package com.fensatix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatix.R;

/**
 * The help page, made like ShoppingActivity: a title bar whose back button closes it.
 */
public class HelpActivity extends AppCompatActivity {

    TextView titleText;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_help);

        titleText = (TextView) findViewById(R.id.tool_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                finish();
            }
        });

        titleText.setText("Help");

    }
}
