/*
 * Shared constants: a broadcast action, a default icon rounding value, and storage paths.
 */
package com.hk.garralia.utils;

public class Constants {

    public static final String ACTION_NOTIFICATION_DOWNLOAD = "juwan.download.notification";

    public static final int ICON_ROUND_DEFAULTVALUE = 20;
    
    public static final String ROOT_PATH = "hkbrowser";
    /**
     * IMG_PATH resolves to "hkbrowser/img/" and APK_PATH to "hkbrowser/apk/". WEB_PATH does not
     * use ROOT_PATH.
     */
    public static final String IMG_PATH = ROOT_PATH + "/img/";
    public static final String WEB_PATH = "/Download/";
    public static final String APK_PATH = ROOT_PATH + "/apk/";
}
