/*
 * Sets up process-wide state when the app starts: the Dagger component, the low-memory flag in
 * StaticValues, and a NetworkReceiver for connectivity changes. The static instance is what
 * getInstance, isOnline and getDaggerAppComponent read, so they work only after onCreate has run.
 */
package com.fenneza.appcore;

import android.app.ActivityManager;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenneza.appcore.dagger.AppComponent;
import com.fenneza.appcore.dagger.AppModule;
import com.fenneza.appcore.dagger.DaggerAppComponent;
import com.fenneza.appcore.receivers.NetworkReceiver;
import com.fenneza.core.StaticValues;

/**
 * Builds the app's Dagger component, sets the low-memory flag and watches connectivity. Subclasses
 * set the intent actions and the application id.
 */
public class ApplicationBase extends Application {

    /**
     * Set in onCreate and never cleared. It is null before the application is created.
     */
    private static ApplicationBase instance;

    protected String mMainIntentAction;
    /**
     * Null unless a subclass sets it. CategoryGridFragment builds its preview intent from this
     * action.
     */
    protected String mPreviewIntentAction;
    protected String mApplicationId;

    private AppComponent daggerComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        daggerComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        StaticValues.setIsLowMemory(((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice());
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static ApplicationBase getInstance() {
        return instance;
    }

    public AppComponent getDaggerComponent() {
        return daggerComponent;
    }

    public String getPreviewIntentAction() {
        return mPreviewIntentAction;
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
