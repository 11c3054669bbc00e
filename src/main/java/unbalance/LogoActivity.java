/*
 * Shows a splash logo, then opens MainActivity with any .pgn text the app was launched with.
 * onCreate sets Remote Config defaults and starts an asynchronous fetch, then on Marshmallow
 * (VERSION_CODES.M) and later asks for read-storage permission; the granted, denied and
 * older-version paths all end in startApp. startApp reads the launch URI into m_sStartUpText, then
 * runs a one-second fade-in, a one-second pause and a one-second fade-out. startNextActivity then
 * stores the text and the Remote Config graphics value in the CAppData application object, starts
 * MainActivity and finishes this activity.
 */
package unbalance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import jp.co.daldaro.android.chessunbcc.R;

// ロゴ表示
public class LogoActivity extends Activity {

    private ImageView logoImage;
    /**
     * Created on the main thread with the no-argument constructor, so it posts startRunnable back
     * to the main thread's looper.
     */
    private final Handler handler = new Handler();
    private Runnable startRunnable = new Runnable(){
        public void run(){
            startFadeOut();
        }
    };

    static void TRACE( String format, final Object... args )
    {
        Util.TRACE( format, args );
    }

    // 権限チェックコード
    private final int REQUEST_PERMISSION = 1000;

    private String msgPermission;
    private String errPermission;

    /**
     * Static field holding the launched .pgn file's text, or null; startApp resets it so text from
     * an earlier launch does not carry over.
     */
    static String m_sStartUpText;


