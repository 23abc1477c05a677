/*
 * The platforms parsePlatform can report, with a catch-all for every other app.
 */
package app.apk;

/**
 * The platform an app is built with, as named by parsePlatform.
 */
public enum AppPlatform {
    FLUTTER,
    REACT_NATIVE,
    IONIC,
    XAMARIN,
    NATIVE_OR_OTHERS
}
