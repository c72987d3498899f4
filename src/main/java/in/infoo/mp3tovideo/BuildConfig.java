package in.infoo.mp3tovideo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(true ? "true" : "false");
}
