/*
 * Supplies the app-wide singletons that AppComponent cannot build by constructor: two
 * SharedPreferencesCounter instances told apart by their names, and the two ad pacing providers.
 * It holds the context given by ApplicationBase.
 */
package com.fenneza.appcore.dagger;

import android.content.Context;

import com.fenneza.core.StaticValues;
import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter;
import com.wppiotrek.wallpaper_support.ads.AdsPatternShowProvider;
import com.wppiotrek.wallpaper_support.ads.AdsTimeProvider;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides @Singleton @Named("exit")
    SharedPreferencesCounter exitCounter() {
        return new SharedPreferencesCounter(context, "exit");
    }

    @Provides @Singleton @Named("hint")
    SharedPreferencesCounter hintCounter() {
        return new SharedPreferencesCounter(context, "hint");
    }

    /**
     * Both ad providers are singletons, so each StaticValues delay getter is called only once,
     * when that provider is first requested.
     */
    @Provides @Singleton
    AdsPatternShowProvider adsPatternShowProvider() {
        return new AdsPatternShowProvider(StaticValues.getAdsPatternDelay());
    }

    @Provides @Singleton
    AdsTimeProvider adsTimeProvider() {
        return new AdsTimeProvider(StaticValues.getAdsTimeDelay());
    }
}
