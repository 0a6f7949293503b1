/*
 * Runs the app once under Robolectric as a manual look rather than a check. It reuses
 * AppTest.launch for the launcher hand-off, starts whichever activity that intent names with the
 * intent itself, and prints the class and the URL its web view loaded.
 */
package ggame.box5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric as the launcher does: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent next = AppTest.launch();
        // asSubclass throws ClassCastException if the named class is not an Activity; a null
        // intent from launch fails here.
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        WebView webView = game instanceof MainActivityWebkit
                ? ((MainActivityWebkit) game).webView : (WebView) ((MainActivity) game).webView.getView();
        System.out.println("Started " + game.getClass().getName() + " loading " + shadowOf(webView).getLastLoadedUrl());
    }
}
