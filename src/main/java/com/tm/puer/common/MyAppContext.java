/*
 * Application subclass that publishes its context through a static field, which stays null until
 * onCreate has run.
 */
package com.tm.puer.common;

import android.app.Application;
import android.content.Context;

public class MyAppContext extends Application {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }
}
