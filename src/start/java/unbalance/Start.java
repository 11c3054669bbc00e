// Starts the app under Robolectric as Android would: the manifest's launcher activity, with an
// optional .pgn file as the launch Intent's data, on to MainActivity. Not a test.
// Run: mvn -q test-compile exec:exec [-Dpgn=FILE]
package unbalance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("start.pgn", args[0]);
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The launcher's Intent, with data as an ACTION_VIEW's data when it is given. */
    static Intent launchIntent(Uri data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (data != null) intent.setAction(Intent.ACTION_VIEW).setData(data);
        return intent;
    }

    /** Launches the app and returns the activity on screen once the logo has gone. */
    static Activity launch(Uri data) throws Exception {
        Intent intent = launchIntent(data);
        Activity logo = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        System.out.println("on screen: " + logo.getLocalClassName());

        // The user grants the storage permission when the system asks.
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        if (request != null) {
            shadowOf(logo.getApplication()).grantPermissions(request.requestedPermissions);
            logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        Intent next = next(logo);
        Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("on screen: " + activity.getLocalClassName() + " (resumed)");
        return activity;
    }

    /** Runs the main looper through the logo's fade-in, hold and fade-out; returns the next activity's Intent. */
    static Intent next(Activity logo) {
        Intent next = null;
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(logo).getNextStartedActivity();
        }
        return next;
    }

    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    @Test
    public void run() throws Exception {
        String pgn = System.getProperty("start.pgn");
        launch(pgn == null ? null : Uri.fromFile(new File(pgn)));
    }
}
