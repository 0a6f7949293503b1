/*
 * Launch screen that waits on a background thread until the application reports it is initialized,
 * then picks the game host by OS version. Android 6.0 (API 23) and above get MainActivityWebkit,
 * and older versions get MainActivity. The choice is also saved as the boolean "banben" in the
 * private "person" preferences, and the launch screen then finishes itself.
 */
package ggame.box5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.bjhd.lgxx.nearme.gamecenter.R;

public class FirstActivity extends Activity {
    public Context context;
    /**
     * Static reference to the most recently created launch screen, set in onCreate.
     */
    public static Activity instance;
    public boolean ready = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        setContentView(R.layout.first);
        SharedPreferences sp = this.context.getSharedPreferences("person", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        // Set before the thread starts, so in practice the loop below only waits on
        // MainApplication.initialized.
        ready = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 等待应用初始化完成后，按系统版本选择WebView内核
                while (true) {
                    // Polls every 100 ms. An interrupted sleep is ignored and the loop just checks
                    // again; break ends the thread after exactly one host activity is started.
                    if (MainApplication.initialized && ready) {
                        Intent intent;
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            editor.putBoolean("banben", true);
                            // commit writes synchronously, so the flag is stored before the next
                            // activity is launched.
                            editor.commit();
                            Log.e("app", "高版本==============");
                            intent = new Intent(FirstActivity.this, MainActivityWebkit.class);
                            startActivity(intent);
                            finish();
                            break;
                        } else {
                            editor.putBoolean("banben", false);
                            Log.e("app", "use x5 kit低版本6.0以下 来这里 =================");
                            editor.commit();
                            intent = new Intent(FirstActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        }

                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }).start();
    }


}
