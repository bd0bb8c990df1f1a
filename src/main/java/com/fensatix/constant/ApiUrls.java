package com.fensatix.constant;

/**
 * The server's addresses, all on one base address. The system property "fensatix.server" points
 * the app at its server; without it the app talks to the server on this machine.
 */
public class ApiUrls {

    public static final String BASE_URL = System.getProperty("fensatix.server", "http://localhost:8080/");

    public static final String rulesListUrl = BASE_URL + "rules_list";
    public static final String verifyMobileUrl = BASE_URL + "verify_mobile";
    public static final String verifyOtpUrl = BASE_URL + "verify_otp";
    public static final String keyListUrl = BASE_URL + "key_list";
    public static final String storeGcmUrl = BASE_URL + "store_gcm";
    public static final String logUrl = BASE_URL + "log";
    public static final String adClickUrl = BASE_URL + "ad_click";
    public static final String teamListUrl = BASE_URL + "team_list";
    public static final String newsUrl = BASE_URL + "news";
    public static final String funnyVideosUrl = BASE_URL + "funny_videos";
    public static final String funnyPhotosUrl = BASE_URL + "funny_photos";
    public static final String redeemAmountUrl = BASE_URL + "redeem_amount";
    public static final String refRedeemAmountUrl = BASE_URL + "ref_redeem_amount";
    public static final String redeemHistoryUrl = BASE_URL + "redeem_history";
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";

    public static final String apiToken = "fensatix-app-token";
    public static final String YOUTUBE_API_KEY = "fensatix-youtube-key";
}
