package ghz.jatek.keresztrejtveny_free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
