/*
 * A checked exception that carries only a message.
 */
package verification;

/**
 * The error a failed verification carries; strict mode throws it from getValue.
 */
public final class VerificationError extends Exception {
    public VerificationError(String message) {
        super(message);
    }
}
