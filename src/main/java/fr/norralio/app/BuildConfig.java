package fr.norralio.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "fr.norralio.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "norralioProductionPlaystore";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "3.1.4";
    public static final String FLAVOR_solution = "norralio";
    public static final String TABOOLA_PUBLISHER_ID = "YOUR_TABOOLA_PUBLISHER_ID";
    public static final String NATIVE_APP = "YOUR_ADMOB_APP_ID";
    public static final String BANNER_APP = "YOUR_ADMOB_APP_ID";
    public static final String INTERSTITIEL_APP = "YOUR_ADMOB_APP_ID";
    public static final String BANNER_UNIT = "YOUR_BANNER_AD_UNIT_ID";
    public static final String INTERSTITIEL_UNIT = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String NATIVE_UNIT = "YOUR_NATIVE_AD_UNIT_ID";
    public static final String WP_ID = "bg_fr";
    public static final String FLAVOR_env = "production";
    public static final String BASE_PATH = "https://app.technews.example";
    public static final String TOPIC_ENV = "PROD_";
    public static final String FLAVOR_version = "playstore";
    public static final String TOPIC = "RELEASE_";
}
