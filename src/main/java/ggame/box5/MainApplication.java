/*
 * Sets the static volatile initialized flag to true once the Application's onCreate has run.
 */
package ggame.box5;

import android.app.Application;

public class MainApplication extends Application {
    public static volatile boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initialized = true;
    }
}
