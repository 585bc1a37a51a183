package com.seltavik.ed.database;

/** State shared by the screens for the app's whole run. */
public class AppState {

    /** Folder of the app's files; ends with "/". Set by CheckSDCard at start. */
    public static String basePath;
    public static boolean storagePermissionRequestAllowed = true;
    /** The in-app offer shows once a run (LanguagesGridViewActivity clears it). */
    public static boolean shouldShowInAppDialog = true;
    public static boolean relaunchAfterPurchase;
}
