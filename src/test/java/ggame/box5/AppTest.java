/*
 * Drives the app's activities under Robolectric and checks the launcher hand-off, the game web
 * view and its JavaScript bridge, and the SDK ad and exit dialogs. The launch helper starts
 * FirstActivity, waits for it to finish and reads the intent it started. Which screen that intent
 * names depends on SDK_INT, and the choice is also stored as banben in the "person" preferences.
 * Bridge calls and dialog buttons post work to the main looper, so tests idle it before asserting
 * on the last evaluated JavaScript. Dialogs come from the stub SDK and are read back through
 * ShadowDialog.
 */
package ggame.box5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import gamesdk.core.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Loaded URLs are matched with startsWith, so whatever follows t= is not checked; GAME_URL +
     * "1" stands for a same-site URL in the shouldOverrideUrlLoading checks.
     */
    static final String GAME_URL = "https://res.h5game.example/apk/h5res/ZhaoHuoGuo/common/index.html?t=";

    @Before
    public void newBridge() {
        // Clears the static bridge before each test so a bridge bound to an earlier test's
        // activity does not reach the next test.
        H5Bridge.instance = null;
    }

    /** Starts FirstActivity as the launcher does and returns the intent it hands on. */
    static Intent launch() throws InterruptedException {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Polls isFinishing up to 100 times with 50 ms sleeps, about 5 s at most; if FirstActivity
        // never finishes, the loop just ends and the intent is read anyway.
        for (int i = 0; i < 100 && !first.isFinishing(); i++) {
            Thread.sleep(50);
        }
        // Takes the next started intent off the shadow's queue, or null if nothing was started.
        return shadowOf(first).getNextStartedActivity();
    }

    /**
     * The preferences file the launch tests expect to hold the banben flag after FirstActivity
     * runs.
     */
    static SharedPreferences person() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE);
    }

    @Test
    public void launchHandsOnToWebkitFromSdk23() throws Exception {
        Intent next = launch();
        assertEquals(MainActivityWebkit.class.getName(), next.getComponent().getClassName());
        // The default is false while true is expected, so this passes only if the key was actually
        // written.
        assertTrue(person().getBoolean("banben", false));
    }

    @Test
    public void launchHandsOnToX5BelowSdk23() throws Exception {
        // Saved so the finally block can restore the real level for later tests in the same run.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            Intent next = launch();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The default is true while false is expected, so an unwritten key fails here too.
            assertFalse(person().getBoolean("banben", true));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void webkitScreenLoadsGameAndBindsBridge() {
        MainActivityWebkit activity = Robolectric.setupActivity(MainActivityWebkit.class);
        WebView webView = activity.webView;
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(GAME_URL));
        // "androidBridge" is the name the page script sees; it must be the same singleton that
        // getInstance returns.
        H5Bridge bridge = (H5Bridge) shadowOf(webView).getJavascriptInterface("androidBridge");
        assertSame(H5Bridge.getInstance(), bridge);
        assertSame(webView, bridge.systemWebView);
        assertEquals("logo/nddkdzs.png", bridge.getLogoName());
        assertFalse(bridge.isBaiBao());
        // A foreign host gives true, so the client takes the load and the WebView does not load
        // it; a URL under GAME_URL gives false and loads normally.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, GAME_URL + "1"));

        // pay(6) is expected to end in paySuccess(1), but the script is evaluated only once the
        // main looper runs.
        bridge.pay(6);
        ShadowLooper.idleMainLooper();
        assertEquals("GameData.jsBridge.paySuccess(1);", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void x5ScreenLoadsGameAndBindsBridge() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The X5 wrapper is inspected through the WebView that getView returns, since the shadow
        // calls need a framework WebView.
        WebView inner = (WebView) activity.webView.getView();
        assertTrue(shadowOf(inner).getLastLoadedUrl().startsWith(GAME_URL));
        assertSame(H5Bridge.getInstance(), shadowOf(inner).getJavascriptInterface("androidBridge"));
        // The X5 screen fills tbsWebView, where the webkit screen fills systemWebView.
        assertSame(activity.webView, H5Bridge.getInstance().tbsWebView);
        assertTrue(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "https://other.example/"));
        assertFalse(shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, GAME_URL + "1"));

        H5Bridge.getInstance().pay(6);
        ShadowLooper.idleMainLooper();
        assertEquals("GameData.jsBridge.paySuccess(1);", shadowOf(inner).getLastEvaluatedJavascript());
    }

    @Test
    public void successHandlerRunsAdSuccess() {
        MainActivityWebkit activity = Robolectric.setupActivity(MainActivityWebkit.class);
        // Message what 0 is enough to make the handler run SDK.AdSuccess1 in the page.
        activity.successHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
        assertEquals("SDK.AdSuccess1();", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void lifecycleReachesWebViewAndDestroyRemovesIt() {
        ActivityController<MainActivityWebkit> controller = Robolectric.buildActivity(MainActivityWebkit.class).setup();
        WebView webView = controller.get().webView;
        controller.pause();
        // Pausing the activity must reach the web view's own onPause.
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.stop().destroy();
        // Destroy must clear the field, detach the view from its parent and load empty data into
        // it.
        assertNull(controller.get().webView);
        assertNull(webView.getParent());
        assertEquals("", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    static boolean touch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10); the stub AdManager reacts only to ACTION_DOWN.
        return activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void touchShowsInterstitialAtRatio() {
        MainActivityWebkit activity = Robolectric.setupActivity(MainActivityWebkit.class);
        // nextFloat lies in [0, 1), so with ratio 0 the test nextFloat() < 0 never holds and no
        // dialog appears.
        AdManager.getInstance().setRatio(0f);
        touch(activity);
        // Null here relies on Robolectric resetting dialogs between tests and no ad having shown
        // yet in this one.
        assertNull(ShadowDialog.getLatestDialog());

        // With ratio 1, nextFloat() < 1 always holds, so every down event asks for an ad.
        AdManager.getInstance().setRatio(1f);
        assertTrue(touch(activity));
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Close calls the listener's onClose, which is expected to dismiss the dialog after the
        // looper runs.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());
    }

    static AlertDialog showRewardVideo() {
        // The bridge posts the show to the main thread, so the looper is idled before the dialog
        // is looked up.
        H5Bridge.getInstance().showRewardVideo();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardVideoRewardsOrFails() {
        MainActivityWebkit activity = Robolectric.setupActivity(MainActivityWebkit.class);
        // "Get reward" calls onReward, which should reach the page as successCallback.
        showRewardVideo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("window.NativeBridge.successCallback();", shadowOf(activity.webView).getLastEvaluatedJavascript());

        // "Skip" calls onCancel, which should reach the page as failedCallback.
        showRewardVideo().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("window.NativeBridge.failedCallback();", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void rewardVideoOnFinishingActivityToastsAndFails() {
        MainActivityWebkit activity = Robolectric.setupActivity(MainActivityWebkit.class);
        // A finishing activity makes the stub's showRewardVideo call onFailed instead of showing a
        // dialog, which should give both a toast and failedCallback.
        activity.finish();
        H5Bridge.getInstance().showRewardVideo();
        ShadowLooper.idleMainLooper();
        assertEquals("暂无广告...", ShadowToast.getTextOfLatestToast());
        assertEquals("window.NativeBridge.failedCallback();", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivityWebkit activity = Robolectric.setupActivity(MainActivityWebkit.class);
        // Back returns true because the key is consumed and the exit dialog is shown in place of
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel has no listener, so the activity keeps running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeyShowsAdAndReachesSystem() {
        MainActivityWebkit activity = Robolectric.setupActivity(MainActivityWebkit.class);
        // Returning false lets the system still handle the volume change, while the stub VolumeAd
        // asks AdManager for an ad dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpersReadDeviceAndNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Android hands System's android_id on to Secure; Robolectric keeps it where it is put
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "box5-id");
        // Here getIMEI returns the android_id value just stored.
        assertEquals("box5-id", MainActivityWebkit.getIMEI(context));
        assertTrue(MainActivityWebkit.isNetworkAvailable(context));
        // With no active network, isNetworkAvailable must report false.
        shadowOf((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(MainActivityWebkit.isNetworkAvailable(context));
    }
}
