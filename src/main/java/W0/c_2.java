package W0;

/**
 * The platform an app is built with, as named by parsePlatform.
 */
public enum c_2 {
    FLUTTER,
    REACT_NATIVE,
    IONIC,
    XAMARIN,
    NATIVE_OR_OTHERS
}
