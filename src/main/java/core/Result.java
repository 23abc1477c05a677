/*
 * Tells a kotlin.Result failure from a success by its boxed class; anything that is not a Failure
 * counts as a success.
 */
package core;

/**
 * Reads the value of a kotlin.Result from Java, where the stdlib offers no callable form.
 */
public final class Result {
    /** The failure's exception, or null when the value is a success. */
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) value).exception : null;
    }
}
