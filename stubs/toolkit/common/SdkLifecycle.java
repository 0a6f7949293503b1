/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package toolkit.common;

import android.app.Activity;

public class SdkLifecycle {
    private static Activity current;

    public static void refresh(Activity activity) {
        current = activity;
    }

    public static Activity getActivity() {
        return current;
    }
}
