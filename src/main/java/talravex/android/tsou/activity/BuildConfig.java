package talravex.android.tsou.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
