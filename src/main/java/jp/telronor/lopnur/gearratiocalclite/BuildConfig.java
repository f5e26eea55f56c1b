package jp.telronor.lopnur.gearratiocalclite;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
