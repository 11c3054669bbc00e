/*
 * Exercises the services MainActivity offers to the rest of the app: sound completion reports,
 * opening URLs, message boxes, quitting, mail with an attachment, the clipboard, HTTP fetches,
 * opening and saving documents through the storage access framework, file saving, language and
 * screen queries, the low-memory check and the web page activity. Each test clears FileProvider's
 * cache and then starts a fresh MainActivity. Calls recorded by ShadowApp are read with
 * ShadowApp.last, and anything posted to the main looper or queued for the GL thread is flushed
 * with idle, idleFor or glSync before a check.
 */
package unbalance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unbalance.MainActivityTest.idle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import jp.co.daldaro.android.chessunbcc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
    /**
     * Used both for the Japanese-locale mail attachment and for the /sjis page of the HTTP test.
     */
    static final Charset SJIS = Charset.forName("Shift_JIS");
    /**
     * Mixes ASCII and Japanese, so a wrong encoding on any round trip changes the text and fails
     * the comparison.
     */
    static final String TEXT = "1. e4 日本";
    MainActivity main;

    /** FileProvider keeps each authority's roots for the process, but every test has its own folders. */
    static void freshFileProvider() throws Exception {
        // sCache is FileProvider's private static map of authority roots; emptying it makes the
        // next getUriForFile build the roots again from this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void start() throws Exception {
        freshFileProvider();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The app's FileProvider URI for a file. */
    static Uri contentUri(File file) {
        Context app = RuntimeEnvironment.getApplication();
        // The authority is the package name plus ".fileprovider"; the file must lie under one of
        // that provider's roots for a URI to be made.
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
    }

    /** A UTF-8 document in the external cache folder, as a content URI. */
    static Uri document(String name, String text) throws Exception {
        // LaunchTest.record writes the bytes under the external files folder's cache subfolder and
        // gives a file URI, whose path is turned back into a File for the content URI.
        return contentUri(new File(LaunchTest.record(name, text.getBytes("UTF-8")).getPath()));
    }

    /**
     * Robolectric backs every descriptor with a file; this one, as the resolver hands on a
     * provider's, tells no size, as a pipe's does.
     */
    @Implements(className = "android.content.ContentResolver$ParcelFileDescriptorInner")
    public static class ShadowPipeDescriptor extends ShadowParcelFileDescriptor {
        @Implementation
        @Override
        protected long getStatSize() { return -1; }
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that becomes due on the way.
     */
    static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    @Test
    public void missingSoundAnswersFalse() {
        assertFalse(new AudioPlayer(1).setData("missing.ogg"));
    }

    @Test
    public void finishedSoundIsReportedAfter100ms() throws Exception {
        // MediaInfo(500, 0) gives the asset a 500 ms duration and no preparation delay, so prepare
        // and start succeed on the shadow player.
        DataSource source = DataSource.toDataSource("snd/move.ogg");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioPlayer player = new AudioPlayer(42);
        player.setDataSource("snd/move.ogg");
        player.prepare();
        player.start();
        // 500 ms plays the sound to its end; 99 ms more stays 1 ms short of the 100 ms report
        // delay, so nothing may be recorded yet; the last 1 ms reaches it. glSync before each
        // check lets work queued for the GL thread run first.
        idleFor(500);
        idleFor(99);
        MainActivityTest.glSync(main);
        assertNull(ShadowApp.last("onStopSound"));
        idleFor(1);
        MainActivityTest.glSync(main);
        // The report carries the id given to the constructor, 42, as a long.
        assertArrayEquals(new Object[] {42L}, ShadowApp.last("onStopSound"));
    }

    @Test
    public void loopingOrReleasedSoundReportsNothing() throws Exception {
        AudioPlayer looping = new AudioPlayer(7);
        looping.setLooping(true);
        // Completion is delivered by hand: a looping player must stay silent, and a player
        // released after its completion must not report once the 200 ms have passed.
        looping.onCompletion(looping);
        AudioPlayer released = new AudioPlayer(8);
        released.onCompletion(released);
        released.release();
        idleFor(200);
        MainActivityTest.glSync(main);
        assertNull(ShadowApp.last("onStopSound"));
    }

    @Test
    public void urlMessageAndQuit() {
        UI.openURL("https://page.unbalance.invalid/");
        UI.msgBox("Title", "Message");
        // Runs the posted UI work so the view Intent has been started and the dialog shown before
        // they are checked.
        idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://page.unbalance.invalid/", view.getDataString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        UI.quit();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mailAttachesTheRecordInTheLanguagesEncoding() throws Exception {
        // The attachment is written to cache/mail.pgn under the external files folder, and that
        // file is what the content URI in the stream points at.
        File file = new File(main.getExternalFilesDir(null), "cache/mail.pgn");
        UI.showMailTo("", "Subject", "Body", TEXT, "text/plain", "mail.pgn");
        idle();
        // Under the default locale the attachment is stored as UTF-8.
        assertEquals(TEXT, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
        ArrayList<Uri> stream = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(contentUri(file), stream.get(0));

        // Under the Japanese locale the same attachment is written again, this time in Shift_JIS,
        // as the next check reads it.
        Locale.setDefault(Locale.JAPAN);
        UI.showMailTo("", "Subject", "Body", TEXT, "text/plain", "mail.pgn");
        idle();
        assertEquals(TEXT, new String(Files.readAllBytes(file.toPath()), SJIS));
    }

    @Test
    public void clipboardRoundTrip() {
        Util.setClipBoardString("1. d4");
        idle();
        // Reading is asynchronous: the busy flag stays set until the main looper has run the
        // posted read.
        Util.startGetClipBoardString();
        assertTrue(Util.isGetClipBoardStringBusy());
        idle();
        assertFalse(Util.isGetClipBoardStringBusy());
        assertEquals("1. d4", Util.getClipBoardString());

        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip holding only a raw URI, and then an empty clipboard, must both give null instead
        // of text.
        cm.setPrimaryClip(ClipData.newRawUri("uri", Uri.parse("content://x/y")));
        Util.startGetClipBoardString();
        idle();
        assertNull(Util.getClipBoardString());
        cm.clearPrimaryClip();
        Util.startGetClipBoardString();
        idle();
        assertNull(Util.getClipBoardString());
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round so
     * results posted there arrive; returns the text and the error code as a pair.
     */
    Object[] http(String url) throws Exception {
        Util.startHttpAsync(url);
        for (int i = 0; i < 500 && Util.isHttpBusy(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(Util.isHttpBusy());
        return new Object[] {Util.getHttpText(), Util.getHttpErrCode()};
    }

    @Test
    public void httpAnswersTextOrAnError() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each row is a path, the status to answer with and the encoding of TEXT in the body.
        String[][] pages = {{"/utf8", "200", "UTF-8"}, {"/sjis", "200", "Shift_JIS"}, {"/missing", "404", "UTF-8"},
                {"/chunked", "200", "UTF-8"}, {"/big", "200", "UTF-8"}};
        for (String[] page : pages) {
            server.createContext(page[0], exchange -> {
                byte[] body = TEXT.getBytes(page[2]);
                // One byte over one megabyte.
                if (page[0].equals("/big")) body = new byte[1024 * 1024 + 1];
                // A length of 0 makes HttpServer send the body chunked, so the /chunked answer
                // carries no Content-Length.
                exchange.sendResponseHeaders(Integer.parseInt(page[1]), page[0].equals("/chunked") ? 0 : body.length);
                try {
                    exchange.getResponseBody().write(body);
                } finally {
                    exchange.close();
                }
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Both encodings decode to the same TEXT with code 0; the 404, the answer without a
            // length and the over-size body all give null and -1.
            assertArrayEquals(new Object[] {TEXT, 0}, http(base + "/utf8"));
            assertArrayEquals(new Object[] {TEXT, 0}, http(base + "/sjis"));
            assertArrayEquals(new Object[] {null, -1}, http(base + "/missing"));
            assertArrayEquals(new Object[] {null, -1}, http(base + "/chunked"));
            assertArrayEquals(new Object[] {null, -1}, http(base + "/big"));
        } finally {
            server.stop(0);
        }
        // Once the server is stopped the same address gives null and -1, as does a string that is
        // no URL.
        assertArrayEquals(new Object[] {null, -1}, http(base + "/utf8"));
        assertArrayEquals(new Object[] {null, -1}, http("not a url"));
    }

    @Test
    public void openPicksARecord() throws Exception {
        Util.startStorageAccessFrameworkOpen();
        assertTrue(Util.isBusySAF());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // receiveResult delivers the result at once, so the busy flag is already clear on the next
        // line.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document("open.pgn", TEXT)));
        assertFalse(Util.isBusySAF());
        // 0 marks a document read; the refusal and cancel tests below expect -1 with null text.
        assertEquals(0, Util.getResultSAF());
        assertEquals(TEXT, Util.getDataTextSAF());
    }

    /** Picks the named document to open, and checks that it is refused with the read-error toast. */
    void assertOpenRefuses(String name) throws Exception {
        Util.startStorageAccessFrameworkOpen();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(document(name, TEXT)));
        assertEquals(main.getString(R.string.STR_FILE_READ_ERR), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, Util.getResultSAF());
        assertNull(Util.getDataTextSAF());
    }

    @Test
    public void openRefusesOtherNamesAndCancels() throws Exception {
        // A name not ending in .pgn is refused even though its content is a readable record.
        assertOpenRefuses("open.txt");

        Util.startStorageAccessFrameworkOpen();
        // A cancelled pick with no data clears the busy flag and reports -1.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(Util.isBusySAF());
        assertEquals(-1, Util.getResultSAF());
    }

    @Test
    @Config(shadows = ShadowPipeDescriptor.class)
    public void openRefusesARecordOfUnknownSize() throws Exception {
        assertOpenRefuses("pipe.pgn");
    }

    @Test
    public void saveWritesTheChosenDocument() throws Exception {
        Util.startStorageAccessFrameworkSave("game.pgn", TEXT);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        assertEquals("game.pgn", request.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The chosen target is an empty document; once the result arrives the code writes TEXT
        // into it and reports the document's name as the result text.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document("saved.pgn", "")));
        assertEquals(0, Util.getResultSAF());
        assertEquals("saved.pgn", Util.getDataTextSAF());
        // document() placed saved.pgn under the external files cache folder, so the written text
        // is read back from there as UTF-8.
        assertEquals(TEXT, new String(Files.readAllBytes(new File(main.getExternalFilesDir(null), "cache/saved.pgn").toPath()), "UTF-8"));
    }

    @Test
    public void pathsAndSavedText() throws Exception {
        assertEquals(main.getExternalFilesDir(null).getPath(), Util.getPathForSD());
        assertTrue(new File(Util.getGameSavePath()).isDirectory());
        String path = Util.getPathForSD("save/a.pgn");
        // The fourth argument true appends, giving "ab"; the three-argument call at the next step
        // replaces the content, leaving "c".
        assertTrue(Util.saveText(path, "a", "UTF8"));
        assertTrue(Util.saveText(path, "b", "UTF8", true));
        assertEquals("ab", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        assertTrue(Util.saveText(path, "c", "UTF8"));
        assertEquals("c", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }

    @Test
    public void languages() {
        assertEquals("1.0.7", Util.getAppVerStr());
        assertTrue(Util.isDefLang("en"));
        assertEquals("en", Util.getAppleLanguage());
        // With a Chinese default locale the language tag carries the script, zh-Hans or zh-Hant,
        // and English no longer counts as the default language.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh-Hans", Util.getAppleLanguage());
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("zh-Hant", Util.getAppleLanguage());
        assertFalse(Util.isDefLang("en"));
    }

    @Test
    public void lowMemoryIsBelowTwiceTheThreshold() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.threshold = 100;
        // Low means below twice the threshold: with threshold 100, 199 is low and 200 is not.
        info.availMem = 199;
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);
        assertTrue(Util.checkLowMemory());
        info.availMem = 200;
        shadowOf(am).setMemoryInfo(info);
        assertFalse(Util.checkLowMemory());
    }

    @Test
    public void screenSizes() {
        int status = Util.getStatusBarHeight();
        assertTrue(status > 0);
        assertTrue(Util.getNavigationBarHeight() > 0);
        android.graphics.Point screen = Util.getScreenSize();
        // The view height is the longer screen side less the status bar; with FLAG_FULLSCREEN the
        // status bar is no longer taken off.
        assertEquals(Math.max(screen.x, screen.y) - status, Util.getViewSize().y);
        main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(Math.max(screen.x, screen.y), Util.getViewSize().y);

        ShadowDisplay display = shadowOf(main.getWindowManager().getDefaultDisplay());
        // With a real height 100 pixels above the screen size, the view height becomes that real
        // height less the navigation bar.
        display.setRealHeight(screen.y + 100);
        assertEquals(screen.y + 100 - Util.getNavigationBarHeight(), Util.getViewSize().y);

        int dpi = main.getResources().getDisplayMetrics().densityDpi;
        // The first argument is 600 or 599 dp converted to pixels at the display's density (dpi /
        // 160 pixels per dp), e.g. at 160 dpi 600 pixels is a tablet and 599 is not.
        assertTrue(Util.isTablet(600 * dpi / 160, 2000));
        assertFalse(Util.isTablet(599 * dpi / 160, 2000));

        // Each rotation at index i must map to the orientation at the same index in the next
        // array.
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
        for (int i = 0; i < rotations.length; i++) {
            display.setRotation(rotations[i]);
            assertEquals(orientations[i], Util.getScreenOrientation());
        }
    }

    @Test
    public void webPageAndItsLinks() {
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("URL_STR", "https://page.unbalance.invalid/")).setup();
        WebActivity activity = web.get();
        FrameLayout frame = activity.findViewById(R.id.frameLayout1);
        WebView view = (WebView) frame.getChildAt(0);
        assertEquals("https://page.unbalance.invalid/", shadowOf(view).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle());

        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // mailto links open a chooser wrapping ACTION_SENDTO and tel links an ACTION_VIEW, both
        // consumed; another https link is left to the WebView and keeps the activity; a market
        // link is opened and finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@unbalance.invalid"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:0123"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://other.unbalance.invalid/"));
        assertFalse(activity.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // Destroying the activity must destroy the WebView and take it out of its frame.
        web.pause().stop().destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals(0, frame.getChildCount());
    }
}
