/*
 * Version with major, minor and patch numbers plus free text. Ordering compares a BigInteger that
 * a Computation derives lazily from this version. Equality and hashing use only the three numbers
 * and ignore the description.
 */
package verification;

import lambdas.Computation;

import kotlin.text.StringsKt;

import kotlin.Lazy;

import java.math.BigInteger;

public final class Version implements Comparable<Version> {
    public static final Version V0_1_0 = new Version(0, 1, 0, "");
    public final int major, minor, patch;
    public final String description;
    /**
     * Computed on the first compareTo involving this version, then cached by Lazy.
     */
    public final Lazy bigInteger;

    static {
        final Version v = new Version(0, 0, 0, "");
        final Version v1_0_0 = new Version(1, 0, 0, "");
    }

    public Version(int major, int minor, int patch, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.description = description;
        this.bigInteger = kotlin.LazyKt.lazy(new Computation(3, this));
    }

    @Override
    public final int compareTo(Version other) {
        Object value = this.bigInteger.getValue();
        BigInteger bigInteger = (BigInteger) value;
        Object value2 = other.bigInteger.getValue();
        return bigInteger.compareTo((BigInteger) value2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Version && this.major == ((Version) obj).major && this.minor == ((Version) obj).minor && this.patch == ((Version) obj).patch)
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        // For 1.2.3: (527+1)*31 = 16368, plus 2 is 16370, times 31 is 507470, plus 3 gives 507473.
        return (((527 + this.major) * 31 + this.minor) * 31) + this.patch;
    }

    @Override
    public final String toString() {
        // The dash and description are appended only when the description is not blank, so 1.2.3
        // with "rc1" prints 1.2.3-rc1.
        return this.major + "." + this.minor + "." + this.patch + (!StringsKt.isBlank(this.description) ? "-" + this.description : "");
    }
}
