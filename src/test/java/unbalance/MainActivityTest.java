/*
 * Checks MainActivity's input, lifecycle, window and ad handling through the calls ShadowApp
 * records. The checks read those calls through afterGl, which first waits with glSync until the GL
 * thread has run everything queued before, so a call queued there is not missed or seen late.
 * resetEngine syncs the same way before clearing, so older queued calls cannot land after the
 * reset.
 */
package unbalance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.daldaro.android.unbads.UnbAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** Waits until the GL thread has run everything queued before. */
    static void glSync(MainActivity main) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is queued behind all earlier GL events; waiting at most five seconds fails the
        // test instead of hanging if the GL thread never reaches it.
        main.view().queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Clears the engine stand-in once the GL thread has run what was queued before. */
    void resetEngine() throws InterruptedException {
        glSync(main);
        ShadowApp.reset();
    }

    Object[] afterGl(String call) throws InterruptedException {
        glSync(main);
        return ShadowApp.last(call);
    }

    @Test
    public void touchesReachTheEngine() throws Exception {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL};
        for (int evt = 0; evt < actions.length; evt++) {
            // The time 12345 ms arrives as 12.345 seconds. The first value is the action's place
            // in the actions list, not its MotionEvent constant: ACTION_MOVE (2) arrives as 1 and
            // ACTION_UP (1) as 2.
            main.view().dispatchTouchEvent(MotionEvent.obtain(0, 12345, actions[evt], 10f, 20f, 0));
            assertArrayEquals(new Object[] {evt, GLView.Input.KEY_TOUCH, 10f, 20f, 12.345}, afterGl("setInputEvent"));
        }
    }

    @Test
    public void backAndMenuAreConsumedOtherKeysGoOn() throws Exception {
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Keys use the same numbering: down gives 0 and up gives 2, with coordinates -1 and time
        // 0.
        assertArrayEquals(new Object[] {0, GLView.Input.KEY_BACK, -1f, -1f, 0.0}, afterGl("setInputEvent"));
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertArrayEquals(new Object[] {2, GLView.Input.KEY_MENU, -1f, -1f, 0.0}, afterGl("setInputEvent"));
        resetEngine();
        // Any other key returns false and sends nothing, and back alone does not finish the
        // activity.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertNull(afterGl("setInputEvent"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void pauseSuspendsAndResumeResumes() throws Exception {
        resetEngine();
        controller.pause();
        // A pause while not finishing sends suspend and gc but not stop.
        assertNotNull(afterGl("suspend"));
        assertNotNull(ShadowApp.last("gc"));
        assertNull(ShadowApp.last("stop"));
        controller.resume();
        assertNotNull(afterGl("resume"));
    }

    @Test
    public void finishingStopsTheEngineAndClearsTheCaches() throws Exception {
        File internal = new File(main.getFilesDir(), "cache/a.pgn");
        File external = new File(main.getExternalFilesDir(null), "cache/b.pgn");
        for (File f : new File[] {internal, external}) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        // Finishing before the pause turns it into stop with no gc, and both cache folders are
        // emptied.
        main.finish();
        controller.pause();
        assertNotNull(afterGl("stop"));
        assertNull(ShadowApp.last("gc"));
        assertFalse(internal.exists());
        assertFalse(external.exists());
    }

    @Test
    public void resumeWaitsForTheUnlock() throws Exception {
        // With the keyguard in restricted input mode, resume waits until the ACTION_USER_PRESENT
        // broadcast has been delivered by the main looper.
        shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        controller.pause();
        resetEngine();
        controller.resume();
        assertNull(afterGl("resume"));
        main.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNotNull(afterGl("resume"));

        // A pause before the unlock skips the view's pause.
        controller.pause().resume();
        resetEngine();
        // The earlier resume came while still locked, so this pause must send no suspend.
        controller.pause();
        assertNull(afterGl("suspend"));
    }

    @Test
    public void lowMemoryWarnsTheEngine() throws Exception {
        main.onLowMemory();
        assertNotNull(afterGl("onMemoryWarning"));
    }

    @Test
    public void landscapeIsFullscreenPortraitIsNot() {
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // Landscape sets FLAG_FULLSCREEN on the window and portrait clears it again.
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void bannerShowsAtTheBottomAndGoesOffScreen() {
        UI.startBannerAd();
        idle();
        AdView ad = main.getAdView();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);

        UI.stopBannerAd();
        idle();
        params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Stopping drops the bottom rule and moves the banner up past its own height so it sits
        // above the top edge; starting again reuses the same AdView.
        assertTrue(params.topMargin < -params.height);

        UI.startBannerAd();
        idle();
        assertSame(ad, main.getAdView());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void adLibrarySettingShowsTheInterstitial() {
        assertEquals(UnbAds.obj().getVersion(), UI.getVersionUnbAds());
        UI.startSettingUnbAds(3);
        // The interstitial is shown only once the main looper runs, and exactly once, while the
        // setting id 3 is stored on the ad library right away.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(3, UnbAds.obj().m_settingID);
    }

    @Test
    public void adLibraryAllOpensTheAppPageAndStopChangesNothing() {
        // Close and Next start nothing; the All start opens the app page address taken from the
        // resources.
        main.onStop(main, UnbAds.DelegateWhich.Close);
        main.onStop(main, UnbAds.DelegateWhich.Next);
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onStart(main, UnbAds.DelegateType.All);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(jp.co.daldaro.android.chessunbcc.R.string.unb_app_url), intent.getDataString());
    }
}
