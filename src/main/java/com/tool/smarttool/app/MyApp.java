package com.tool.smarttool.app;

import android.app.Application;
import android.content.Context;

/**
 * Application class. It keeps itself in a static field so that services, receivers and static
 * helpers without a Context of their own can reach the process-wide Context.
 */
public class MyApp extends Application {

    private static MyApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, so this stays after the super call.
        super.attachBaseContext(base);
        // Set as early as possible, so content providers and the first components created in the
        // process already see it.
        instance = this;
    }

    /**
     * The application Context; valid from the moment the process has created the application.
     */
    public static Context getContext() {
        // Null if called before attachBaseContext has run.
        return instance;
    }

    /**
     * The same object as getContext, typed as MyApp.
     */
    public static MyApp getInstance() {
        return instance;
    }
}
