package com.fensatix.AdsPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.fensatix.R;
import com.fensatix.activity.ReedeemActivity;
import com.fensatix.constant.TaskRequester;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TaskPageActivity extends AppCompatActivity implements View.OnClickListener{

    SharedPreferences redeemPrefs;

    TaskRequester adHelper;
    public com.google.android.gms.ads.reward.RewardedVideoAd videoAd;
    InterstitialAd interstitialAd;
    TextView titleText;
    ImageView backButton;
    Button task1Button,task2Button,task3Button,task4Button,task5Button,redeemButton;
    Intent taskIntent;
    String userId;
    String bannerAdKey="",fullScreenAdKey="",videoAdKey="";
    TextView redeemedText;
    LinearLayout taskListLayout;

    SharedPreferences adKeysPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_page);
        bindViews();
        loadAds();
        checkRedeemStatus();

    }

    private void checkRedeemStatus() {

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        String current_date=dateFormat.format(date);
        redeemPrefs = getSharedPreferences("Redeem_status",Context.MODE_PRIVATE);
        String redeemStatus=redeemPrefs.getString("Status","");
        String redeemTime=redeemPrefs.getString("current_date","");

        if(redeemStatus.equals("1") && current_date.equals(redeemTime) ) {
            taskListLayout.setVisibility(View.GONE);
            redeemedText.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {

        adHelper = new TaskRequester();
        SharedPreferences myPrefs = getSharedPreferences("My", MODE_PRIVATE);
        userId = myPrefs.getString("user_id", "");

        adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerAdKey =  adKeysPrefs.getString("google_banner_key", "");
        fullScreenAdKey =  adKeysPrefs.getString("google_full_screen_key", "");
        videoAdKey =  adKeysPrefs.getString("google_video_key", "");

        redeemButton=(Button)findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(videoAd!=null && videoAd.a())
                    videoAd.b();
                else {
                    Intent reedeemIntent=new Intent(getApplicationContext(), ReedeemActivity.class);
                    startActivity(reedeemIntent);
                }
            }
        });
        backButton=(ImageView)findViewById(R.id.img_back);

        redeemedText=(TextView)findViewById(R.id.txt_show);

        titleText=(TextView)findViewById(R.id.tool_title);
        titleText.setText("Task");
        taskListLayout = (LinearLayout)findViewById(R.id.lnr_task);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        task1Button=(Button)findViewById(R.id.btn_task1);
        task2Button=(Button)findViewById(R.id.btn_task2);
        task3Button=(Button)findViewById(R.id.btn_task3);
        task4Button=(Button)findViewById(R.id.btn_task4);
        task5Button=(Button)findViewById(R.id.btn_task5);

        task1Button.setOnClickListener(this);
        task2Button.setOnClickListener(this);
        task3Button.setOnClickListener(this);
        task4Button.setOnClickListener(this);
        task5Button.setOnClickListener(this);


        task2Button.setClickable(false);
        task3Button.setClickable(false);
        task4Button.setClickable(false);
        task5Button.setClickable(false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_task1:
                taskIntent =new Intent(this,CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName","TASK1");
                startActivityForResult(taskIntent,1);
                break;

            case R.id.btn_task2:

                taskIntent =new Intent(this,CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName","TASK2");
                startActivityForResult(taskIntent,2);
                break;

            case R.id.btn_task3:

                taskIntent =new Intent(this,CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName","TASK3");
                startActivityForResult(taskIntent,3);
                break;

            case R.id.btn_task4:

                taskIntent =new Intent(this,CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName","TASK4");
                startActivityForResult(taskIntent,4);
                break;

            case R.id.btn_task5:

                taskIntent =new Intent(this,CompleteTaskActivity.class);
                taskIntent.putExtra("TaskName","TASK5");
                startActivityForResult(taskIntent,5);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String taskStatus=data.getStringExtra("TaskStatus");

        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK && taskStatus.equals("done")){
                task1Button.setClickable(false);
                task1Button.setText("Completed");
                task1Button.setBackgroundColor(Color.parseColor("#FF4081"));
                task2Button.setClickable(true);
            }
        }

        else if (requestCode == 2) {
            if(resultCode == Activity.RESULT_OK && taskStatus.equals("done")){
                task2Button.setClickable(false);
                task2Button.setText("Completed");
                task2Button.setBackgroundColor(Color.parseColor("#FF4081"));
                task3Button.setClickable(true);
            }
        }

        else if (requestCode == 3) {
            if(resultCode == Activity.RESULT_OK && taskStatus.equals("done")){
                task3Button.setClickable(false);
                task3Button.setText("Completed");
                task3Button.setBackgroundColor(Color.parseColor("#FF4081"));
                task4Button.setClickable(true);
            }
        }

        else if (requestCode == 4) {
            if(resultCode == Activity.RESULT_OK && taskStatus.equals("done")){
                task4Button.setClickable(false);
                task4Button.setText("Completed");
                task4Button.setBackgroundColor(Color.parseColor("#FF4081"));
                task5Button.setClickable(true);
            }
        }
        else if (requestCode == 5) {
            if(resultCode == Activity.RESULT_OK && taskStatus.equals("done")){
                task5Button.setClickable(false);
                task5Button.setText("Completed");
                task5Button.setBackgroundColor(Color.parseColor("#FF4081"));
                taskListLayout.setVisibility(View.GONE);
                redeemButton.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadAds() {

        if(videoAdKey != null && !videoAdKey.isEmpty()) {
            MobileAds.a(getApplicationContext(), videoAdKey);
            videoAd = MobileAds.a(this);
            videoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {
                    Intent reedeemIntent=new Intent(getApplicationContext(), ReedeemActivity.class);
                    startActivity(reedeemIntent);

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void e() {
                    adHelper.submitTask(TaskPageActivity.this);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
        }

        interstitialAd = new InterstitialAd(getApplicationContext());
        // set the ad unit ID
        interstitialAd.setAdUnitId(fullScreenAdKey);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void a() {

            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void b() {

                super.b();
            }

            @Override
            public void d() {

                adHelper.submitTask(TaskPageActivity.this);
            }

            @Override
            public void c(){
                super.c();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


}
