package us.garnelio.doodlebob;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
