/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package gamesdk.core.ad.platform.listener;

public interface AdLoadListener {
    void onError(String msg);

    void onShow(String msg);

    void onClick();

    void onClose();
}
