/*
 * Holds process-wide static settings: the server address, request paths, category ids, and ad
 * placement options. setServerConfig copies ad states, the more-apps address and the share text
 * from a ServerResponse over the defaults. Until it runs, the getters return the initial values
 * below, and getMoreAppAddress returns null. getServerRequestAddress builds the URL from the
 * current address and the low-memory flag, so setServerAddress and setIsLowMemory take effect only
 * on URLs built after they are called. All fields are plain statics with no synchronization.
 */
package com.fenneza.core;

import com.fenneza.core.models.response.ServerResponse;
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption;

public class StaticValues {

    public static final String BASE_DIRECTORY = ".4KWallpapers";
    /**
     * Replaced by setServerAddress and read again each time getServerRequestAddress runs.
     */
    private static String ServerAddress = "http://cdn.imagehost.example";

    private static String moreAppAddress;
    public static final String ServerVoteAddress ="http://imagehost.example/android/";


    public static final int CategorySearch = -3000;
    public static final int CategoryFavorite = -2000;
    /**
     * Stays -1 until AppBase.onCreate sets it from the app's resources.
     */
    public static int AppCategoryId = -1;
    public static String Language = "PL";

    public static final String Cards = "cards";

    public static void setServerAddress(String address) {
        ServerAddress = address;
    }

    public static String getServerRequestAddress() {
        String ret = ServerAddress + "/android/";
        return isLowMemory ? ret + "maloram/" : ret;
    }

    private static boolean isLowMemory;

    public  static void setIsLowMemory(boolean isLow) {
        isLowMemory = isLow;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public static Boolean isLowMemory() {
        return isLowMemory;
    }

    public static String getMoreAppAddress() {
        return moreAppAddress;
    }

    /*Wallpapers API*/
    public static final String WallpapersDownload = "download";
    public static final String WallpapersLike = "like";
    public static final String WallpapersNews = "new";
    public static final String WallpapersTop = "top";
    public static final String WallpapersSearch = "search";

    private static int adsPreviewScreenInterval = 30;
    private static AdAvailableOption adsDownloadState = AdAvailableOption.BEFORE;

    private static AdAvailableOption adsShareState = AdAvailableOption.NONE;
    private static AdAvailableOption adsSetState = AdAvailableOption.NONE;
    private static AdAvailableOption adsListState = AdAvailableOption.OFF;
    private static AdAvailableOption adsPodgladState = AdAvailableOption.OFF;

    /**
     * Nothing in this class writes adsTimeDelay or adsPatternDelay, so their getters always return
     * these defaults.
     */
    private static Long adsTimeDelay = 10L;
    private static String adsPatternDelay = "101111";
    private static String shareMessage = "";

    /**
     * The response must be non-null. Each value, null included, is copied as given, and share text
     * comes straight from the public add_text_share field.
     */
    public static void setServerConfig(ServerResponse response) {
        adsPreviewScreenInterval = response.getFullAdsInterval();
        adsDownloadState = response.getReklama_full_pobierz();
        adsShareState = response.getReklama_full_share();
        adsSetState = response.getReklama_full_ustaw();
        adsListState = response.getReklama_lista_pobierz();
        adsPodgladState = response.getReklama_podglad_pobierz();
        moreAppAddress = response.getMoreAppAddress();
        shareMessage = response.add_text_share;
    }

    public static int getFullAdsInterval() { return adsPreviewScreenInterval;}
    public static AdAvailableOption getAdsDownloadState() { return adsDownloadState; }
    public static AdAvailableOption getAdsShareState() { return adsShareState; }
    public static AdAvailableOption getAdsSetState() { return adsSetState; }

    /**
     * Returns the same field as getAdsDownloadState.
     */
    public static AdAvailableOption getDownloadAdsState() { return adsDownloadState; }
    public static AdAvailableOption getListAdsState() { return adsListState; }
    public static AdAvailableOption getPreviewAdsState() { return adsPodgladState; }

    public static String getShareMessage() { return shareMessage; }
    public static Long getAdsTimeDelay() { return adsTimeDelay; }
    public static String getAdsPatternDelay() { return adsPatternDelay; }
}
