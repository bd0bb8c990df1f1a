package com.fensatix.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensatix.R;
import com.fensatix.adapter.PhotoAdapter;
import com.fensatix.constant.ApiUrls;
import com.fensatix.constant.NetworkUtils;
import com.fensatix.constant.TaskRequester;
import com.fensatix.model.Option;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the photo list in a two-column grid, with an interstitial and up to two banners whose
 * setup depends on the keys stored in "Ad_Keys".
 */
public class UploadOfferActivity extends AppCompatActivity {

 TextView toolTitle;
 /**
  * Static, so the last loaded list stays reachable from other classes after this screen is gone.
  * Each successful load replaces it with a new list.
  */
 static public ArrayList<Option> uploadOffers;
 TaskRequester adHelper;
 RecyclerView recyclerView;
 ProgressDialog progressDialog;
 ImageView backImage;
 public InterstitialAd fullScreenAd;
 FrameLayout adLayout,adLayoutTop;
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState); 
  setContentView(R.layout.activity_upload_offer);
  adHelper =new TaskRequester();
  // Both keys default to null here, so an absent key is caught by the null half of each check.
  SharedPreferences prefs = getApplicationContext().getSharedPreferences("Ad_Keys", MODE_PRIVATE);
  String bannerKey =prefs.getString("google_banner_key",null);
  String fullScreenKey = prefs.getString("google_full_screen_key",null);
    if ( (fullScreenKey != null) && (!fullScreenKey.isEmpty())) {
  fullScreenAd = new InterstitialAd(this);
  fullScreenAd.setAdUnitId(fullScreenKey);
  // The interstitial is only created here. Its ad is requested in onResume, so every return to
  // this screen asks for a fresh one. c() finishes the screen and d() submits the task.
  fullScreenAd.setAdListener(new AdListener() {
   @Override
   public void a() {
   }

   @Override
   public void onAdFailedToLoad(int errorCode) {
   }

   @Override
   public void b() {
   }
 
   @Override
   public void d() {

    adHelper.submitTask(UploadOfferActivity.this);
   }

   @Override
   public void c() {
    finish();
   }
  });
  }
  // The containers must be looked up before the banner blocks below add views to them.
  adLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
  adLayoutTop = (FrameLayout) findViewById(R.id.frame_ad_layouttop);
  //for banner adlayout
	 if ( (bannerKey != null) && (!bannerKey.isEmpty())) {
  final AdView mAdView = new AdView(this);
  mAdView.setAdSize(AdSize.g);
  mAdView.setAdUnitId(bannerKey);
  AdRequest adRequest = new AdRequest.Builder().build();
  mAdView.loadAd(adRequest);
  adLayout.addView(mAdView);

  mAdView.setAdListener(new AdListener() {
   @Override
   public void c() {
    super.c();
   }

   @Override
   public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
   }

   @Override
   public void d() {
    super.d();
    adHelper.submitTask(UploadOfferActivity.this);
   }

 

   @Override
   public void b() {
    super.b();
   }

   @Override
   public void a() {
    super.a();
   }
  });

  }
  //for top banner adlayout
  if ( (bannerKey != null) && (!bannerKey.isEmpty())) {
    final AdView mAdView = new AdView(this);
    mAdView.setAdSize(AdSize.g);
    mAdView.setAdUnitId(bannerKey);
    adLayoutTop.addView(mAdView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    mAdView.setAdListener(new AdListener() {
     @Override
     public void c() {
      super.c();
     }

     @Override
     public void onAdFailedToLoad(int errorCode) {
      super.onAdFailedToLoad(errorCode);
     }

     @Override
     public void d() {
      super.d();
      adHelper.submitTask(UploadOfferActivity.this);
     }

  

     @Override
     public void b() {
      super.b();
     }

     @Override
     public void a() {
      super.a();
     }
    });

    }
  
  // initViews must run before loadOffers. loadOffers shows the progress dialog and sets the
  // adapter on the RecyclerView, and both are created in initViews.
  initViews();
  loadOffers();
  
 }
 
 @Override
 protected void onResume() {
  super.onResume();
  if (fullScreenAd !=null) {
   AdRequest adRequest = new AdRequest.Builder().build();
   fullScreenAd.loadAd(adRequest);
  }
 }
 
 /**
  * Sends a POST request only when a network is available. Otherwise a toast is
  * the only effect.
  */
 private void loadOffers() {
  if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
   progressDialog.show();
   StringRequest request=new StringRequest(Request.Method.POST, ApiUrls.funnyPhotosUrl, 
     new Response.Listener<String>() {
    @Override
    public void onResponse(String response) {
     try {
      JSONObject jsonObject = new JSONObject(response);
      int i=0;
      String code=jsonObject.getString("code");
      String message=jsonObject.getString("message");
      // Code "1" fills the list. "10" and "101" show the server message, and "102" also logs the
      // user out. Any other code leaves the progress dialog showing.
      if(code.equals("1")){
       Option option;
       JSONArray jsonArray=jsonObject.getJSONArray("list");
       uploadOffers = new ArrayList<>();
       for(i=0;i<jsonArray.length();i++){
        option=new Option();
        // A missing "image" or "id" throws JSONException, which drops the whole list, not just
        // that entry.
        jsonObject=jsonArray.getJSONObject(i);
        String name = jsonObject.getString("image");
        // Entries with an empty "image" are skipped. For each kept entry, "id" is stored as the
        // Option's name and the image as its code.
        if(!name.equals("")){
        option.setName(jsonObject.getString("id"));
        option.setCode(name);
        uploadOffers.add(option);
        }
       }
         PhotoAdapter photoAdapter = new PhotoAdapter(UploadOfferActivity.this.getApplicationContext(),uploadOffers);
       recyclerView.setAdapter(photoAdapter);
       progressDialog.dismiss();
      }
      else if (code.equals("10")){
       progressDialog.dismiss();
       Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
              
      }
      else if (code.equals("101")){
       progressDialog.dismiss();
       Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
              
      }
      else if (code.equals("102")){
       progressDialog.dismiss();
       NetworkUtils.logout(getApplicationContext());
       Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
      }
     } catch (JSONException e) {
      e.printStackTrace();
      progressDialog.dismiss();
     }
            
    }
   }, new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError error) {
     error.printStackTrace();
     progressDialog.dismiss();
     Toast.makeText(getApplicationContext(), "please connect to internet connection and try again later!!", Toast.LENGTH_LONG).show();
    }
   });
   // The app's one request queue sends it.
   NetworkUtils.requestQueue(getApplicationContext()).add(request);
  }else{
   Toast.makeText(getApplicationContext(), "Please connect to internet connection and try again", Toast.LENGTH_SHORT).show();
  }
 }
 private void initViews() {
  backImage = (ImageView) findViewById(R.id.img_back);
  backImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    onBackPressed();
   }
  });
  toolTitle = (TextView) findViewById(R.id.tool_title);
  toolTitle.setText("Funny Photos");
  recyclerView = (RecyclerView) findViewById(R.id.rec_photo_gallery);
  recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
  progressDialog=new ProgressDialog(this);
  progressDialog.setMessage("Please wait");
 }

 /**
  * Same back rule as the task screen: show the interstitial if its a() returns true, otherwise
  * finish.
  */
 @Override
 public void onBackPressed() {
  if (fullScreenAd !=null) {
   if (fullScreenAd.a()) {
    fullScreenAd.show();
   } else {
    finish();
   }
  } else {
   finish();
  }

 }
}
