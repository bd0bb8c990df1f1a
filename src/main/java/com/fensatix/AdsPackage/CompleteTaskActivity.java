package com.fensatix.AdsPackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fensatix.constant.NetworkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.fensatix.R;
import com.fensatix.activity.ReedeemActivity;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.TaskRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteTaskActivity extends AppCompatActivity {

    Button levelButton;
    TextView toastText;

    AlertDialog logoutDialog;
    FrameLayout topAdContainer,bottomAdContainer;
    TaskRequester adHelper;
    public com.google.android.gms.ads.reward.RewardedVideoAd videoAd;
    InterstitialAd interstitialAd;
    AdView topAdView,bottomAdView;
    TextView titleText;
    ImageView backButton;
    int level=1;
    String taskName;
    String userId;
    String taskStatus="";
    String bannerAdKey="",fullScreenAdKey="",videoAdKey="";
    int taskMode=1;  // =1 for View-- mode
                     // =2 for click -- mode

    CountDownTimer countDownTimer=null;
    boolean timerRunning=false;

    View toastView;
    SharedPreferences adKeysPrefs;
    int timerSeconds =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_task);
        bindViews();
        loadAds();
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
                    adHelper.submitTask(CompleteTaskActivity.this);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }
            });
        }

        interstitialAd = new InterstitialAd(getApplicationContext());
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

                long timeMilli=System.currentTimeMillis();

                SharedPreferences clickViewSharedPreference = getSharedPreferences("Ad_Details",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor clickViewEditor = clickViewSharedPreference.edit();

                clickViewEditor.putLong("timestampforclickView",
                        timeMilli);
                clickViewEditor.putString("from_coming_view",
                        "view");
                clickViewEditor.commit();

                if(taskMode == 1) {
                    timerRunning=false;
                    countDownTimer.cancel();
                    adHelper.submitTask(CompleteTaskActivity.this);
                }
                else if(taskMode==2)
                {
                    if(!timerRunning) {

                        timerRunning = true;
                        countDownTimer.start();
                    }
                }

            }

            @Override
            public void c(){
                super.c();
                countDownTimer.cancel();
                timerRunning=false;

                if(level==6) {
                    Intent intent = new Intent();
                    taskStatus = "done";
                    intent.putExtra("TaskStatus", taskStatus);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });

        if(bannerAdKey!=null && !bannerAdKey.isEmpty()){

            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.g);
            topAdView.setAdUnitId(bannerAdKey);
            topAdContainer.addView(topAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            topAdView.loadAd(adRequest);

            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.g);
            bottomAdView.setAdUnitId(bannerAdKey);
            bottomAdContainer.addView(bottomAdView);
            AdRequest adRequest1 = new  AdRequest.Builder().build();
            bottomAdView.loadAd(adRequest1);
        }
    }

    private void bindViews() {

        adHelper =new TaskRequester();
        topAdContainer =(FrameLayout)findViewById(R.id.frame_top);
        bottomAdContainer =(FrameLayout)findViewById(R.id.frame_bottom);

        Intent intent = getIntent();
        taskName=intent.getStringExtra("TaskName");

        backButton =(ImageView)findViewById(R.id.img_back);

        titleText =(TextView)findViewById(R.id.tool_title);
        titleText.setText(taskName);



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        levelButton =(Button)findViewById(R.id.btnlevel);


        SharedPreferences myPrefs = getSharedPreferences("My", MODE_PRIVATE);
        userId =  myPrefs.getString("user_id", "");


        adKeysPrefs = getSharedPreferences("Ad_Keys", MODE_PRIVATE);
        bannerAdKey =  adKeysPrefs.getString("google_banner_key", "");
        fullScreenAdKey =  adKeysPrefs.getString("google_full_screen_key", "");
        videoAdKey =  adKeysPrefs.getString("google_video_key", "");
        timerSeconds= adKeysPrefs.getInt("timer_time", 0);

        LayoutInflater inflater = getLayoutInflater();
        toastView = inflater.inflate(R.layout.toast_layout_root,
                (ViewGroup) findViewById(R.id.toast_layout_root));

         toastText = (TextView) toastView.findViewById(R.id.text);


        countDownTimer=new CountDownTimer(timerSeconds*1000,1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {

                countDownTimer.cancel();
                claimReward(level);
            }
        };


        levelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(taskMode == 2)
                  toastText.setText("Ads पर क्लिक करें और "+timerSeconds+" सेकंड तक प्रतीक्षा करें");
                else
                  toastText.setText( timerSeconds+" सेकंड तक प्रतीक्षा करें");

                showAdAndStartTimer();
            }
        });
    }

    private void showAdAndStartTimer() {

        if(interstitialAd!=null && interstitialAd.a()) {
            interstitialAd.show();
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            toast.show();

            if(taskMode == 1) {
                timerRunning=true;
                countDownTimer.start();
            }

        }

        else
            Toast.makeText(getApplicationContext(),"Wait till Task gets loaded",Toast.LENGTH_LONG).show();
    }

    private void claimReward(final int taskLevel) {

        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    json.getString("code");
                    String status=json.getString("status");
                    if(status.equals("Success")) {

                        toastText.setText("You Earn 0.25 Rs ");
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(toastView);
                        toast.show();

                        if(taskLevel == 1) {
                            levelButton.setText("Level 2");
                            taskMode=1;
                            level=2;
                        }
                        else if(taskLevel == 2) {
                            levelButton.setText("Level 3");
                            level=3;

                            if (taskName.equals("TASK1"))
                                taskMode = 2;
                            else if (taskName.equals("TASK3"))
                                taskMode = 2;
                            else
                                taskMode=1;
                        }
                        else if (taskLevel==3) {
                            levelButton.setText("Level 4");
                            level=4;
                            taskMode=1;
                        }
                        else if(taskLevel==4) {
                            levelButton.setText("Level 5");
                            level=5;
                            taskMode=1;

                        }
                        else if(taskLevel==5) {
                            level=6;
                            levelButton.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(),"Please Connect to the Internet And Try Again..",Toast.LENGTH_SHORT).show();

            }
        };

        StringRequest logTaskRequest = new StringRequest(Request.Method.POST, ApiUrls.logUrl, responseListener,errorListener   ){
            @Override
            protected Map<String, String> getParams() {
                String task_no = "";

                if(taskMode == 2)
                    task_no = "CLICK";
                else
                    task_no = "VIEW";

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("task_no",task_no);
                params.put("amount","0.25");
                return params;
            }
        };

        RequestQueue queue = NetworkUtils.requestQueue(getApplicationContext());
        logTaskRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(logTaskRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestInterstitialAd();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        taskStatus="done";
        intent.putExtra("TaskStatus",  "back");
        setResult(Activity.RESULT_OK, intent);
        showExitDialog();
    }

    private void showExitDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.custom_dialog_logout, null);
        dialogBuilder.setView(dialogLayout);

        final Button yesBtn = (Button) dialogLayout.findViewById(R.id.btnyes);
        final Button noBtn=(Button) dialogLayout.findViewById(R.id.btnno);

        dialogBuilder.setCancelable(false);
        logoutDialog = dialogBuilder.create();
        logoutDialog.setCanceledOnTouchOutside(true);
        logoutDialog.show();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                logoutDialog.dismiss();
            }
        });
    }


    private void requestInterstitialAd() {
        if(interstitialAd !=null)
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
