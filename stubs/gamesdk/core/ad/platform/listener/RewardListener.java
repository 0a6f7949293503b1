/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package gamesdk.core.ad.platform.listener;

public interface RewardListener {
    void onCancel(String msg);

    void onFailed(String msg);

    void onReward(Object... objects);
}
