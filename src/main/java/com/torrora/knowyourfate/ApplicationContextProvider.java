package com.torrora.knowyourfate;

import android.app.Application;
import android.content.Context;

/**
 * The application, named in the manifest. Hands its context to the code that has no activity at
 * hand: adapters, Picasso and the background tasks.
 */
public class ApplicationContextProvider extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
