/*
 * Drives the content screens against the in-process server from AppTest. Each test signs a user
 * in, builds an activity, and lets the main looper run until the server's answer fills a list. It
 * then checks rows, started intents, banner containers and the full-screen ad that back shows. Ads
 * are reached through openAd, and the clicks the server recorded are read back per user.
 */
package com.fensatix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatix.activity.HelpActivity;
import com.fensatix.activity.MyTeamActivity;
import com.fensatix.activity.NotificationActivity;
import com.fensatix.activity.OfferWall;
import com.fensatix.activity.ShoppingActivity;
import com.fensatix.activity.UploadOfferActivity;
import com.fensatix.activity.VideoActivity;
import com.fensatix.activity.ViewImages;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team, news, videos, photos and the plain pages. */
public class ContentTest extends AppTest {

    @Test
    public void myTeamListsWhoJoinedAndDialsOnlyWithCallPermission() throws Exception {
        String userId = signIn("9500000001");
        // Joining with the owner's referral code puts the second number into the owner's team.
        join("9500000002", server().user(userId).get("referral_code"));
        // join leaves the new user stored as signed in, so the owner's id is put back before the
        // team screen asks for its team.
        prefs("My").edit().putString("user_id", userId).commit();
        final MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) team.findViewById(R.id.rec_team);
        waitUntil(() -> list.getAdapter() != null);
        // row lays the list out at 1080 by 1920 so that the first member's view exists to be read.
        ViewGroup member = (ViewGroup) row(list, 0);
        assertEquals("Mobile No : 9500000002", ((TextView) member.findViewById(R.id.txt_referral_code)).getText().toString());

