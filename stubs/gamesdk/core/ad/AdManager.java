/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package gamesdk.core.ad;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Random;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private final Random random = new Random();
    private float ratio;
    private AdListener listener;

    public static AdManager getInstance() {
        return instance;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void init(Activity activity, boolean debug, AdListener listener) {
        this.listener = listener;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && random.nextFloat() < ratio && showAd();
    }

    public boolean showAd() {
        if (listener == null || listener.isConsumed()) {
            return false;
        }
        return listener.showAd(() -> Log.i("AdManager", "ad done"));
    }
}
