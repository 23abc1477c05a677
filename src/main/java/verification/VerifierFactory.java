/*
 * Starts a verification chain: verify wraps a value and a mode in a PassingVerification linked to
 * the shared singleton.
 */
package verification;

public final class VerifierFactory {
    public static final VerifierFactory INSTANCE = new VerifierFactory();

    public static PassingVerification verify(int verificationMode, Object obj) {
        return new PassingVerification(obj, verificationMode, INSTANCE);
    }
}
