/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package gamesdk.core.ad;

public interface AdListener {
    boolean isConsumed();

    boolean showAd(AdCallback callback);
}
