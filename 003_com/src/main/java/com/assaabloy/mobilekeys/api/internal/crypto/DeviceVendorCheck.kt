/*
 * Reports, as a Function0<Boolean>, whether Build.MANUFACTURER or Build.BRAND matches a
 * runtime-decoded name, ignoring case. From API level 24 up it always returns false. The check is
 * a getter, so it runs again on each invoke. decrypt gets a char array from KeyedCharState.prepare
 * and mixes each character from index 4 on with one of the first four. Each mixed character goes
 * through a reflectively found method keyed by CIPHER_KEY, and the first four characters are then
 * dropped from the result.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.os.Build
import android.text.TextUtils
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.runtime.KeyedCharState
import com.assaabloy.mobilekeys.api.internal.ReflectiveAccess
import java.lang.reflect.Method

internal object DeviceVendorCheck : Function0<Boolean> {
  private const val CIPHER_KEY = -2160134660011880211L

  private val isKnownVendor: Boolean
    get() {
      // On API 24 and above, no comparison runs and no string is decoded.
      if (Build.VERSION.SDK_INT >= 24) {
        return false
      }

      // Manufacturer is checked before brand; either one matching is enough.
      val manufacturers: List<String> = listOf(Build.MANUFACTURER, Build.BRAND)

      manufacturers.forEach { manufacturer ->
        if (!manufacturer.equals(decrypt("", ViewConfiguration.getScrollBarFadeDuration() shr 16).intern(), true)) {
          // return@forEach moves to the next entry, while the return true below leaves the getter
          // at the first match.
          return@forEach
        }

        return true
      }

      return false
    }
  override fun invoke(): Boolean = isKnownVendor

  // Decodes an embedded string; each character step is resolved through reflection.
  private fun decrypt(source: String, shift: Int): String {
    val state = KeyedCharState()
    // The key passed to prepare is CIPHER_KEY XORed with a second constant, while the raw
    // CIPHER_KEY goes to the per-character method.
    val decoded = KeyedCharState.prepare(CIPHER_KEY xor 0x1e7e0df8036e4a0bL, source.toCharArray(), shift)
    // The first four entries act as the mixing prefix and are never overwritten.
    state.index = 4
    while (state.index < decoded.size) {
      // offset is the position counted from the start of the payload. For example, index 4 gives
      // offset 0.
      state.offset = state.index - 4
      val position = state.index
      // Each position reuses a prefix character in a cycle. For example, position 6 is XORed with
      // decoded[2], and position 9 with decoded[1].
      val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
      decoded[position] = try {
        val method = ReflectiveAccess.methodCache[1268264778] ?: (ReflectiveAccess.loadClass(
          947 - TextUtils.getCapsMode("", 0, 0),
          ExpandableListView.getPackedPositionGroup(0L).toChar(),
          17 - MeasureSpec.getMode(0)
        ) as Class<*>).getMethod(
          "",
          Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType
        ).also { ReflectiveAccess.methodCache.put(1268264778, it) }
        (method as Method).invoke(null, mixed, state.offset.toLong(), CIPHER_KEY) as Char
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // The loop never increments state.index itself; it moves forward only through this call,
      // which receives state.
      try {
        val method = ReflectiveAccess.methodCache[1116383139] ?: (ReflectiveAccess.loadClass(
          2029 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
          (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
          19 + (ViewConfiguration.getLongPressTimeout() shr 16)
        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
          .also { ReflectiveAccess.methodCache.put(1116383139, it) }
        (method as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // The four-character prefix is removed from the returned string, so the result is decoded.size
    // - 4 characters long.
    return String(decoded, 4, decoded.size - 4)
  }
}