        // Drain the starts queued by sign-in and join, so the checks below see only what the tap
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens started before
        }
        member.findViewById(R.id.lnr).performClick();
        // Without the call permission, the tap starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        member.findViewById(R.id.lnr).performClick();
        // Once the permission is granted, the same tap places a direct call to the member's
        // number.
        assertEquals("tel:9500000002", started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void aUserWithoutTeamSeesNoData() throws Exception {
        signIn("9500000003");
        final MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        waitUntil(() -> shown(team, R.id.nodata));
        assertEquals(android.view.View.GONE, team.findViewById(R.id.rec_team).getVisibility());
    }

    @Test
    public void notificationsListTheNews() throws Exception {
        signIn("9500000004");
        Robolectric.buildActivity(NotificationActivity.class).setup().get().finish();
        NotificationActivity news = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) news.findViewById(R.id.rcv_news);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_news)).getText().toString().startsWith("Welcome"));

        // Back does not close the screen at once: it shows a full-screen ad, and only tapping that
        // ad's child at index 1 lets the screen finish.
        news.onBackPressed();
        openAd().getChildAt(1).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void videosShowThumbnailsAndOpenTheWatchLinkAndBackShowsTheRewardedVideo() throws Exception {
        String userId = signIn("9500000005");
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) videos.findViewById(R.id.categorylist);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is the second of the three videos; its thumbnail loads asynchronously, so the test
        // waits for the drawable before tapping.
        final ViewGroup video = (ViewGroup) row(list, 1);
        waitUntil(() -> ((ImageView) video.findViewById(R.id.thumb1)).getDrawable() != null);
        video.performClick();
        // The tap opens the video's watch link with a view intent.
        assertEquals("http://www.youtube.com/watch?v=9bZkp7q19f0", started(Intent.ACTION_VIEW).getDataString());

        // Back first shows the rewarded ad. Tapping its child 0 makes the server record one click
        // for this user, and child 1 moves on to a second full-screen ad. Only that ad's child 1
        // lets the screen finish.
        videos.onBackPressed();
        ViewGroup rewarded = openAd();
        rewarded.getChildAt(0).performClick();
        waitUntil(() -> clicks(userId).size() == 1);
        rewarded.getChildAt(1).performClick();
        openAd().getChildAt(1).performClick();
        assertTrue(videos.isFinishing());
    }

    @Test
    public void bannersFollowTheBannerKeyAloneAndAreNotAddedAgainOnResume() throws Exception {
        signIn("9500000008");
        // With the full-screen key removed, banners must still appear, so banners depend on the
        // banner key alone.
        prefs("Ad_Keys").edit().remove("google_full_screen_key").commit();
        ActivityController<VideoActivity> videos = Robolectric.buildActivity(VideoActivity.class).setup();
        // A pause and resume must not add a second banner, which the count of exactly one below
        // checks.
        videos.pause().resume();
        UploadOfferActivity photos = Robolectric.buildActivity(UploadOfferActivity.class).setup().get();
        for (Activity screen : new Activity[]{videos.get(), photos}) {
            ViewGroup banners = (ViewGroup) screen.findViewById(R.id.frame_ad_layouttop);
            assertEquals(1, banners.getChildCount());
            assertEquals(View.VISIBLE, banners.getChildAt(0).getVisibility());
        }

        // Now only the full-screen key is set, and neither the top nor the bottom ad container may
        // get any view on these screens.
        prefs("Ad_Keys").edit().remove("google_banner_key").putString("google_full_screen_key", "fx-fullscreen-unit").commit();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MyTeamActivity.class, UploadOfferActivity.class)) {
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            assertEquals(0, ((ViewGroup) opened.findViewById(R.id.frame_ad_layouttop)).getChildCount());
            assertEquals(0, ((ViewGroup) opened.findViewById(R.id.frame_ad_layout)).getChildCount());
        }
    }

    @Test
    public void photosShowInTwoColumnsAndOpenThePagerAtTheTappedOne() throws Exception {
        signIn("9500000006");
        UploadOfferActivity photos = Robolectric.buildActivity(UploadOfferActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) photos.findViewById(R.id.rec_photo_gallery);
        waitUntil(() -> grid.getAdapter() != null);
        // Four photos are expected, laid out in a grid of two columns.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        final ImageView photo = (ImageView) row(grid, 2).findViewById(R.id.img_photo);
        waitUntil(() -> photo.getDrawable() != null);
        photo.performClick();

        // The pager opens at the tapped index 2 over the same four photos, and can still move to
        // the last one, index 3.
        ViewImages pager = Robolectric.buildActivity(ViewImages.class, started(ViewImages.class)).setup().get();
        ViewPager images = (ViewPager) pager.findViewById(R.id.vp_image);
        assertEquals(2, images.getCurrentItem());
        assertEquals(4, images.getAdapter().getCount());
        images.setCurrentItem(3);
        assertEquals(3, images.getCurrentItem());
    }

    @Test
    public void aBannerClickIsReportedAndBackShowsTheInterstitialBeforeClosing() throws Exception {
        String userId = signIn("9500000007");
        // The static photo list is set to empty here, because this pager is built without going
        // through the grid.
        UploadOfferActivity.uploadOffers = new java.util.ArrayList<>();
        ViewImages pager = Robolectric.buildActivity(ViewImages.class).setup().get();
        ((ViewGroup) pager.findViewById(R.id.frame_ad_layouttop)).getChildAt(0).performClick();
        waitUntil(() -> clicks(userId).size() == 1);
        assertTrue(((ViewGroup) pager.findViewById(R.id.frame_ad_layout)).getChildAt(0) instanceof AdView);

        pager.onBackPressed();
        // Back alone does not finish the pager; the interstitial comes first, and tapping its
        // child 1 closes the screen.
        assertTrue(!pager.isFinishing());
        openAd().getChildAt(1).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void shoppingHelpAndOfferWallShowTheirPages() throws Exception {
        // These pages need neither a signed-in user nor any server answer.
        ShoppingActivity shopping = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        assertEquals("Shopping", text(shopping, R.id.tool_title));
        click(shopping, R.id.img_back);
        assertTrue(shopping.isFinishing());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Help", text(help, R.id.tool_title));
        click(help, R.id.img_back);
        assertTrue(help.isFinishing());
        OfferWall offers = Robolectric.buildActivity(OfferWall.class).setup().get();
        // The offer wall only has to open and be shown.
        assertTrue(offers.getWindow().getDecorView().isShown());
    }
}
