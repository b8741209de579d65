/*
 * Dagger's singleton graph built from AppModule. It hands out the shared ServersProvider and the
 * exit and hint counters, and injects fields into the preview activity and the preview fragment.
 */
package com.fenneza.appcore.dagger;

import com.fenneza.appcore.preview.BasePreviewActivity;
import com.fenneza.appcore.preview.WallpaperPreviewFragment;
import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    ServersProvider getServersProvider();

    @Named("exit")
    SharedPreferencesCounter getExitCounter();

    @Named("hint")
    SharedPreferencesCounter getHintCounter();

    void inject(BasePreviewActivity activity);

    void inject(WallpaperPreviewFragment fragment);
}
