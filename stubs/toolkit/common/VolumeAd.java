/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package toolkit.common;

import android.app.Activity;
import android.util.Log;

import gamesdk.core.ad.AdManager;

public class VolumeAd {
    public VolumeAd(Activity activity) {
    }

    public String volumeDownAction() {
        return "volume_down";
    }

    public String volumeUpAction() {
        return "volume_up";
    }

    public void handle(String action) {
        Log.i("VolumeAd", "ad for " + action);
        AdManager.getInstance().showAd();
    }
}
