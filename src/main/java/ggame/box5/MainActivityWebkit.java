/*
 * Hosts the H5 game in the platform WebView, the host the launch screen opens on Android 6.0 and
 * above. It follows the same steps as MainActivity for setup, page loading, touch routing to
 * AdManager, Back handling through ExitManager, volume keys through VolumeAd and lifecycle
 * forwarding. H5Bridge receives this view through setSystemWebView. In addition, successHandler
 * turns any posted Message into an SDK.AdSuccess1() call on the static currentWebView. The statics
 * activity, context and currentWebView name the most recently created instance until onDestroy
 * clears them.
 */
package ggame.box5;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import gamesdk.core.exit.ExitListener;
import gamesdk.core.exit.ExitManager;
import gamesdk.core.ad.AdManager;

import toolkit.common.VolumeAd;
import toolkit.common.SdkLifecycle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class MainActivityWebkit extends Activity {

    public WebView webView;


    public ViewGroup container;
    public TextView titleView;
    public String tag = "adsdk-open-";
    public static boolean enabled = true;
    /**
     * These statics are set in onCreate and cleared in onDestroy only when the destroyed instance
     * is still the one they point to.
     */
    public static Context context;
    public static Activity activity;


    public WebSettings webSettings;
    public VolumeAd adHelper;

    /**
     * Returns the device's ANDROID_ID secure setting string through Settings.System.getString.
     */
    public static String getIMEI(Context context) {
        return android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * 判断当前网络是否已连接
     */
    public static boolean isNetworkAvailable(Context context) {

        // Returns false when there is no ConnectivityManager or no active network. Otherwise it
        // requires both isConnected and the CONNECTED state.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;

    }


    /**
     * Blocks until the system ping ends (count 3, 100-second deadline) and reads all of its output
     * first. It returns true only for exit status 0. The finally block still destroys the process
     * and logs the result when true is returned early.
     */
    public static final boolean ping() {

        String result = null;
        Process p = null;

        try {
            String ip = "www.baidu.com";// ping 的地址
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次

            // 读取ping的内容
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            System.out.println("------ping-----result content : " + stringBuffer.toString());
            // ping的状态

            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            if (p != null) {
                p.destroy();
            }
            System.out.println("------result-----result =  " + result);
        }
        return false;

    }

    /**
     * AdManager gets each touch before the WebView; a true result consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (AdManager.getInstance().handleTouchEvent(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Built on the thread creating the activity, normally the main thread, so handleMessage runs
     * there. The message's what and content are ignored. onDestroy removes pending messages before
     * the statics are cleared, so none runs against a null view.
     */
    public Handler successHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String script = "SDK.AdSuccess1();";
                    // Uses the static view rather than the webView field, so the script goes to
                    // the most recently created instance.
                    MainActivityWebkit.currentWebView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });
        }
    };

    public boolean loaded = false;
    public String url = "";
    public boolean flag = false;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = this;
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.setFocusableInTouchMode(true);
        this.webView.setFocusable(true);

        String cacheDirPath = this.getApplication().getCacheDir().getAbsolutePath();
        getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

        // 设置缓存路径

        this.webView.getSettings().setAppCachePath(cacheDirPath);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Only the last setCacheMode call counts: cached resources are used when present, and the
        // network otherwise.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        this.webView.getSettings().setAllowFileAccess(true);

        webSettings = webView.getSettings();
        //设置自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Dividing the ms clock by 10000 makes t change every 10 seconds; for example, 123456789
        // ms gives t=12345. This gives index.html a fresh URL at each step so a stale cached copy
        // is not reused.
        webView.loadUrl("https://res.h5game.example/apk/h5res/ZhaoHuoGuo/common/index.html?" + "t=" + new Date().getTime() / 10000);
        setContentView(this.webView);

        // init stores this activity for bridge UI work, and setSystemWebView lets runJavascript
        // reach this view when no TBS view is set.
        H5Bridge.getInstance().init (this);
        H5Bridge.getInstance().setSystemWebView(webView);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Page JavaScript reaches the singleton bridge as window.androidBridge, limited to its
        // @JavascriptInterface methods.
        this.webView.addJavascriptInterface(H5Bridge.getInstance(), "androidBridge");


        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                    System.out.println("加载进度" + progress);
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";
                    System.out.println("加载进度" + progress);
                    Log.i("h5ad", "" + container);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String _title) {

                System.out.println("标题在这里");

            }
        });
        //设置WebViewClient类, 用于处理各种通知、请求等事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("结束加载了");


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("开始加载了");
            }

            // Replaces the client set above. Returning false loads game-origin URLs in this view,
            // and returning true drops every other navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // androidBridge 只留给游戏页面
                return !url.startsWith("https://res.h5game.example/");
            }
        });


        // adHelper handles volume keys, and currentWebView lets successHandler and outside code
        // reach this view.
        adHelper = new VolumeAd(this);
        currentWebView = webView;
    }

    public static WebView currentWebView;

    /**
     * Uses the same teardown as MainActivity: blank page, clear history, detach, destroy. It also
     * removes every pending successHandler message and callback (the null token matches all).
     */
    @Override
    public void onDestroy() {
        if (null != webView) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        successHandler.removeCallbacksAndMessages(null);
        if (activity == this) {
            activity = null;
            context = null;
            currentWebView = null;
        }
        super.onDestroy();

    }

    /**
     * Consumes Back to show the exit dialog, and finishes only on exitGame. Volume keys trigger
     * adHelper and still return false, so the system adjusts the volume as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("-------------onKeyDown--------keyCode" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
            Log.d(tag, "用户点击返回按钮");
            ExitManager.getInstance().showExit(MainActivityWebkit.this, new ExitListener() {
                @Override
                public void exitGame() {
                    finish();
                }
            });
            return true;
        }


        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adHelper.handle(adHelper.volumeDownAction());
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            adHelper.handle(adHelper.volumeUpAction());
        }

        return false;
    }

    /**
     * The WebView is paused before the activity; SdkLifecycle then refreshes with the static
     * activity.
     */
    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
        SdkLifecycle.refresh(activity);
    }

    /**
     * Resumes the view and the process-wide WebView timers before super.onResume, then refreshes
     * SdkLifecycle.
     */
    @Override
    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
        SdkLifecycle.refresh(activity);
    }
}
