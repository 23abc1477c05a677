/*
 * Holds a value that has passed every check so far. getValue returns it unchanged, and verifyWith
 * runs the next condition.
 */
package verification;

import kotlin.jvm.functions.Function1;

public final class PassingVerification extends Verification {
    public final Object value;
    public final int verificationMode;
    public final VerifierFactory factory;

    public PassingVerification(Object value, int verificationMode, VerifierFactory factory) {
        super();
        this.value = value;
        this.verificationMode = verificationMode;
        this.factory = factory;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public Verification verifyWith(Function1 condition, String message) {
        // A true result keeps this object. A false result switches to a FailingVerification
        // carrying the same value and mode plus the new message. The condition must return a
        // Boolean, since the result is unboxed.
        return (Boolean) condition.invoke(this.value) ? this : new FailingVerification(this.value, message, this.factory, this.verificationMode);
    }
}
