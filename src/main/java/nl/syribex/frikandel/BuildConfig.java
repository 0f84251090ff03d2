package nl.syribex.frikandel;

public final class BuildConfig {
    /** Whether we are in debug build. */
    public static final boolean DEBUG = true;
}
