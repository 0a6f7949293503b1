/* Stand-in for the game SDK (ads and exit dialog): not the real SDK, only what this app calls. */
package gamesdk.core.exit;

public interface ExitListener {
    void exitGame();
}
