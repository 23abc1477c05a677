/*
 * Locates native libraries inside the app's installed APKs by opening the base APK and any split
 * APKs as zip files and probing entries shaped lib/<abi>/<name>. findNativeLibrary returns the
 * first hit with its zip file still open, so the caller owns it and must close it; findLibraryAbis
 * collects every ABI folder holding the library and closes each APK it opened. The companion also
 * maps platform names to AppPlatform values and builds okio paths from strings or files. Each
 * instance acts by the kind passed to its constructor, which steers how Flutter method calls are
 * answered and how string lists are Base64-coded through Java serialization.
 */
package app.apk

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.ObjectOutputStream
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.ZipFile
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.plugins.sharedpreferences.StringListObjectInputStream
import okio.Buffer
import okio.Path
import okio.Path.Companion.toPath

/**
 * The kind value chosen at construction decides how onMethodCall, decodeStringList and encodeStringList
 * behave. Some constructors also perform setup.
 */
class ApkLibraryScanner : MethodChannel.MethodCallHandler, MenuPresenter.Callback {

    /**
     * Fixed at construction and read by onMethodCall, decodeStringList and encodeStringList; the
     * no-argument constructor sets 9 and the messenger constructor sets 16.
     */
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, owner: Any?) {
        this.kind = kind
    }

    constructor() {
        kind = 9
        ArrayMap<Any, Any>()
        SimpleArrayMap<Any, Any>()
    }

    constructor(messenger: BinaryMessenger) {
        kind = 16
        // Registers this instance as handler of the deferred component channel.
        val handler = this
        MethodChannel(messenger, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE).setMethodCallHandler(handler)
        HashMap<Any, Any>()
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
    }

    /**
     * Returning false tells the menu framework that this callback does not take over opening the
     * submenu.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        return false
    }

    /**
     * Both branches reply success with a null value, so any method invoked on the channel
     * completes with null whatever the kind.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            15 -> result.success(null)
            else -> result.success(null)
        }
    }

    // ── Miscellaneous ──
    fun decodeStringList(listString: String): List<*>? {
        // Both branches Base64-decode the text and deserialize it through
        // StringListObjectInputStream; they differ in what they return and how errors surface.
        when (kind) {
            19 -> {
                try {
                    // Kind 19 returns the deserialized list unchanged, possibly null, and rethrows
                    // IOException or ClassNotFoundException wrapped in RuntimeException.
                    return StringListObjectInputStream(ByteArrayInputStream(Base64.decode(listString, Base64.DEFAULT))).readObject() as List<*>?
                } catch (e: IOException) {
                    throw RuntimeException(e)
                } catch (e: ClassNotFoundException) {
                    throw RuntimeException(e)
                }
            }
            else -> {
                val bytes = Base64.decode(listString, Base64.DEFAULT)
                val value = StringListObjectInputStream(ByteArrayInputStream(bytes)).readObject() as List<*>
                val result: MutableList<String> = ArrayList()
                // Other kinds keep only String elements in their original order, so a stored list
                // ["a", 7, "b"] comes back as ["a", "b"]; deserialization errors propagate
                // unchanged.
                for (i in value) {
                    if (i is String) result.add(i)
                }
                return result
            }
        }
    }

    @Throws(IOException::class)
    fun encodeStringList(list: List<*>): String {
        // Produces the form decodeStringList reads: Java serialization of the list, then Base64
        // with DEFAULT flags.
        when (kind) {
            19 -> {
                try {
                    val baos = ByteArrayOutputStream()
                    val oos = ObjectOutputStream(baos)
                    oos.writeObject(list)
                    // Flushing pushes ObjectOutputStream's buffered block data into baos before
                    // the bytes are taken; without it the array could be incomplete.
                    oos.flush()
                    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
                } catch (e: IOException) {
                    // Kind 19 wraps IOException in RuntimeException, while other kinds let it
                    // escape as the declared IOException.
                    throw RuntimeException(e)
                }
            }
            else -> {
                val baos = ByteArrayOutputStream()
                val oos = ObjectOutputStream(baos)
                oos.writeObject(list)
                oos.flush()
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
            }
        }
    }

    companion object {

        // ── NDK Libraries ──
        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            // sourceDir is the base APK; splitSourceDirs is null or empty when the app is
            // installed without splits.
            val info = context.applicationInfo
            val splits = info.splitSourceDirs
            return if (splits != null && splits.isNotEmpty()) {
                // The base APK comes first, so it is searched before any split, e.g. base.apk and
                // then split_config.arm64_v8a.apk.
                arrayOf(info.sourceDir, *splits)
            } else {
                arrayOf(info.sourceDir)
            }
        }

        @JvmStatic
        fun findNativeLibrary(context: Context, supportedAbis: Array<String>, libraryName: String, logger: LibraryLogger): NativeLibraryEntry? {
            for (apkPath in getApkPaths(context)) {
                // Open the APK zip file, trying up to 5 times.
                var zip: ZipFile? = null
                // If all five attempts throw, zip stays null and this APK is skipped without
                // reporting an error.
                for (n in 0 until 5) { // Limit retries to 5
                    try {
                        zip = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                        break
                    } catch (e: IOException) {
                        // Ignore
                    }
                }
                if (zip != null) {
                    // Look for the library file.
                    for (n in 0 until 5) { // Limit retries to 5
                        // ABIs are tried in array order, so the earliest ABI with a match wins;
                        // with separator '/', abi "arm64-v8a" and name "libfoo.so" give
                        // "lib/arm64-v8a/libfoo.so".
                        for (abi in supportedAbis) {
                            val path = "lib" + File.separatorChar + abi + File.separatorChar + libraryName
                            logger.log("Looking for %s in APK %s...", path, apkPath)
                            val entry = zip.getEntry(path)
                            if (entry != null) {
                                // The zip file stays open for the caller.
                                val libEntry = NativeLibraryEntry(29, false)
                                libEntry.zipFile = zip
                                libEntry.entry = entry
                                return libEntry
                            }
                        }
                    }
                    // Nothing found in this APK, close it.
                    try {
                        zip.close()
                    } catch (e: IOException) {
                    }
                }
            }
            // Null means no APK both opened and held the library under any of the supplied ABIs.
            return null
        }

        @JvmStatic
        fun findLibraryAbis(context: Context, libraryName: String): Array<String> {
            // Group 1 captures the single folder name between lib and the library name, so
            // "lib/x86_64/libfoo.so" yields "x86_64"; deeper paths do not match because the group
            // excludes the separator.
            val pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName)
            // The set drops duplicates when the same ABI appears in several APKs.
            val abis: MutableSet<String> = HashSet()
            for (apkPath in getApkPaths(context)) {
                // Open the APK zip file and enumerate files under lib/.
                val zip: ZipFile
                try {
                    zip = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                } catch (e: IOException) {
                    // An APK that cannot be opened is skipped after one failed attempt, unlike the
                    // five tries in findNativeLibrary.
                    continue
                }
                val entries = zip.entries()
                while (entries.hasMoreElements()) {
                    // If the entry corresponds to a library for an ABI...
                    val matcher = pattern.matcher(entries.nextElement().name)
                    if (matcher.matches()) {
                        // Add it to the result set.
                        abis.add(matcher.group(1))
                    }
                }
                closeQuietly(zip)
            }
            // The order of the returned ABIs follows HashSet iteration and carries no meaning.
            return abis.toTypedArray<String>()
        }

        @JvmStatic
        fun closeQuietly(zipFile: Closeable?) {
            // Accepts null and swallows IOException so cleanup never throws.
            if (zipFile != null) {
                try {
                    zipFile.close()
                } catch (ignored: IOException) {
                }
            }
        }

        @JvmStatic
        fun parsePlatform(platformName: String): AppPlatform? {
            // Empty input yields null, while any other unrecognised name falls through to
            // NATIVE_OR_OTHERS.
            if (platformName.isEmpty()) return null
            // Matching ignores case under the root locale, so "Flutter" or "REACT_NATIVE" map
            // correctly whatever the device language.
            return when (platformName.lowercase(Locale.ROOT)) {
                "flutter" -> AppPlatform.FLUTTER
                "react_native" -> AppPlatform.REACT_NATIVE
                "ionic" -> AppPlatform.IONIC
                "xamarin" -> AppPlatform.XAMARIN
                else -> AppPlatform.NATIVE_OR_OTHERS
            }
        }

        // ── DataPaths ──
        @JvmStatic
        fun isNotClassFile(pathName: Path): Boolean {
            // The suffix test ignores case, so "A.CLASS" counts as a class file and returns false.
            return !pathName.name.endsWith(".class", ignoreCase = true)
        }

        @JvmStatic
        fun parsePath(value: String, binaryOne: Boolean): Path {
            val buffer = Buffer()
            buffer.writeUtf8(value)
            // The flag is okio's normalize argument; true collapses "." and ".." segments, e.g.
            // "a/./b/../c" becomes "a/c".
            return buffer.readUtf8().toPath(binaryOne)
        }

        @JvmStatic
        fun parseFile(fileFile: File): Path {
            // No normalization is applied, so the path keeps the File's text as it is.
            return parsePath(fileFile.toString(), false)
        }
    }
}
