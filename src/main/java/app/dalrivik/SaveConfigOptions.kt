/*
 * Stores the raw options string under config_options_json without parsing it and answers true;
 * apply() commits to memory at once and writes to disk in the background.
 */
package app.dalrivik

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class SaveConfigOptions(
    private val callback: MethodChannel.Result,
    private val call: MethodCall,
) {
    suspend operator fun invoke() {
        runCatching {
            val raw = call.arguments as String
            PreferenceStore.preferences().edit().putString("config_options_json", raw).apply()
            callback.success(true)
        }.onFailure { callback.error("INVALID_ARGUMENT", it.message, null) }
    }
}
