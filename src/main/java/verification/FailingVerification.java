/*
 * Represents a verification that has failed. It keeps the checked value, the message and a mode,
 * and builds an exception holding the formatted message when it is created. Reading the value then
 * throws that exception, logs the message and yields null, or quietly yields null, depending on
 * the mode index. Further checks are skipped.
 */
package verification;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function1;

import enums.VerificationModes;

import android.util.Log;

import java.util.Arrays;

public final class FailingVerification extends Verification {
    public final Object value;
    public final String message;
    public final int verificationMode;
    public final VerificationError exception;

    public FailingVerification(Object value, String message, VerifierFactory factory, int verificationMode) {
        super();
        this.value = value;
        this.message = message;
        this.verificationMode = verificationMode;
        // Built once, at construction, so the trace shows where the check failed rather than where
        // the value was read. With five frames, frames 2 to 4 are kept, and a trace of two frames
        // or fewer is emptied.
        final VerificationError error = new VerificationError(Verification.formatMessage(value, message));
        // Drops the two topmost frames of the stack trace
        error.setStackTrace(
                error.getStackTrace().length > 2 ? Arrays.copyOfRange(error.getStackTrace(), 2, error.getStackTrace().length) : new StackTraceElement[0]
        );
        this.exception = error;
    }

    @Override
    public Object getValue() {
        // Mode indexes 0, 1 and 2 are handled. Any other index reaches the default branch and
        // throws.
        switch (VerificationModes.index(this.verificationMode)) {
            // sneakyThrow rethrows the stored error unwrapped. Its RuntimeException return type
            // exists only so it can follow throw.
            case 0 -> throw sneakyThrow(this.exception);
            case 1 -> {
                final String msg = Verification.formatMessage(this.value, this.message);
                // Logs at debug level under tag "f" and returns null instead of the value.
                Log.d("f", msg);
                return null;
            }
            case 2 -> {
                return null;
            }
            default -> throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Verification verifyWith(Function1 condition, String message) {
        return this;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
