/*
 * Screen that only inflates the activity_offer_wall layout and has no logic of its own.
 */
package com.fensatix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fensatix.R;

public class OfferWall extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_wall);
    }
}
