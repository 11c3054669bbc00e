/*
 * Static helpers for the app, most of which reach the running activity through MainActivity.app():
 * debug logging and memory dumps, app storage paths and cache clearing, text saving, locale and
 * version queries, screen and system-bar measurements, UTF-8/Shift_JIS detection, and text I/O
 * through content URIs. Clipboard reads are posted to a Handler and report back through volatile
 * fields, so a caller starts a read, polls the busy flag until it clears, then fetches the text.
 * The HTTP and Storage Access Framework methods only forward to MainActivity.app(), which holds
 * their state, and follow the same start, busy-check and fetch pattern.
 */
package unbalance;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

import jp.co.daldaro.android.chessunbcc.R;

class Util {
    /**
     * Logs only when MainActivity.DEBUG_LOG is set, so String.format is skipped otherwise, though
     * the arguments are still evaluated by the caller.
     */
    static void TRACE(String fmt, Object... args) {
        if (MainActivity.DEBUG_LOG) {
            Log.d(MainActivity.TAG_APP, String.format(fmt, args));
        }
    }
    static void STACK(Exception e) {
        e.printStackTrace();
    }
    //=========================================================================
    // デバッグ用表示
    //=========================================================================
    static void tarceMemoryInfo(Context context) {
        // Logs system-wide memory from ActivityManager, then the process heap figures from the two
        // helpers below, ending with an empty line as a separator.
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(mi);

        // MemoryInfo reports bytes, so dividing by 1024 gives KB.
        TRACE("availMem=%fKB", mi.availMem / 1024f);
        TRACE("lowMemory=%d", mi.lowMemory ? 1 : 0);
        TRACE("threshold=%fKB", mi.threshold / 1024f);

        traceRuntimeMemoryInfo();
        traceDebugMemoryInfo();

        TRACE("");
    }
    static void traceRuntimeMemoryInfo() {
        Runtime r = Runtime.getRuntime();

        // Runtime reports bytes; for example, a maxMemory of 268435456 logs as 262144.000000KB.
        TRACE("totalMemory=%fKB", r.totalMemory() / 1024f);
        TRACE("freeMemory=%fKB", r.freeMemory() / 1024f);
        TRACE("maxMemory=%fKB", r.maxMemory() / 1024f);
    }
    static void traceDebugMemoryInfo() {
        // The native heap sizes are in bytes and are logged as KB.
        TRACE("getNativeHeapFreeSize=%fKB", Debug.getNativeHeapFreeSize() / 1024f);
        TRACE("getNativeHeapAllocatedSize=%fKB", Debug.getNativeHeapAllocatedSize() / 1024f);
        TRACE("getNativeHeapSize=%fKB", Debug.getNativeHeapSize() / 1024f);

        Debug.MemoryInfo dmi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(dmi);
        // Debug.MemoryInfo fields are already in KB, so the same division by 1024 gives MB here.
        TRACE("dalvikPrivateDirty=%fMB", dmi.dalvikPrivateDirty / 1024f);
        TRACE("dalvikPss=%fMB", dmi.dalvikPss / 1024f);
        TRACE("dalvikSharedDirty=%fMB", dmi.dalvikSharedDirty / 1024f);

        TRACE("nativePrivateDirty=%fMB", dmi.nativePrivateDirty / 1024f);
        TRACE("nativePss=%fMB", dmi.nativePss / 1024f);
        TRACE("nativeSharedDirty=%fMB", dmi.nativeSharedDirty / 1024f);

        TRACE("otherPrivateDirty=%fMB", dmi.otherPrivateDirty / 1024f);
        TRACE("otherPss=%fMB", dmi.otherPss / 1024f);
        TRACE("otherSharedDirty=%fMB", dmi.otherSharedDirty / 1024f);

        TRACE("getTotalPrivateDirty=%fMB", dmi.getTotalPrivateDirty() / 1024f);
        TRACE("getTotalPss=%fMB", dmi.getTotalPss() / 1024f);
        TRACE("getTotalSharedDirty=%fMB", dmi.getTotalSharedDirty() / 1024f);
    }
    static String getPathForSD() {
        // Resolves to the app-specific directory on external storage, which needs no storage
        // permission and is removed with the app.
        File files = MainActivity.app().getExternalFilesDir(null);
        return files.getPath();
    }
    static String getPathForSD(String filename) {
        // Joins with a plain "/", so filename should be relative; for example, "a.txt" gives
        // "<external files dir>/a.txt".
        return getPathForSD() + "/" + filename;
    }
    static String getGameSavePath() {
        // Uses the "game_save" subdirectory of the app's external files area, which the platform
        // creates if it is missing.
        File files = MainActivity.app().getExternalFilesDir("game_save");
        return files.getPath();
    }
    //=========================================================================
    // キャッシュ削除
    //=========================================================================
    static void removeCacheFiles() {
        // Clears the "cache" folder in both internal app storage and the external files directory;
        // either may be absent, which removeFiles ignores.
        removeFiles( new File(MainActivity.app().getFilesDir(), "cache") );
        removeFiles( new File(getPathForSD(), "cache") );
    }
    /**
     * Deletes only the direct children of path and leaves path itself in place; a missing path or
     * a plain file is a no-op.
     */
    static void removeFiles(File path) {
        if (path.exists() == false) return;
        if (path.isDirectory() == false) return;
        for (String FileName : path.list()) {
            TRACE("Util::removeFiles() filename='%s'", FileName);
            // A subdirectory that still holds files cannot be deleted this way, so it is only
            // logged as an error and the loop goes on.
            if (new File(path, FileName).delete() == false) {
                TRACE("[ERROR] Util::removeFiles() filename='%s'", FileName);
            }
        }
    }
    //=========================================================================
	// テキスト保存
    //=========================================================================
    static boolean saveText(String path, String saveText, String TextCode, boolean append) {
        TRACE("\u4fdd\u5b58\u30d5\u30a1\u30a4\u30eb\u540d:%s", path);


        // Writes saveText to path in the charset named by TextCode, replacing the file or adding
        // to its end when append is true; the result is true only when the write completes.
        File outFile = new File(path);
        File outDir = outFile.getParentFile();
        // Parent folders are created first so a first save into a new directory works; the mkdirs
        // result is ignored because a failure shows up as an exception when the file is opened.
        outDir.mkdirs();

        try (FileOutputStream out = new FileOutputStream(outFile, append)) {
            // An unknown charset name throws UnsupportedEncodingException here, inside the try, so
            // the method returns false instead of propagating it.
            OutputStreamWriter writer = new OutputStreamWriter(out, TextCode);
            BufferedWriter buf = new BufferedWriter(writer);
            buf.write(saveText);
            buf.flush();
            buf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
    static boolean saveText(String path, String saveText, String TextCode) {
        // Overwrites rather than appends.
        return saveText(path, saveText, TextCode, false);
    }
    //=========================================================================
    // バージョン文字列取得
    //=========================================================================
    static String getAppVerStr() {
        String versionName;
        try {
            // Reads versionName from this app's own package info; any failure falls back to
            // "0.0.0" so callers always get a non-null string.
            PackageInfo packageInfo = MainActivity.app().getPackageManager().
                    getPackageInfo(MainActivity.app().getPackageName(),
                            PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            versionName = "0.0.0";
        }
        return versionName;
    }
    //=========================================================================
    // 言語チェック
    //=========================================================================
    static boolean isDefLang(String lang) {
        // Compares only the language code of the default locale, so "ja" matches both ja_JP and
        // any other Japanese region.
        Locale defloc = Locale.getDefault();
        return defloc.getLanguage().equals(lang);
    }
    //=========================================================================
    // 言語IDの取得
    //=========================================================================
    static String getAppleLanguage() {
        Locale defloc = Locale.getDefault();
        String lang = defloc.getLanguage();
        // Locale.equals needs the exact language and country, so zh_CN gives "zh-Hans", zh_TW
        // gives "zh-Hant", and another Chinese locale such as zh_HK stays plain "zh".
        if (defloc.equals(Locale.SIMPLIFIED_CHINESE)) {
            lang += "-Hans";
        }
        else if (defloc.equals(Locale.TRADITIONAL_CHINESE)) {
            lang += "-Hant";
        }
        return lang;
    }
    //=========================================================================
    // 空きメモリチェック
    //=========================================================================
    static ActivityManager.MemoryInfo m_memoryInfo = new ActivityManager.MemoryInfo();
    static boolean checkLowMemory() {
        ActivityManager.MemoryInfo mi = m_memoryInfo;
        ActivityManager mgr = (ActivityManager) MainActivity.app().getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryInfo refills threshold on every call, so the doubling below applies once per
        // call and does not build up.
        mgr.getMemoryInfo(mi);

        // Uses a stricter limit than the system's: with a threshold of 100MB the limit becomes
        // 200MB, so 150MB free already counts as low here.
        mi.threshold *= 2L; // × 2

        // Only sets the flag; a lowMemory already reported true by the system is kept as it is.
        if (mi.availMem < mi.threshold)
            mi.lowMemory = true;

        if (mi.lowMemory == true) {
            // Dividing by 1048576 gives MB.
            TRACE("checkLowMemory: availMem=%fMB", mi.availMem / 1048576f );
            TRACE("checkLowMemory: lowMemory=%d", mi.lowMemory ? 1 : 0 );
            TRACE("checkLowMemory: threshold=%fMB", mi.threshold / 1048576f );
        }

        return mi.lowMemory;
    }

    //=========================================================================
    // 実画面サイズを取得
    //=========================================================================
    static Point getRealScreenSize() {
        // Returns the full physical display size including system bars, where the API level allows
        // it.
        Display display = MainActivity.app().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // API 17 and above have getRealSize; API 14 to 16 reach the raw size through reflection;
        // below that, or if reflection fails, the unset coordinates remain 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
            }
        }
        return size;
    }
    //=========================================================================
    // 有効画面サイズを取得
    //=========================================================================
    static Point getScreenSize() {
        // getSize excludes the area taken by system decorations such as the navigation bar.
        Display display = MainActivity.app().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
    //=========================================================================
    // バーのサイズを取得する
    //=========================================================================
    static int getNavigationBarHeight() {
        int h = 0;
        // Looks up the platform's own dimension by name; getIdentifier returns 0 when the device
        // has no such resource, and the size then stays 0.
        int id = MainActivity.app().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            h = MainActivity.app().getResources().getDimensionPixelSize(id);
        }

        return h;
    }
    static int getNavigationBarHeightLandscape() {
        int h = 0;
        // Same lookup as above for the landscape navigation-bar height.
        int id = MainActivity.app().getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        if (id > 0) {
            h = MainActivity.app().getResources().getDimensionPixelSize(id);
        }

        return h;
    }
    static int getNavigationBarWidth() {
        int w = 0;
        // Same lookup as above for the navigation-bar width.
        int id = MainActivity.app().getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (id > 0) {
            w = MainActivity.app().getResources().getDimensionPixelSize(id);
        }

        return w;
    }
    static int getStatusBarHeight() {
        int h = 0;
        // Same lookup as above for the status-bar height.
        int id = MainActivity.app().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            h = MainActivity.app().getResources().getDimensionPixelSize(id);
        }

        return h;
    }
    static void dumpBarSize() {
        // Logs all four system-bar sizes for inspection; nothing is returned or stored.
        int h1 = getNavigationBarHeight();
        int h2 = getNavigationBarHeightLandscape();
        int w = getNavigationBarWidth();
        int h3 = getStatusBarHeight();

        TRACE("dumpBarSize: navigationBarHeight=%d", h1);
        TRACE("dumpBarSize: navigationBarHeightLandscape=%d", h2);
        TRACE("dumpBarSize: navigationBarWidth=%d", w);
        TRACE("dumpBarSize: statusBarHeight=%d", h3);
    }
    //=========================================================================
    // 有効な画面サイズを取得
    //=========================================================================
    static Point getViewSize() {
        // Returns the drawable area in portrait terms: x is the short side and y the long side,
        // whatever the current rotation.
        Point viewSize = new Point();
        Point realSize = getRealScreenSize();
        Point size = getScreenSize();
        // A usable size smaller than the real size means a navigation bar is taking space. For
        // example, real 1080x2340 with usable 1080x2214 counts as shown, giving x=1080 and y=2340
        // minus the navigation-bar height.
        boolean isNavigationShow = ((realSize.x > size.x) || (realSize.y > size.y));
        if (isNavigationShow) {
            viewSize.x = Math.min(realSize.x, realSize.y);
            viewSize.y = Math.max(realSize.x,realSize.y);
            // Only the portrait navigation-bar height is subtracted, and always from the long
            // side.
            viewSize.y -= getNavigationBarHeight();
        } else {
            viewSize.x = Math.min(size.x, size.y);
            viewSize.y = Math.max(size.x,size.y);
        }
        boolean isFullScreen = true;
        // The flag is read from the main activity's window, so the result depends on whether
        // fullscreen has already been set there.
        if ((MainActivity.app().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            isFullScreen = false;
        }
        // フルスクリーンでなければステータスバー分を引く
        if (!isFullScreen) {
            viewSize.y -= getStatusBarHeight();
        }

        return viewSize;
    }
    //=========================================================================
    // 有効な画面サイズからタブレットか否かを取得(端末の解像度も見て判定する)
    // MainActivity::onCreate()呼び出し前に呼ばない事
    //=========================================================================
    static boolean isTablet(int vw, int vh) {
        // Converts the short side to dp as px*160/dpi and treats 600dp or more as a tablet. For
        // example, 1080px at 420dpi gives 411dp, not a tablet, and 1600px at 320dpi gives 800dp, a
        // tablet.
        int shortSize = Math.min(vw, vh);
        int densitydef = DisplayMetrics.DENSITY_DEFAULT; // 160
        int densityDpi = MainActivity.app().getResources().getDisplayMetrics().densityDpi;
        float density = MainActivity.app().getResources().getDisplayMetrics().density;
        // Multiplying before dividing keeps precision in integer arithmetic; the result is
        // truncated toward zero.
        int shortSizeDp = shortSize * densitydef / densityDpi;
        TRACE("isTablet: shortSize=%d densityDpi=%d shortSizeDp=%d density=%f densitydef=%d",
                shortSize, densityDpi, shortSizeDp, density, densitydef);
        return (shortSizeDp >= 600);
    }
    //=========================================================================
    // 画面の回転向きを取得
    //=========================================================================
    static int getScreenOrientation(){
        final Display display = MainActivity.app().getWindowManager().getDefaultDisplay();
        // getRotation gives the rotation from the display's natural orientation, which is portrait
        // on phones.
        final int  angle = display.getRotation();
        switch (angle) {
            case Surface.ROTATION_0: // portrait.
                return Configuration.ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90: // landscape
                return  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180: // reverse portrait
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270: // reverse landscape
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default: // unkwon, use portrait .
                return Configuration.ORIENTATION_PORTRAIT;
        }
    }
    //=========================================================================
    // テキストファイルの読み込み(UTF8 Shift-JIS判定)
    //=========================================================================
    // 指定した文字コードとして正しく変換できるか判断する
    static boolean isTextCode(byte[] _bArray, String _strEncode){
        try{
            // A decode followed by a re-encode gives back the same bytes only if every byte
            // sequence was valid in that charset; an unsupported charset name counts as no match.
            String strTemp = new String( _bArray , _strEncode);
            byte[] bTemp = strTemp.getBytes(_strEncode);
            return  Arrays.equals(bTemp, _bArray);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }
    public static int chkTextCodeNo(byte[] _baIN){
        // 対応しているコードを順次チェック
        if( isTextCode(_baIN, "UTF8" ) )
            return 0;
        if( isTextCode(_baIN, "Shift_JIS" ) )
            return 1;

        // 未対応コード
        return -1;
    }
    /**
     * Decodes with the named charset and returns "" instead of throwing if the name is not
     * supported.
     */
    public static String getStringData(byte[] _datas, String _strCode){
        String strResult = "";

        try{
            strResult = new String(_datas, _strCode);

        }catch(Exception e){
        }

        return strResult;
    }
    // ---------------------------------------------------------
    // クリップボード関連
    // ---------------------------------------------------------
    private static Handler    handler = new Handler();  // UIスレッドを利用する
    /**
     * Both fields are volatile because they are written in the posted Runnable and read by
     * whichever thread polls them.
     */
    static volatile String  strClipBoard = null;
    static volatile boolean isClipBoardBusy = false;
    static void startGetClipBoardString(){
        // The busy flag is set before posting so a poll made right after this call can never see a
        // stale false; the text is cleared so an old value is never returned.
        isClipBoardBusy = true;
        strClipBoard = null;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The text is stored before busy is cleared, so once a poller sees false the
                // result is ready; it may still be null if MainActivity returns null.
                strClipBoard = MainActivity.app().getClipBoardText();
                isClipBoardBusy = false;
                TRACE("ClipBoardBusy\u7d42\u4e86");
            }
        });

