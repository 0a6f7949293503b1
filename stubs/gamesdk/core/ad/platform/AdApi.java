/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package gamesdk.core.ad.platform;

import android.app.Activity;
import android.app.AlertDialog;

import gamesdk.core.ad.platform.listener.AdLoadListener;
import gamesdk.core.ad.platform.listener.RewardListener;
import toolkit.common.SdkLifecycle;

public class AdApi {
    private static final AdApi instance = new AdApi();

    public static AdApi getInstance() {
        return instance;
    }

    public void showInterstitial(String posId, int type, final AdLoadListener listener) {
        Activity activity = SdkLifecycle.getActivity();
        if (activity == null || activity.isFinishing()) {
            listener.onError("no activity for " + posId);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Ad: " + posId)
                .setPositiveButton("Close", (dialog, which) -> listener.onClose())
                .show();
        listener.onShow(posId);
    }

    public void showRewardVideo(Activity activity, String posId, final RewardListener listener) {
        if (activity.isFinishing()) {
            listener.onFailed("activity is finishing");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Video ad: " + posId)
                .setPositiveButton("Get reward", (dialog, which) -> listener.onReward(posId))
                .setNegativeButton("Skip", (dialog, which) -> listener.onCancel("skipped"))
                .show();
    }
}
