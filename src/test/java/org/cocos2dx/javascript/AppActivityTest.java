/*
 * Drives AppActivity under Robolectric and checks the ad flow by reading the log. The vivo ad
 * classes in this build answer on the main looper and fail whenever ConnectivityManager reports no
 * active network. The script bridge logs each call under its own tag, so counting log lines shows
 * what reached the game's script. Posted tasks run only when a test calls idle() or runOneTask(),
 * so each test idles after any step whose answer is posted. Tests launch fully with start(), or
 * step an ActivityController to act before any load has answered.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each job of the app, run as Android and the game's script would run it: AppActivity launched,
 * the managers called as the script calls them, taps on the placeholder ads' Close buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Matches the tag the bridge passes to Log.i, so script calls can be counted with logged().
     */
    private static final String SCRIPT = "Cocos2dxJavascriptJavaBridge";
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() {
        // Echoes every log line to standard output, so a failing count can be checked against what
        // was logged.
        ShadowLog.stream = System.out;
        connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Saves the default active network so that online(true) can put it back after
        // online(false) has cleared it.
        network = connectivity.getActiveNetworkInfo();
    }

    private void online(boolean on) {
        // With null, getActiveNetworkInfo() returns null, and both ad classes treat that as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    private static int logged(String tag, String text) {
        // Counts the entries under the tag whose message contains the text anywhere, not only as
        // the whole message.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private static void idle() {
        // Runs the tasks now due on the main looper, including ad answers posted by loadAd() and
        // showAd().
        shadowOf(getMainLooper()).idle();
    }

    /** Waits, 12 s at most, for the code's own 8 s retry timer to send the call to the script. */
    private static void waitFor(String call) throws InterruptedException {
        // 120 polls of 100 ms give the 12 s cap, and each poll idles the looper so that a posted
        // retry can run.
        for (int i = 0; i < 120 && logged(SCRIPT, call) == 0; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private static AppActivity start() {
        // setup() takes the activity through create, start, resume and visible.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Lets the posted loads answer, so the banner is attached and both success calls are
        // logged before the test checks them.
        idle();
        return activity;
    }

    private static ViewGroup content(AppActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Takes the banner to be the first child of the activity's content view.
     */
    private static View banner(AppActivity activity) {
        return content(activity).getChildAt(0);
    }

    @Test
    public void startsTheApp() {
        AppActivity activity = start();
        assertEquals(1, content(activity).getChildCount());
        assertEquals(1, logged("banner_ads", "initBanner"));
        assertEquals(1, logged("banner_ads", "refreshBanner"));
        assertEquals(1, logged(SCRIPT, "onBannerSuccess()"));
        assertEquals(1, logged(SCRIPT, "onInterstitialSuccess()"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void bannerIsSizedFromTheScreenAndPlacedBottomCentre() {
        AppActivity activity = start();
        assertEquals(432, activity.bannerManager.getBannerWidth());
        assertEquals(68, activity.bannerManager.getBannerHeight());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner(activity).getLayoutParams();
        assertEquals(432, params.width);
        assertEquals(68, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
    }

    @Test
    public void bannerVisibilityRequestIsKeptUntilReadyThenSwitched() {
        // Only create() runs, so the banner load is still posted and the content view is empty.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        AppActivity activity = controller.get();
        assertEquals(0, content(activity).getChildCount());
        // This request comes before any banner exists, and the test expects it to be applied once
        // the banner arrives.
        activity.bannerManager.setVisible(false);
        controller.start().resume().visible();
        idle();
        assertEquals(View.GONE, banner(activity).getVisibility());
        activity.bannerManager.setVisible(true);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        activity.bannerManager.setVisible(false);
        assertEquals(View.GONE, banner(activity).getVisibility());
        // A second initBanner() while a banner is shown must leave one banner in place and log
        // refreshBanner only once.
        activity.bannerManager.initBanner();
        idle();
        assertEquals(1, content(activity).getChildCount());
        assertEquals(1, logged("banner_ads", "refreshBanner"));
    }

    @Test
    public void closedBannerIsRemovedReportedAndReplaced() {
        AppActivity activity = start();
        View first = banner(activity);
        ((ViewGroup) first).getChildAt(1).performClick();
        // Removal happens at once, while the new banner appears only after idle().
        assertEquals(0, content(activity).getChildCount());
        assertEquals(1, logged(SCRIPT, "closeBanner()"));
        idle();
        assertEquals(1, content(activity).getChildCount());
        assertNotSame(first, banner(activity));
    }

    @Test
    public void failedLoadsAreLoggedAndRetriedAfterEightSeconds() throws InterruptedException {
        // Going offline before launch makes both first loads fail.
        online(false);
        long began = System.currentTimeMillis();
        AppActivity activity = start();
        assertEquals(1, logged("banner_ads", "error code"));
        assertEquals(1, logged("interstial_ads", "error_code"));
        assertEquals(0, content(activity).getChildCount());
        online(true);
        waitFor("onBannerSuccess()");
        waitFor("onInterstitialSuccess()");
        // At least 8 s must pass, which shows the successes came from the retry and not from the
        // first loads.
        assertTrue(System.currentTimeMillis() - began >= 8000);
        assertEquals(1, content(activity).getChildCount());
        assertEquals(1, logged(SCRIPT, "onBannerSuccess()"));
        assertEquals(1, logged(SCRIPT, "onInterstitialSuccess()"));
    }

    @Test
    public void interstitialIsShownOnlyOnceReady() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        AppActivity activity = controller.get();
        // This show comes before the interstitial has loaded, and the test expects it to open no
        // dialog.
        activity.interstialManager.showInterstial();
        controller.start().resume().visible();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        activity.interstialManager.showInterstial();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closedInterstitialIsReportedAndReloaded() {
        AppActivity activity = start();
        activity.interstialManager.showInterstial();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The placeholder panel is the first child of the dialog's content view, and its child 1
        // is Close.
        ViewGroup panel = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        panel.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, logged(SCRIPT, "onInterstitialCloseComplete()"));
        idle();
        // A count of 2 covers the first load and the reload after the close.
        assertEquals(2, logged(SCRIPT, "onInterstitialSuccess()"));
    }

    @Test
    public void interstitialVideoErrorIsReportedAsCloseAndReloaded() {
        AppActivity activity = start();
        online(false);
        activity.interstialManager.showInterstial();
        // Runs only the posted show task, so it sees the network as offline and reports a video
        // error; the network is back before the reload runs.
        shadowOf(getMainLooper()).runOneTask();
        online(true);
        assertEquals(1, logged(SCRIPT, "onInterstitialCloseComplete()"));
        idle();
        assertEquals(2, logged(SCRIPT, "onInterstitialSuccess()"));
    }
}
