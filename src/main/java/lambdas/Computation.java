/*
 * Wraps one computation, chosen by number, as a Kotlin Function0, so it can be passed wherever a
 * no-argument lambda is expected. Only kind 3 is handled, and owner holds its input.
 */
package lambdas;

import kotlin.jvm.functions.Function0;

import verification.Version;

import java.math.BigInteger;

/**
 * A deferred computation; the kind chosen at construction decides what invoke computes.
 */
public final class Computation implements Function0<Object> {
    public final int kind;
    public final Object owner;

    public Computation(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 3: {
                // Version's ordering key: major * 2^64 + minor * 2^32 + patch. Each int fits in
                // its 32-bit slot, so keys order by major, then minor, then patch.
                Version version = (Version) this.owner;
                // Example: version 1.2.3 gives 2^64 + 2 * 2^32 + 3.
                return BigInteger.valueOf(version.major).shiftLeft(64)
                        .add(BigInteger.valueOf(version.minor).shiftLeft(32))
                        .add(BigInteger.valueOf(version.patch));
            }
            default:
                // Any other kind fails when invoked, not at construction.
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