    public static boolean isMarshmallowOrNewer()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    private static final String permissonString = Manifest.permission.READ_EXTERNAL_STORAGE;


    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );


        // Remote Configの初期化
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With developer mode off, the check below keeps cacheExpiration at 3600, so a fetch
        // within an hour of the last one may reuse cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        Map<String, Object> defaultConfigMap = new HashMap<>();
        // getLong returns this 0 until a fetched value has been activated.
        defaultConfigMap.put("chessunbcc_default_graphics2", 0);
        mFirebaseRemoteConfig.setDefaults(defaultConfigMap);

        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The listener is tied to this activity and is removed when it stops. Fetching may still
        // be running when startNextActivity reads the value, in which case the default or an
        // earlier activated value is used.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated
                            // before newly fetched values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                            // On failure nothing is activated, so the earlier values stay in
                            // effect.
                            TRACE("Remote Config から値取得");
                        }
                    }
                });

        TRACE("LogoActivity");

        setContentView(R.layout.main_logo);

        logoImage = findViewById(R.id.main_logo);
        // The logo stays hidden until startApp shows it just before the fade-in.
        logoImage.setVisibility(View.INVISIBLE);

        msgPermission = getString(R.string.permissionMsg);
        errPermission = getString(R.string.permissionMsgErr);

        // Runtime permission requests exist only from M onward; earlier versions grant permissions
        // at install.
        if( isMarshmallowOrNewer() )
        {
            checkPermission();
        }
        else
        {
            //マシュマロより前
            startApp();
        }
    }

    // 権限チェック
    public void checkPermission()
    {
        // 既に許可している
        if(ContextCompat.checkSelfPermission(this, permissonString)
                == PackageManager.PERMISSION_GRANTED)
        {
            startApp();
        }
        else
        {
            // 許可・拒否
            requestPermission();
        }
    }

    /**
     * パーミッションの許可を取る
     */
    private void requestPermission()
    {
        // 以前に1度拒否されている
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissonString))
        {
            // 許可を求めるダイアログ表示
            requestPermissonMsgBox();
        }
        else
        {
            // shouldShowRequestPermissionRationale is false both on the first request and after
            // the user chose not to be asked again, so both cases go straight to the system
            // dialog.
            requestUsePermission();
        }
    }

    DialogInterface.OnClickListener getClickListenerForRequestPermisson()
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                TRACE("パーミッション設定リクエスト");
                requestUsePermission();
            }
        };
    }

    /**
     * ユーザーの許可を求める
     */
    void requestPermissonMsgBox()
    {
        // The dialog has one OK button and msgBox makes it non-cancelable, so the only way out is
        // OK, which sends the system request.
        msgBox( getString( R.string.permissionTitle ), msgPermission, getClickListenerForRequestPermisson(), "OK", null, null, 0 );
    }

    void requestUsePermission()
    {
        // The answer arrives in onRequestPermissionsResult with code REQUEST_PERMISSION (1000).
        ActivityCompat.requestPermissions(this, new String[]{permissonString}, REQUEST_PERMISSION);
    }

    // 権限設定チェックコールバック
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Other request codes are ignored. An empty grantResults, as when the request is
        // interrupted, counts as denied. startApp runs in both outcomes, so the app also starts
        // without the permission.
        switch(requestCode)
        {
            case REQUEST_PERMISSION:
                // 権限を取得した場合
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    TRACE("許可された");
                }
                else
                {
                    // 権限を取得できなかった場合
                    TRACE("拒否された");
                    Toast toast = Toast.makeText(this, errPermission, Toast.LENGTH_SHORT);
                    toast.show();
                }
                startApp();
                break;
        }
    }

    void msgBox( String title,
                 String text,
                 DialogInterface.OnClickListener clickListener,
                 String bt1, String bt2, String bt3, int icon )
    {
        // A null title or zero icon is skipped. Each non-null label adds a positive, negative or
        // neutral button sharing clickListener, so if more than one is set, the listener must tell
        // them apart by which.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        if (title != null)
        {
            alert.setTitle(title);
        }

        alert.setMessage( text );

        if( icon != 0 )
        {
            alert.setIcon(icon);
        }

        // ボタン設定
        if( bt1 != null )
        {
            alert.setPositiveButton( bt1, clickListener);
        }

        if( bt2 != null )
        {
            alert.setNegativeButton( bt2, clickListener );
        }

        if( bt3 != null )
        {
            alert.setNeutralButton( bt3, clickListener );
        }

        // バックボタンでキャンセルを許さない
        alert.setCancelable(false);

        alert.show();
    }


    void startApp()
    {

        Intent intent = getIntent();

        // 起動時に渡されたデータ
        Uri uri = intent.getData();

        m_sStartUpText = null;

        if(uri == null)
        {
            TRACE( "uri null" );
        }
        else
        {
            String scheme = uri.getScheme();

            // Uriからファイル名を取得する
            String fname = Util.getFileNameFromUri( this, uri );

            // A null file name gives neither a toast nor text. The match is case-sensitive, so
            // "game.PGN" is rejected with an error toast. A .pgn name is read only for the file
            // and content schemes; any other scheme leaves the text null.
            if( fname != null )
            {
                if( !fname.endsWith( ".pgn" ))
                {
                    Toast toast = Toast.makeText(this, R.string.STR_FILE_READ_ERR, Toast.LENGTH_LONG);
                    toast.show();
                }
                else
                {
                    if( "file".equals(scheme) )
                    {
                        TRACE("file: %s", uri.getPath());
                        m_sStartUpText = Util.getFileTextFromUri(this, uri);
                    }
                    else if( "content".equals(scheme))
                    {
                        TRACE("content: %s", uri);
                        TRACE("content path: %s", uri.getEncodedPath());

                        m_sStartUpText = Util.getFileTextFromUri(this,uri);
                    }
                }
            }

            TRACE("ファイル名: %s", fname);
        }

        logoImage.setVisibility(View.VISIBLE);
        startFadeIn();

    }

    void startFadeIn(){
        // The fade-in lasts 1000 ms; when it ends, startRunnable is posted to run after another
        // 1000 ms, which starts the fade-out.
        AlphaAnimation anime = new AlphaAnimation(0f,1f);
        anime.setDuration(1000);
        anime.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(startRunnable, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        logoImage.startAnimation(anime);
    }

    void startFadeOut(){
        AlphaAnimation anime = new AlphaAnimation(1f,0f);
        anime.setDuration(1000);
        anime.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not fill after, so without this line the logo would snap back
                // to full opacity once the fade-out ends.
                logoImage.setVisibility(View.INVISIBLE);
                startNextActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        logoImage.startAnimation(anime);
    }


    CAppData m_AppData;

    void startNextActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        // The manifest's application class must be CAppData, or this cast throws
        // ClassCastException.
        m_AppData = ((CAppData)getApplication());
        m_AppData.setStartUpText(m_sStartUpText);


        // remote config を使いグラフィックを切り替える。
        long graphics = mFirebaseRemoteConfig.getLong("chessunbcc_default_graphics2");
        TRACE("Remote Config から値取得 startNextActivity %d", graphics);


        m_AppData.setDefaultGraphics(graphics);

        startActivity(intent);

        // 終わらせる（戻るキーでこの画面には戻らない）
        finish();
    }
}
