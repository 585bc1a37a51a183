package com.seltavik.ed.config;

/** Build-time switches of this app variant, a list_view (buildings) app with places. */
public class AppConfig {

    public static boolean is_mainCat = false;
    public static boolean is_primarycat = true;
    public static boolean placeContributionOnly = false;
    public static boolean keepAppState = false;
    public static boolean isPlacesApp = false;
    public static boolean hideFlyerOptions = false;
    public static boolean hideFaqOption = false;
    public static boolean isFloraFaunaApp = false;
    public static boolean inAppDialogDisabled = false;
}
