// Stand-in for the game's native engine and renderer (library "app"), which is not in this repo:
// a Robolectric shadow of unbalance.App that takes each native method, keeps the last arguments
// handed to it and prints one line per call, so a run shows what the Java side hands the engine.
package unbalance;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "unbalance.App")
public class ShadowApp {
    static final Map<String, Object[]> s_last = new ConcurrentHashMap<>();

    static void call(String name, Object... args) {
        s_last.put(name, args);
        System.out.println("engine: " + name + Arrays.toString(args));
    }

    /** The arguments of the last call of that name, or null if none came. */
    public static Object[] last(String name) { return s_last.get(name); }

    @Resetter
    public static void reset() { s_last.clear(); }

    @Implementation protected static void __staticInitializer__() {}

    @Implementation protected static void setAppName(Object app, String p1) { call("setAppName", app, p1); }
    @Implementation protected static void setAppVerStr(String p) { call("setAppVerStr", p); }
    @Implementation protected static void setApkPath(Object app, String p1) { call("setApkPath", app, p1); }
    @Implementation protected static void setDocPath(String p) { call("setDocPath", p); }
    @Implementation protected static void setSharePath(String p) { call("setSharePath", p); }
    @Implementation protected static void setDefLang(String p) { call("setDefLang", p); }
    @Implementation protected static void setAssetMgr(android.content.res.AssetManager mgr) { call("setAssetMgr", mgr); }
    @Implementation protected static void setDefViewSize(int w, int h, float scale) { call("setDefViewSize", w, h, scale); }
    @Implementation protected static void setViewSize(int w, int h) { call("setViewSize", w, h); }
    @Implementation protected static void resume() { call("resume"); }
    @Implementation protected static void suspend() { call("suspend"); }
    @Implementation protected static void run() { call("run"); }
    @Implementation protected static void onMemoryWarning() { call("onMemoryWarning"); }
    @Implementation protected static void start() { call("start"); }
    @Implementation protected static void stop() { call("stop"); }
    @Implementation protected static void save() { call("save"); }
    @Implementation protected static void gc() { call("gc"); }
    @Implementation protected static void onStopSound(long cb) { call("onStopSound", cb); }
    @Implementation protected static void setDirectionType(int type, boolean isInit) { call("setDirectionType", type, isInit); }
    @Implementation protected static void setInputEvent(int act, int id, float x, float y, double t) { call("setInputEvent", act, id, x, y, t); }
    @Implementation protected static void setStartUpText(String text, long data) { call("setStartUpText", text, data); }
}
