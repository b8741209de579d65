/*
 * Application entry point that fills ApplicationBase's app-specific intent actions and id, loads
 * the category id into StaticValues, and starts the image pipeline, Firebase and ads.
 */
package com.fenneza.hdwallpapersbycategory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.fenneza.appcore.ApplicationBase;
import com.fenneza.core.StaticValues;
import com.wppiotrek.wallpaper_support.ads.AdsUtils;

public class AppBase extends ApplicationBase {

    @Override
    public void onCreate() {
        // The base setup runs before the app-specific values below are assigned.
        super.onCreate();

        mMainIntentAction = "com.fenneza.womens_day.itemsList";
        mPreviewIntentAction = "com.fenneza.womens_day.previewActivity";
        mApplicationId = "com.fenneza.womens_day";
        StaticValues.AppCategoryId = getResources().getInteger(R.integer.application_category);
        // Fresco has to be initialized before any of its views are inflated, so it is done here at
        // process start.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        FirebaseApp.initializeApp(this);
        AdsUtils.INSTANCE.initialize(this, getString(R.string.ad_unit_id));
    }
}
