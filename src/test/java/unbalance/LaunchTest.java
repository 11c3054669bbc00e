/*
 * Drives launches of the app through Start: a plain launch, launches with a .pgn record given as a
 * file or content URI, records that cannot be read, a second record reaching the running
 * MainActivity, and the storage-permission paths of LogoActivity. The start-up text the app hands
 * on is read back from the last setStartUpText call recorded by ShadowApp, and toasts and dialogs
 * are read from their shadows.
 */
package unbalance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import jp.co.daldaro.android.chessunbcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    static final String PGN = "[Event \"日本\"]\n1. e4 e5 *\n";
    /**
     * The error toast text the app is expected to show under the default English locale.
     */
    static final String READ_ERR = "The file could not be read.";

    /**
     * Creates the cache folder first, since Files.write does not create parent folders;
     * EngineServicesTest.document builds on this too.
     */
    static Uri record(String name, byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cache/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return Uri.fromFile(file);
    }

    /**
     * Element 0 is the start-up text, element 1 a long that goes with it.
     */
    static Object[] startUp() { return ShadowApp.last("setStartUpText"); }

    @Test
    public void launchHandsTheEngineItsSettingsAndAnEmptyText() throws Exception {
        Activity main = Start.launch(null);
        assertTrue(main instanceof MainActivity);
        assertSame(main, MainActivity.app());
        assertNull(main.getActionBar());
        assertEquals("1.0.7", ShadowApp.last("setAppVerStr")[0]);
        assertEquals("Chess Unbalance", ShadowApp.last("setAppName")[1]);
        assertEquals("en", ShadowApp.last("setDefLang")[0]);
        assertNotNull(ShadowApp.last("setViewSize"));
        // The remote config default (0) goes with the text.
        assertArrayEquals(new Object[] {"", 0L}, startUp());
    }

    @Test
    public void recordsAreReadInTheirOwnEncoding() throws Exception {
        Start.launch(record("utf8.pgn", PGN.getBytes("UTF-8")));
        assertEquals(PGN, startUp()[0]);
        // The same record stored as Shift_JIS bytes must decode to the same text as the UTF-8 one.
        Start.launch(record("sjis.pgn", PGN.getBytes(Charset.forName("Shift_JIS"))));
        assertEquals(PGN, startUp()[0]);
    }

    @Test
    public void contentRecordReachesTheEngine() throws Exception {
        // This test makes a content URI, so FileProvider's roots are cleared for this test's
        // folders first.
        EngineServicesTest.freshFileProvider();
        Start.launch(EngineServicesTest.document("shared.pgn", PGN));
        assertEquals(PGN, startUp()[0]);
    }

    @Test
    public void unreadableRecordsShowTheErrorAndStartEmpty() throws Exception {
        // A .txt name and a file one byte over one megabyte are both refused with the toast and an
        // empty start-up text; the toast is reset between them so the second check sees a fresh
        // toast.
        Start.launch(record("game.txt", PGN.getBytes("UTF-8")));
        assertEquals(READ_ERR, ShadowToast.getTextOfLatestToast());
        assertEquals("", startUp()[0]);
        ShadowToast.reset();
        Start.launch(record("big.pgn", new byte[1024 * 1024 + 1]));
        assertEquals(READ_ERR, ShadowToast.getTextOfLatestToast());
        assertEquals("", startUp()[0]);
    }

    @Test
    public void secondRecordReachesTheRunningAppOnce() throws Exception {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class, Start.launchIntent(null));
        // Granting the permission up front lets the logo go on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, Start.next(logo.setup().get())).setup();
        // A second launch carrying a record runs through its own LogoActivity, whose forwarded
        // Intent reaches the running MainActivity by newIntent; a later launch with no data gives
        // empty text, so the record is not handed on again.
        Activity second = Robolectric.buildActivity(LogoActivity.class,
                Start.launchIntent(record("second.pgn", PGN.getBytes("UTF-8")))).setup().get();
        main.newIntent(Start.next(second));
        assertEquals(PGN, startUp()[0]);
        main.newIntent(Start.next(Robolectric.buildActivity(LogoActivity.class, Start.launchIntent(null)).setup().get()));
        assertEquals("", startUp()[0]);
    }

    @Test
    public void grantedPermissionStartsTheLogoAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, Start.launchIntent(null)).setup().get();
        // With the permission granted nothing is requested and the next Intent comes within the
        // looper run of Start.next.
        assertNull(shadowOf(logo).getLastRequestedPermission());
        assertNotNull(Start.next(logo));
    }

    @Test
    public void deniedPermissionWarnsAndGoesOn() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, Start.launchIntent(null)).setup().get();
        // Without an answer Start.next runs its 100 steps of 100 ms, ten seconds, and finds no
        // Intent, because the logo waits for the permission result.
        assertNull(Start.next(logo));
        logo.onRequestPermissionsResult(shadowOf(logo).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Storage access was not allowed.", ShadowToast.getTextOfLatestToast());
        // After a denial the warning toast appears and the launch still goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), Start.next(logo).getComponent().getClassName());
    }

    @Test
    public void deniedBeforeShowsTheRationaleFirst() {
        // With the rationale flag set the dialog comes first and no permission is requested until
        // its button is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, Start.launchIntent(null)).setup().get();
        assertNull(shadowOf(logo).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(logo.getString(R.string.permissionTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(logo.getString(R.string.permissionMsg), shadowOf(dialog).getMessage().toString());
        // Only the positive button is shown and the dialog cannot be cancelled, so pressing OK is
        // the only way on; the request follows once the main looper runs.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(logo).getLastRequestedPermission());
    }
}
