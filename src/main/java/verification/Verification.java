/*
 * Base type for a chain of checks on a value. It has two shared helpers: one formats a failure
 * message with the value appended, and the other parses a version string into a Version or returns
 * null.
 */
package verification;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Verification {
    public abstract Object getValue();

    public abstract Verification verifyWith(Function1 condition, String message);

    /**
     * For example, ("too low", 3) gives "too low value: 3".
     */
    public static String formatMessage(Object obj, String str) {
        return str + " value: " + obj;
    }

    public static Version parseVersion(String str) {
        if (str != null) {
            if (!StringsKt.isBlank(str)) {
                // Major, minor and patch are all required, and a dash suffix is optional.
                // "1.2.3-beta" gives 1, 2, 3 and "beta", while "1.2", null or blank input yields
                // null. A number too large for int makes Integer.parseInt throw
                // NumberFormatException.
                Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(str);
                if (!matcher.matches()) {
                    return null;
                }
                String group = matcher.group(1);
                if (group != null) {
                    int parseInt = Integer.parseInt(group);
                    String group2 = matcher.group(2);
                    if (group2 != null) {
                        int parseInt2 = Integer.parseInt(group2);
                        String group3 = matcher.group(3);
                        if (group3 != null) {
                            int parseInt3 = Integer.parseInt(group3);
                            String group4 = matcher.group(4);
                            // A missing suffix becomes an empty description.
                            String str2 = "";
                            if (group4 != null) {
                                str2 = group4;
                            }
                            return new Version(parseInt, parseInt2, parseInt3, str2);
                        }
                    }
                }
            }
        }
        return null;
    }
}
