/*
 * Three verification modes whose declaration order is their mode number.
 */
package enums;

/**
 * What a failed verification does: STRICT (mode 0) throws, LOG (1) logs, QUIET (2) stays silent.
 */
public enum VerificationModes {
    STRICT,
    LOG,
    QUIET;

    // Maps a mode number to its switch index; an unknown mode gives -1.
    public static int index(int mode) {
        // values()[mode].ordinal() equals mode, so index(1) gives 1, while index(3) and index(-1)
        // give -1.
        return mode >= 0 && mode < values().length ? values()[mode].ordinal() : -1;
    }
}
