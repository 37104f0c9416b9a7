package blt.cmy.juyinwang;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