        TRACE("ClipBoardBusy\u958b\u59cb");
    }
    static boolean isGetClipBoardStringBusy(){
        // Callers poll this until it is false and only then read getClipBoardString.
        return isClipBoardBusy;
    }
    public static String getClipBoardString(){
        TRACE("\u30af\u30ea\u30c3\u30d7\u30dc\u30fc\u30c9\u30c6\u30ad\u30b9\u30c8>>\n%s\n<<", (strClipBoard==null)?"null":strClipBoard);
        return strClipBoard;
    }
    static void setClipBoardString(String strSetText){
        // Stored right away, so getClipBoardString returns it even before the clipboard is
        // updated.
        strClipBoard = strSetText;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the Runnable runs, not when it was posted, so two quick
                // calls both write the later text.
                MainActivity.app().setClipBoardString(strClipBoard);
            }
        });
    }
    // ---------------------------------------------------------
    // Storage Access Framework
    // ---------------------------------------------------------
    static String getFileNameFromUri(Context context, Uri uri) {
        String fileName = null;

        // A file: URI already carries the name in its path; other schemes such as content: ask the
        // provider for its display name.
        if( "file".equalsIgnoreCase( uri.getScheme() ) ){
            fileName = uri.getLastPathSegment();
        }else{
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
            try {
                // A null or empty cursor returns null; the finally block still closes the cursor
                // on this early return.
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                fileName = cursor.getString(index);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return fileName;
    }
    static void saveFileTextFromUri(Context context, Uri uri, String saveText) {
        ContentResolver resolver = context.getContentResolver();
        // The stream is opened through the resolver, so uri must be writable, for example one
        // granted by a save dialog; open and write failures are only logged and the caller gets no
        // result.
        try (OutputStream ostream = resolver.openOutputStream(uri)) {

            // No charset is given, so the platform default charset is used.
            BufferedWriter buf = new BufferedWriter(new OutputStreamWriter(ostream));
            buf.write(saveText);
            buf.flush();
            buf.close();
        } catch (FileNotFoundException e) {
            STACK(e);
        } catch (IOException e) {
            STACK(e);
        }
    }
    /**
     * Files over 1 MiB or of unknown size, and any open or read failure, show a toast and return
     * null. Otherwise the text is decoded as UTF-8 if valid, else as Shift_JIS. If neither fits, it
     * is decoded as UTF-8 anyway.
     */
    static String getFileTextFromUri(Context context, Uri uri) {
        String str = null;

        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor f = resolver.openFileDescriptor(uri, "r")) {
            FileDescriptor fd = f.getFileDescriptor();
            // getStatSize returns a long; the check below runs on the cast value.
            int size = (int)f.getStatSize();
            TRACE("size:%d", size);

            // 1024*1024 is 1048576 bytes. An unknown size is -1. The check runs before the buffer
            // is allocated, which bounds the array size and keeps the int cast in range.
            if (size < 0 || size > 1024 * 1024) {
                Toast.makeText(context, R.string.STR_FILE_READ_ERR, Toast.LENGTH_LONG).show();
                return null;
            }

            FileInputStream stream = new FileInputStream(fd);
            byte[] bytes = new byte[size];
            // readFully throws EOFException, an IOException, if the file gives fewer bytes than
            // reported, which leads to the error toast and a null result; an empty file reads as
            // "".
            new DataInputStream(stream).readFully(bytes);
            stream.close();

            // 0 means valid UTF-8, 1 valid Shift_JIS and -1 neither.
            int nTextCodeNo = chkTextCodeNo(bytes);
            TRACE("\u30c6\u30ad\u30b9\u30c8\u30b3\u30fc\u30c9No:%d", nTextCodeNo);
            if (nTextCodeNo == 0) {
                TRACE("UTF8");
                str = getStringData(bytes, "UTF8");
            }
            else
            if (nTextCodeNo == 1) {
                TRACE("Shift_JIS");
                str = getStringData(bytes, "Shift_JIS");
            }
            else {
                TRACE("UTF8\u3001Shift_JIS\u4ee5\u5916\uff08\u4eee\u3067UTF8\u3067");
                str = getStringData(bytes, "UTF8");
            }
        } catch (FileNotFoundException e) {
            STACK(e);
            Toast.makeText(context, R.string.STR_FILE_READ_ERR, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            STACK(e);
            Toast.makeText(context, R.string.STR_FILE_READ_ERR, Toast.LENGTH_LONG).show();
        }

        return str;
    }
    // ---------------------------------------------------------
    // HTTP通信
    // ---------------------------------------------------------
    public static void startHttpAsync(String strURL){
        // Forwards to MainActivity.app(); the request result is read later through the getters
        // below once isHttpBusy returns false.
        MainActivity.app().startHttpAsync(strURL);
    }
    public static String getHttpText(){
        return MainActivity.app().getHttpText();
    }
    public static int getHttpErrCode(){
        return MainActivity.app().getHttpErrCode();
    }
    public static boolean isHttpBusy(){
        return MainActivity.app().isHttpBusy();
    }
    //=========================================================================
    // Storage Access Framework(保存・読み込みのwrapper)
    //=========================================================================
    public static void startStorageAccessFrameworkOpen(){
        // Forwards to MainActivity.app(), which runs the open dialog and keeps the loaded text and
        // result code for getDataTextSAF and getResultSAF.
        MainActivity.app().startStorageAccessFrameworkOpen();
    }
    public static void startStorageAccessFrameworkSave(String strFilename, String strArgData){
        // Passes the suggested file name and the text to write to MainActivity.app().
        MainActivity.app().startStorageAccessFrameworkSave(strFilename, strArgData);
    }
    public static String getDataTextSAF(){
        return MainActivity.app().getDataTextSAF();
    }
    public static int getResultSAF(){
        return MainActivity.app().getResultSAF();
    }
    public static boolean isBusySAF(){
        // Reports the activity's busy state for the current SAF operation so callers can poll
        // before reading its result.
        return MainActivity.app().isBusySAF();
    }
}
