/*
 * Robolectric tests of library-level pieces. They cover WebViewActivity's close broadcast and
 * ApkLibraryScanner's native-library lookups in the APK, string-list codec, platform and path
 * parsing and deferred-component channel. They also cover the verification chain's failure modes,
 * Version parsing and order, and the window-extensions level. Each test builds its own input, such
 * as a zip written as the app's APK or a fresh messenger, so the tests share nothing but the
 * application.
 */
package library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.urllauncher.WebViewActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import app.apk.ApkLibraryScanner;
import app.apk.AppPlatform;
import app.apk.LibraryLogger;
import app.apk.NativeLibraryEntry;
import verification.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards; it holds the fake APK.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webViewClosesOnlyOnCloseAction() {
        // setup() takes the activity through create, start and resume, so its receiver is
        // registered before the broadcasts below.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "https://example.com")).setup().get();
        app.sendBroadcast(new Intent("other action"));
        // The receiver is built with 1 and the activity and is fed the unrelated action directly;
        // this too must not finish the activity.
        new app.service2.ServiceEventReceiver(1, activity).onReceive(app, new Intent("other action"));
        // Runs anything posted to the main looper, so a finish triggered by the broadcasts would
        // already show.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent("close action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findsLibraryForFirstMatchingAbi() throws Exception {
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // x86_64 is written before arm64-v8a, so a result that follows the preference order
            // below, not the order in the zip, shows the ABIs are tried in the order given. Each
            // entry gets one byte so it is not empty.
            for (String abi : new String[]{"x86_64", "arm64-v8a"}) {
                zip.putNextEntry(new ZipEntry("lib/" + abi + "/libfoo.so"));
                zip.write(1);
                zip.closeEntry();
            }
        }
        // Pointing sourceDir at the zip makes the scanner open it as the app's own APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        String[] abis = {"arm64-v8a", "x86_64"};
        NativeLibraryEntry found = ApkLibraryScanner.findNativeLibrary(app, abis, "libfoo.so", new LibraryLogger());
        assertEquals("lib/arm64-v8a/libfoo.so", found.entry.getName());
        // The result holds an open ZipFile that the caller must close.
        found.zipFile.close();
        // A library missing under every ABI gives null.
        assertNull(ApkLibraryScanner.findNativeLibrary(app, abis, "libbar.so", new LibraryLogger()));
        // Every ABI holding the library is returned; comparing sets leaves the order unchecked.
        assertEquals(new HashSet<>(Arrays.asList(abis)),
                new HashSet<>(Arrays.asList(ApkLibraryScanner.findLibraryAbis(app, "libfoo.so"))));
    }

    @Test
    public void decodeKeepsOnlyStringsExceptKind19() throws Exception {
        List<Object> list = new ArrayList<>(Arrays.asList("a", 1, "b"));
        String encoded = new ApkLibraryScanner(19).encodeStringList(list);
        // Kind 19 round-trips non-strings; any other kind drops them and keeps the rest in order,
        // e.g. ["a", 1, "b"] gives ["a", "b"].
        assertEquals(list, new ApkLibraryScanner(19).decodeStringList(encoded));
        assertEquals(Arrays.asList("a", "b"), new ApkLibraryScanner(0).decodeStringList(encoded));
    }

    @Test
    public void parsePlatformIgnoresCase() {
        // Matching ignores case. An unknown name such as "cordova" maps to NATIVE_OR_OTHERS, while
        // the empty string gives null.
        assertEquals(AppPlatform.FLUTTER, ApkLibraryScanner.parsePlatform("Flutter"));
        assertEquals(AppPlatform.REACT_NATIVE, ApkLibraryScanner.parsePlatform("REACT_NATIVE"));
        assertEquals(AppPlatform.IONIC, ApkLibraryScanner.parsePlatform("ionic"));
        assertEquals(AppPlatform.XAMARIN, ApkLibraryScanner.parsePlatform("XaMaRiN"));
        assertEquals(AppPlatform.NATIVE_OR_OTHERS, ApkLibraryScanner.parsePlatform("cordova"));
        assertNull(ApkLibraryScanner.parsePlatform(""));
    }

    @Test
    public void parsePathNormalisesOnlyWhenAskedAndClassMatchIgnoresCase() {
        // With true, "a/../b" collapses to "b"; with false the text is kept. isNotClassFile
        // matches the .class extension regardless of case.
        assertEquals("b", ApkLibraryScanner.parsePath("a/../b", true).toString());
        assertEquals("a/../b", ApkLibraryScanner.parsePath("a/../b", false).toString());
        assertFalse(ApkLibraryScanner.isNotClassFile(ApkLibraryScanner.parsePath("x/Foo.CLASS", false)));
        assertTrue(ApkLibraryScanner.isNotClassFile(ApkLibraryScanner.parsePath("x/Foo.kt", false)));
    }

    @Test
    public void deferredComponentChannelAnswersSuccessNull() {
        BinaryMessenger messenger = new BinaryMessenger();
        // Constructing the scanner registers its handler on flutter/deferredcomponent. The answer
        // is checked right after send, with no looper idle, so it must arrive synchronously.
        new ApkLibraryScanner(messenger);
        List<String> answers = new ArrayList<>();
        messenger.send("flutter/deferredcomponent", "anything", null, new MethodChannel.Result() {
            public void success(Object r) { answers.add("success:" + r); }
            public void error(String c, String m, Object d) { answers.add("error"); }
            public void notImplemented() { answers.add("notImplemented"); }
        });
        assertEquals(Collections.singletonList("success:null"), answers);
    }

    /**
     * Both checks fail, so the mode alone decides what happens at the first failure.
     */
    private static Verification failTwice(int mode) {
        return VerifierFactory.verify(mode, "x").verifyWith(v -> false, "first").verifyWith(v -> false, "second");
    }

    @Test
    public void verificationModes() {
        assertEquals("x", VerifierFactory.verify(0, "x").verifyWith(v -> "x".equals(v), "a")
                .verifyWith(v -> true, "b").getValue());
        // Mode 0 throws at the first failed check, with that check's message and the value; the
        // second check's message never appears.
        VerificationError e = assertThrows(VerificationError.class, () -> failTwice(0).getValue());
        assertEquals("first value: x", e.getMessage());
        // Clears the log so the checks below see only what modes 2 and 1 write.
        ShadowLog.clear();
        // Mode 2 gives null silently, mode 1 gives null and logs the first failure under tag "f",
        // and mode 3 falls through a Kotlin when.
        assertNull(failTwice(2).getValue());
        assertTrue(ShadowLog.getLogsForTag("f").isEmpty());
        assertNull(failTwice(1).getValue());
        assertEquals("first value: x", ShadowLog.getLogsForTag("f").get(0).msg);
        assertThrows(kotlin.NoWhenBranchMatchedException.class, () -> failTwice(3).getValue());
    }

    @Test
    public void versionParsingAndOrder() {
        Version v = Verification.parseVersion("1.2.3-beta");
        assertEquals(Arrays.asList(1, 2, 3, "beta"), Arrays.asList(v.major, v.minor, v.patch, v.description));
        // A version without a patch number does not parse.
        assertNull(Verification.parseVersion("1.2"));
        // Parts compare as numbers: 1.10.0 is newer than 1.9.9 even though "10" sorts before "9"
        // as text.
        assertTrue(new Version(1, 10, 0, "").compareTo(new Version(1, 9, 9, "")) > 0);
        // The parsed version has description "beta" yet equals one with an empty description, so
        // equality ignores the description.
        assertEquals(new Version(1, 2, 3, ""), v);
    }

    @Test
    public void noOemWindowExtensionsGiveLevelZero() {
        // Robolectric provides no OEM window extensions, so the vendor level must come out as 0.
        assertEquals(0, WindowExtensionsLevel.getVendorApiLevel2());
    }
}
