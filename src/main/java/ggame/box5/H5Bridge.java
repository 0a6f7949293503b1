/*
 * Single shared object exposed to page JavaScript, which both game hosts register under the name
 * androidBridge. It turns page requests into ad and payment actions and replies by evaluating
 * script in whichever WebView was registered with it. init must be called first with the hosting
 * Activity, because every reply and the reward-video call go through that Activity's UI thread.
 * Replies pass through runJavascript, which prefers the TBS view and falls back to the system
 * view. Interstitials requested by AdManager are shown with a primary placement, and a backup
 * placement is tried on error.
 */
package ggame.box5;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import gamesdk.core.ad.AdCallback;
import gamesdk.core.ad.AdListener;
import gamesdk.core.ad.AdManager;
import gamesdk.core.ad.platform.AdApi;
import gamesdk.core.ad.platform.listener.AdLoadListener;
import gamesdk.core.ad.platform.listener.RewardListener;

/**
 * 提供给JS的调用类
 */
public class H5Bridge {

    public static long lastTime;
    public Activity activity;
    public static H5Bridge instance = null;
    public WebView tbsWebView;

    public android.webkit.WebView systemWebView;
    /**
     * Fixed callbacks sent to the page after a reward video: success on reward, failure on cancel
     * or error.
     */
    public final String successScript = "window.NativeBridge.successCallback();";
    public final String failedScript = "window.NativeBridge.failedCallback();";

    /**
     * If neither view is set, the script is dropped without notice. The empty value callbacks
     * discard whatever the script returns.
     */
    private void runJavascript(final String script) {
        if (tbsWebView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tbsWebView.evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });
        } else if (systemWebView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    systemWebView.evaluateJavascript(script, new android.webkit.ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });

                }
            });
        }
    }

    /**
     * Created lazily on first call and reused afterwards, so both hosts share the same activity
     * and view fields; the last init or setter call wins.
     */
    public static H5Bridge getInstance() {
        if (instance == null)
            instance = new H5Bridge();
        return instance;
    }

    /**
     * Posts to the UI thread, and runJavascript posts once more, so the script runs on a later
     * pass of the main looper.
     */
    private void notifyPaySuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String script = "GameData.jsBridge.paySuccess(1);";
                Log.w("Adv", script);
                runJavascript(script);
            }
        });
    }

    @JavascriptInterface
    public void exitGame() {
        System.out.println("JS调Java退出");
    }

    /**
     * Stores the activity used by every later UI-thread call, then sets up AdManager with a
     * listener that shows interstitials itself instead of leaving them to AdManager.
     */
    public void init(Activity activity) {
        this.activity = activity;
        AdManager.getInstance().setRatio(0.03f);
        AdManager.getInstance().init(activity, false, new AdListener() {
            @Override
            public boolean isConsumed() {
                return false;
            }

            @Override
            public boolean showAd(AdCallback callback) {
                Log.e("App", "自己显示interAd");
                AdApi.getInstance().showInterstitial("INTERSTITIAL_POS_ID", 1, new AdLoadListener() {
                    // Held per listener, so each showAd call can complete its callback at most
                    // once.
                    boolean completed;

                    // 点击或关闭只算一次完成，备用广告也共用这一次
                    void complete() {
                        if (callback != null && !completed) {
                            completed = true;
                            callback.onComplete();
                        }
                    }

                    // When the primary placement fails, the backup placement is tried once. Its
                    // click and close go to the same complete(), and its own error ends the chain
                    // without completing the callback.
                    @Override
                    public void onError(String msg) {
// 错误
                        AdApi.getInstance().showInterstitial("INTERSTITIAL_BACKUP_POS_ID", 1, new AdLoadListener() {
                            @Override
                            public void onError(String msg) {
// 错误

                            }

                            @Override
                            public void onShow(String msg) {

                            }

                            @Override
                            public void onClick() {
                                complete();

                            }

                            @Override
                            public void onClose() {
                                complete();
                            }
                        });
                    }

                    @Override
                    public void onShow(String msg) {

                    }

                    @Override
                    public void onClick() {
                        complete();
// 点击

                    }

                    @Override
                    public void onClose() {
                        complete();

                    }
                });

                // Returned as soon as the show is requested, before any ad has loaded. Completion
                // is reported later through callback.
                return true;
                // 插页广告是否显示了 返回true
            }


        });
    }

    public void setSystemWebView(android.webkit.WebView systemWebView) {
        this.systemWebView = systemWebView;
    }

    public void setTbsWebView(WebView tbsWebView) {
        this.tbsWebView = tbsWebView;
    }

    @JavascriptInterface
    public void onShowAd(int i) {
        Log.i("jsbridge", "onShowAd: i == " + i);

    }

    /**
     * Every pay call is reported back as a success right away, whatever the code; the value is
     * only logged.
     */
    @JavascriptInterface
    public void pay(int code) {
        Log.i("jsbridge", "pay: i == " + code);
        notifyPaySuccess();
    }

    /**
     * Must run after init, because activity is used both to reach the UI thread and as the ad's
     * context. Cancel and failure both send failedScript, and only onReward sends successScript.
     */
    @JavascriptInterface
    public void showRewardVideo() {
        System.out.println("JS调Java视频广告");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdApi.getInstance().showRewardVideo(activity,"REWARD_VIDEO_POS_ID", new RewardListener() {
                    @Override
                    public void onCancel(String msg) {
                        if (!TextUtils.isEmpty(failedScript)) {
                            runJavascript(failedScript);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Toast.makeText(activity, "暂无广告...", Toast.LENGTH_SHORT).show();
                        Log.e("oppoAdutil", "视频广告失败" + msg);
                        if (!TextUtils.isEmpty(failedScript)) {
                            runJavascript(failedScript);
                        }
                    }

                    @Override
                    public void onReward(Object... objects) {
// 奖励是否正常发放
                        runJavascript(successScript);
                    }
                });
            }
        });
    }

    /**
     * Fixed asset path returned to the page.
     */
    @JavascriptInterface
    public String getLogoName() {
        return "logo/nddkdzs.png";
    }

    @JavascriptInterface
    public boolean isBaiBao() {
        return false;
    }
}
