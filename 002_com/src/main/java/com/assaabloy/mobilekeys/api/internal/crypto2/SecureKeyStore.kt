/*
 * Moves a 16-byte storage key from a file opened through reflection into encrypted preferences as
 * hex, and offers a static environment check that returns a status array. The names of classes,
 * methods, fields and preference entries are built at run time by private decoders. These decoders
 * read mutable tables and characters held in the companion object. Reflective methods are resolved
 * once and kept in ReflectionCache under fixed integer keys through cachedMethod. Reflective
 * invocations are wrapped in unwrapCause, so the exception thrown by the target, rather than its
 * wrapper, reaches the catch blocks in restoreKey. restoreKey returns ConnectionStatus values for
 * normal outcomes and rethrows other failures as ApiException after logging them.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.migration.MigrationStep
import com.assaabloy.mobilekeys.api.internal.statistics.ErrorStatisticsEvent
import com.assaabloy.mobilekeys.api.internal.statistics.ErrorStatisticsEvent.ErrorCategory
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus
import com.assaabloy.mobilekeys.api.internal.storage.SecurePreferences
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.decoder.state.PairCursor
import com.decoder.state.RotationCursor
import com.decoder.state.TableCursor
import java.io.Closeable
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.security.GeneralSecurityException

/**
 * Reads the 16-byte data storage encryption key and stores it hex-encoded in secure preferences.
 *
 * @param context Android context
 * @param statisticsReporter statistics reporter
 * @param configProvider source of the token recorded with error statistics
 */
open class SecureKeyStore(private val context: Context, private val statisticsReporter: StatisticsReporter,
                          private val configProvider: DeviceStatus) : MigrationStep {
    /**
     * Resolved once per instance during construction. A static method of a class found through
     * ReflectionCache.findClass is cached under key 358260692 and called with this class, and the
     * result is cast to the logger. If any step fails, the constructor throws, with any wrapped
     * cause unwrapped.
     */
    private val logger: Log4KeysLogger = unwrapCause {
        cachedMethod(358260692) {
            (ReflectionCache.findClass(
                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                755 - View.getDefaultSize(0, 0),
                43 + MeasureSpec.makeMeasureSpec(0, 0)
            ) as Class<*>).getMethod("", Class::class.java)
        }.invoke(null, SecureKeyStore::class.java) as Log4KeysLogger
    }

    /**
     * Both reflective context calls in restoreKey receive this interned, decoded name. The file
     * that is opened and the entry the later call acts on are therefore chosen by the same value.
     */
    private val keyAlias = (decodeBlock("", 12 + ExpandableListView.getPackedPositionChild(0L))).intern()

    /**
     * Copies the stored key into secure preferences; reports NO_KEY_IN_KEYSTORE when it is missing.
     */
    final override fun restoreKey(): MigrationStep.ConnectionStatus {
        // A FileNotFoundException raised while opening maps to NO_KEY_IN_KEYSTORE. Other
        // exceptions are logged and rethrown as DATA_STORAGE_ENCRYPTION_FAILED, with the original
        // exception as the cause.
        try {
            // The context method is called reflectively with keyAlias. Its result must be both
            // Closeable and a FileInputStream, or a ClassCastException follows. unwrapCause
            // replaces the InvocationTargetException with the FileNotFoundException it carries,
            // which lets the first catch match it.
            val keyFile = unwrapCause {
                val contextClass = Class.forName(
                    decodeRotated(
                        23 - ExpandableListView.getPackedPositionType(0L),
                        250 + signOf(SystemClock.elapsedRealtime()), false, "", 10 + Color.red(0)
                    )
                )
                contextClass.getMethod(
                    decodeRotated(
                        13 + Gravity.getAbsoluteGravity(0, 0), 253 + Color.argb(0, 0, 0, 0), true, "",
                        8 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                    ), String::class.java
                ).invoke(context, keyAlias)
            }
            (keyFile as Closeable).use { closeable ->
                val inputStream: InputStream = closeable as FileInputStream
                // A single read call must fill all 16 bytes. A file shorter than 16 bytes, or an
                // empty file where read returns -1, throws INTERNAL_ERROR before anything is
                // written to preferences.
                val buffer = ByteArray(16)
                if (inputStream.read(buffer) != buffer.size) {
                    throw ApiException(
                        InternalErrorCode.INTERNAL_ERROR,
                        decodeIndexed(
                            47 + TextUtils.indexOf("", '0'), ViewConfiguration.getWindowTouchSlop() shr 8,
                            (-1 + signOf(ViewConfiguration.getScrollFriction())).toChar()
                        ).intern()
                    )
                }
                // commit writes synchronously and returns whether the write was persisted. That
                // Boolean decides between SUCCESS and ERROR_UNKNOWN below.
                val preferenceEditor = getPreferences(context).edit()
                val result: Boolean = preferenceEditor.putString(
                    decodeBlock("", 22 + KeyEvent.getModifierMetaStateMask().toByte()).intern(),
                    HexUtils.toHex(buffer)
                )
                    .commit()
                // The second reflective context method runs with keyAlias only after a successful
                // commit. Its Boolean result is cast but does not change the returned status.
                if (result) {
                    unwrapCause {
                        val contextClass = Class.forName(
                            decodeRotated(
                                23 + MeasureSpec.makeMeasureSpec(0, 0),
                                251 + (ViewConfiguration.getKeyRepeatTimeout() shr 16), false, "",
                                10 + signOf(TypedValue.complexToFloat(0))
                            )
                        )
                        contextClass.getMethod(
                            decodeRotated(
                                10 - TextUtils.indexOf("", "", 0, 0),
                                251 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), true, "",
                                3 + KeyEvent.normalizeMetaState(0)
                            ), String::class.java
                        ).invoke(context, keyAlias) as Boolean
                    }
                    return MigrationStep.ConnectionStatus.SUCCESS
                }
            }
            // Reached only when commit returned false. By this point use has already closed the
            // stream.
            return MigrationStep.ConnectionStatus.ERROR_UNKNOWN

        } catch (ex: FileNotFoundException) {

            //Storage encryption key not found
            return MigrationStep.ConnectionStatus.NO_KEY_IN_KEYSTORE

        } catch (ex: Exception) {
            // A FileNotFoundException never arrives here because the catch above takes it first.
            // Other I/O and security exceptions are logged and also recorded as statistics events.
            // Any remaining exception is only logged.
            if (ex is GeneralSecurityException || ex is IOException) {

                logger.error(
                    decodeIndexed(
                        64 + Color.argb(0, 0, 0, 0), 46 - TextUtils.indexOf("", "", 0, 0),
                        (8037 + signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toChar()
                    ).intern(),
                    ex
                )

                // The event is tagged STORAGE_ENCRYPTION and carries the token that configProvider
                // returns at the moment of failure.
                statisticsReporter.recordEvent(
                    ErrorStatisticsEvent(
                        ex, ErrorCategory.STORAGE_ENCRYPTION, configProvider.getToken()
                    )
                )


            } else {
                //Unexpected exception encountered!

                logger.error(
                    decodeIndexed(
                        64 - TextUtils.getOffsetBefore("", 0),
                        47 + signOf(ExpandableListView.getPackedPositionForChild(0, 0)),
                        (8037 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                    ).intern(), ex
                )
            }

            // Both branches end here, so a caller sees one error code for every failure except a
            // missing file, with the original exception kept as the cause.
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, ex)
        }

    }

    /**
     * All instances share this state. The decoders and checkEnvironment read the mutable tables
     * and characters declared at the bottom, and no shown code reassigns them.
     */
    companion object {

        /**
         * Opens the encrypted preference store that restoreKey writes to, through
         * SecurePreferences.dispatch. The file name and key are decoded again on each call. The
         * two product arguments wrap around in 32-bit arithmetic, and the last argument is the
         * current time truncated to Int.
         */
        private fun getPreferences(context: Context): SharedPreferences {
            val preferencesFile: String = (decodeIndexed(
                34 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                110 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)).toChar()
            )).intern()
            val preferencesKey: String =
                (decodeBlock("", 11 + (ViewConfiguration.getLongPressTimeout() shr 16))).intern()
            return SecurePreferences.dispatch(
                arrayOf<Any?>(context, preferencesFile, preferencesKey),
                202083737 * -307707098,
                -202083737 * -1543383596,
                System.currentTimeMillis().toInt()
            ) as SharedPreferences
        }

        /**
         * Returns the status pair and a mixed value, chosen by the context's flags,
         * the platform version and values looked up at run time.
         */
        @JvmStatic
        fun checkEnvironment(context: Context?, status: Int, nonce: Int): Array<Any?> {
            // With no context there is nothing to inspect. The status is returned unchanged in
            // both slots, together with a mixer value computed with shift 0.
            if (context == null) {
                val left = 792548894
                val right = -705724952
                // Combines status with two fixed constants using multiplications and bitwise
                // operations that wrap in 32-bit arithmetic. Only the result is used, as the third
                // mixer argument.
                val mixed = -317 * left + 319 * right +
                        -318 * ((left.inv() or right.inv() or status).inv() or (status.inv() or left or right).inv()) +
                        -318 * ((right.inv() or left).inv() or (left or status).inv()) +
                        318 * (right.inv() or (left.inv() or status).inv())
                val value = invokeMixer(nonce, 0, mixed) {
                    ReflectionCache.findClass(
                        TextUtils.getOffsetAfter("", 0).toChar(), 1842 - Process.getGidForName(""),
                        21 + TextUtils.indexOf("", '0', 0, 0)
                    )
                }
                // Every return of this method has the same shape: the input status, a possibly
                // altered status, null, and the mixer value, each int in its own one-element
                // array.
                return arrayOf(intArrayOf(status), intArrayOf(status), null, intArrayOf(value))
            }

            // Gets an object from the context through a no-argument method with a decoded name. An
            // int field of that object, also named by a decoded string, is then read.
            val contextDetails = unwrapCause {
                Class.forName(decodeBlock("", 22 + signOf(ViewConfiguration.getScrollFriction())).intern())
                    .getMethod(decodeBlock("", 18 + signOf(TypedValue.complexToFloat(0))).intern())
                    .invoke(context)
            }
            // getField only finds public fields, so the decoded field name must refer to a public
            // member of this class.
            val detailsClass = Class.forName(
                decodeIndexed(
                    34 - TextUtils.getOffsetBefore("", 0), 144 - signOf(PointF.length(0.0f, 0.0f)),
                    (17709 + ExpandableListView.getPackedPositionGroup(0L)).toChar()
                ).intern()
            )
            val flagsFieldName = decodeBlock("", 6 + KeyEvent.getModifierMetaStateMask().toByte()).intern()
            val result: Array<Any?>
            // Bit 0x2 of the field chooses the branch. When the bit is set, the second slot
            // becomes status xor 1 (for example, 6 becomes 7) and the mixer receives shift 16.
            if ((detailsClass.getField(flagsFieldName).getInt(contextDetails) and 2) != 0) {
                val left = 1005669724
                val right = -918845782
                val mixed = -1965 * left + 984 * right + 983 * (left or right.inv()) +
                        -983 * (left.inv() or (right.inv() or status.inv()).inv()) +
                        983 * ((left.inv() or status.inv()).inv() or (left.inv() or right).inv())
                val value = invokeMixer(nonce, 16, mixed) {
                    ReflectionCache.findClass(
                        (-1 - signOf(ExpandableListView.getPackedPositionForChild(0, 0))).toChar(),
                        1844 - signOf(SystemClock.elapsedRealtime()),
                        68 - AndroidCharacter.getMirror('0').code
                    )
                }
                result = arrayOf(intArrayOf(status), intArrayOf(status xor 1), null, intArrayOf(value))
            } else {
                val left = 617171063
                val right = -530347121
                val mixed = -1975 * left + 989 * right + 988 * (status or (left.inv() or right).inv()) +
                        -1976 * ((right.inv() or left).inv() or (status.inv() or left).inv()) +
                        988 * ((left.inv() or right).inv() or (right.inv() or status).inv() or (status.inv() or right).inv())
                val value = invokeMixer(nonce, 0, mixed) {
                    ReflectionCache.findClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(), 1842 - Process.getGidForName(""),
                        20 + TextUtils.getCapsMode("", 0, 0)
                    )
                }
                // The second slot here equals status, so the check below falls through. This mixer
                // value is discarded, although the mixer call has already run.
                result = arrayOf(intArrayOf(status), intArrayOf(status), null, intArrayOf(value))
            }
            // Only the flag-set branch changes the second slot, and xor 1 always changes a value.
            // This return therefore happens exactly when bit 0x2 was set.
            if ((result[1] as IntArray)[0] != status) {
                return result
            }

            @Suppress("UNCHECKED_CAST")
            val names = unwrapCause {
                // A static no-argument method returns a set. Whether a static field value from one
                // class is in that set, or failing that a value from a second class, decides
                // listed.
                cachedMethod(-1309175216) {
                    val ownerClass = ReflectionCache.findClass(
                        Gravity.getAbsoluteGravity(0, 0).toChar(), 1530 + View.combineMeasuredStates(0, 0),
                        18 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    ) as Class<*>
                    val length = tableA!!.size.toByte()
                    val start = (length - 4).toByte()
                    ownerClass.getMethod(decodeFromTableA(length.toShort(), start.toShort(), start.toInt()))
                }.invoke(null) as Set<Any?>
            }
            val firstOwner = ReflectionCache.findClass(
                View.resolveSizeAndState(0, 0, 0).toChar(), 1530 - Color.red(0),
                18 + ExpandableListView.getPackedPositionGroup(0L)
            ) as Class<*>
            // Only the low three bits of tableAMask are used, so the initial value 250 gives
            // length 2 and start 0.
            val maskLength = (tableAMask and 7).toByte()
            val maskStart = (maskLength - 2).toByte()
            var listed = names.contains(
                firstOwner.getField(decodeFromTableA(maskLength.toShort(), maskStart.toShort(), maskStart.toInt()))
                    .get(null)
            )
            // The second class and field are resolved only when the first value is absent, so
            // errors in that lookup can occur only on this path.
            if (!listed) {
                val secondOwner = ReflectionCache.findClass(
                    (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), 1530 + TextUtils.getOffsetAfter("", 0),
                    18 + (ViewConfiguration.getPressedStateDuration() shr 16)
                ) as Class<*>
                val length = tableA!!.size.toByte()
                val start = (length - 4).toByte()
                listed = names.contains(
                    secondOwner.getField(decodeFromTableA(length.toShort(), start.toShort(), start.toInt())).get(null)
                )
            }
            // A listed value returns the status unchanged only on API level 30. On other levels,
            // listed and unlisted cases both continue to the lookup check.
            if (listed && Build.VERSION.SDK_INT == 30) {
                val left = 30243063
                val right = 56580879
                val mixed = -751 * left + -751 * right +
                        1504 * ((left.inv() or right.inv()).inv() or (left.inv() or status).inv()) +
                        -1504 * (left.inv() or right or status).inv() +
                        752 * ((left.inv() or right).inv() or (right.inv() or left).inv())
                val value = invokeMixer(nonce, 0, mixed) {
                    ReflectionCache.findClass(
                        Color.alpha(0).toChar(), 1843 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        21 - signOf(ViewConfiguration.getGlobalActionKeyTimeout())
                    )
                }
                return arrayOf(intArrayOf(status), intArrayOf(status), null, intArrayOf(value))
            }

            // Any Exception from either lookup, such as a missing method or a failed cast, makes
            // matched false, which leads to the unchanged-status return at the end.
            val matched: Boolean = try {
                // Up to API level 33, a static method that takes a String is called and its result
                // is compared with a decoded string. Later levels call a static method that
                // returns Long instead.
                if (Build.VERSION.SDK_INT <= 33) {
                    val lookupKey = decodeBlock("", 13 - TextUtils.getTrimmedLength("")).intern()
                    val lookupResult = unwrapCause {
                        cachedMethod(750495215) {
                            val ownerClass = ReflectionCache.findClass(
                                (15698 - View.resolveSizeAndState(0, 0, 0)).toChar(), 1642 + MeasureSpec.getMode(0),
                                19 + TextUtils.lastIndexOf("", '0', 0, 0)
                            ) as Class<*>
                            // With count 0, decodeFromTableA produces a one-char name without
                            // reading tableA.
                            val length: Byte = 3
                            val start = (length - 3).toByte()
                            ownerClass.getMethod(
                                decodeFromTableA(length.toShort(), start.toShort(), start.toInt()), String::class.java
                            )
                        }.invoke(null, lookupKey)
                    }
                    // == on Any? uses equals, so a null lookup result gives false instead of
                    // throwing.
                    lookupResult == decodeIndexed(
                        1 + (ViewConfiguration.getEdgeSlop() shr 16),
                        206 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
                        KeyEvent.getDeadChar(0, 0).toChar()
                    ).intern()
                } else {
                    val lookupKey = decodeIndexed(
                        28 + signOf(TypedValue.complexToFloat(0)),
                        179 - signOf(ViewConfiguration.getGlobalActionKeyTimeout()),
                        (-1 - signOf(ExpandableListView.getPackedPositionForChild(0, 0))).toChar()
                    ).intern()
                    val lookupValue = unwrapCause {
                        cachedMethod(2028288649) {
                            val ownerClass = ReflectionCache.findClass(
                                (64511 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                1454 + TextUtils.getOffsetBefore("", 0), 19 - View.combineMeasuredStates(0, 0)
                            ) as Class<*>
                            val length: Byte = 0
                            ownerClass.getMethod(
                                decodeFromTableA(length.toShort(), length.toShort(), length.toInt()),
                                String::class.java
                            )
                        }.invoke(null, lookupKey) as Long
                    }
                    // Mixes the looked-up Long with status and a fixed base in 64-bit arithmetic.
                    // Each Int multiplier times a Long operand widens that term to Long.
                    val base = -262345796L
                    val wideStatus = status.toLong()
                    val mixed = -501 * base + 503 * lookupValue +
                            -502 * ((lookupValue.inv() or wideStatus).inv() or (base or lookupValue).inv()) +
                            -502 * (lookupValue.inv() or wideStatus.inv() or base).inv() +
                            502 * (lookupValue.inv() or (base.inv() or wideStatus).inv()) + 918657201
                    // These Int products wrap around in 32-bit arithmetic. The masks built from
                    // them and from status select bits from the upper and lower halves of mixed.
                    val highA = -1256249581 * -1423047650
                    val highB = 1256249581 * 1287376176
                    val highMask = -500 * highA + -500 * highB +
                            501 * ((highB.inv() or highA).inv() or (highA.inv() or highB or status).inv()) +
                            1002 * (highA.inv() or highB.inv()).inv() +
                            501 * (highA.inv() or status.inv() or highB).inv()
                    // The final test keeps the bits of the upper 32 bits of mixed that highMask
                    // selects, ORs in the bits of the lower 32 bits that lowMask selects, and
                    // matches only if the result is exactly 1.
                    val lowA = 504543031 * 1524696542
                    val lowB = -504543031 * 771779851
                    val lowMask = 50 * lowA + -97 * lowB +
                            98 * ((lowB.inv() or status.inv()).inv() or (lowB.inv() or lowA).inv()) +
                            -49 * (lowB.inv() or (lowA.inv() or status.inv()).inv() or (lowA or status).inv()) +
                            49 * ((lowB.inv() or status).inv() or (lowA or lowB).inv())
                    (((mixed shr 32).toInt() and highMask) or (mixed.toInt() and lowMask)) == 1
                }
            } catch (e: Exception) {
                // Only Exception is caught, so an Error from a lookup still propagates to the
                // caller.
                false
            }

            // A match marks the second slot with status xor 0xa (for example, 5 becomes 15) and
            // uses shift 16.
            if (matched) {
                val left = 149112723
                val right = -62288781
                val mixed = 989 * left + -987 * right +
                        988 * ((right.inv() or status.inv() or left).inv() or (left or right or status).inv()) +
                        -988 * (left or right.inv()) +
                        988 * ((left.inv() or right.inv()).inv() or (right.inv() or status).inv() or (status.inv() or left or right).inv())
                val value = invokeMixer(nonce, 16, mixed) {
                    ReflectionCache.findClass(
                        KeyEvent.keyCodeFromString("").toChar(), 1843 - (KeyEvent.getMaxKeyCode() shr 16),
                        21 - signOf(ViewConfiguration.getScrollFriction())
                    )
                }
                return arrayOf(intArrayOf(status), intArrayOf(status xor 0xa), null, intArrayOf(value))
            }
            // Fallback when nothing matched: the status is unchanged in both slots and the mixer
            // uses shift 0.
            val left = 681795656
            val right = -594971714
            val mixed = 595 * left + -1187 * right +
                    -1188 * ((left.inv() or right).inv() or (status.inv() or right).inv()) +
                    594 * ((left.inv() or right).inv() or (right.inv() or status).inv() or (status.inv() or left).inv()) +
                    594 * ((right.inv() or status.inv()).inv() or (right.inv() or left).inv() or (status.inv() or left).inv())
            val value = invokeMixer(nonce, 0, mixed) {
                ReflectionCache.findClass(
                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), 1844 + TextUtils.lastIndexOf("", '0'),
                    20 - Color.argb(0, 0, 0, 0)
                )
            }
            return arrayOf(intArrayOf(status), intArrayOf(status), null, intArrayOf(value))
        }

        // Resolves the shared mixing method and applies it to the given values.
        private fun invokeMixer(nonce: Int, shift: Int, mixed: Int, owner: () -> Any): Int = unwrapCause {
            // All callers share cache key -92680163. The owner lambda therefore runs only on the
            // first miss, and later calls reuse that method whatever owner they pass. The method
            // takes three ints and returns an Int.
            cachedMethod(-92680163) {
                val ownerClass = owner() as Class<*>
                // The method name depends on the current size of tableA, truncated to Byte, with
                // start set four below that size.
                val length = tableA!!.size.toByte()
                val start = (length - 4).toByte()
                ownerClass.getMethod(
                    decodeFromTableA(length.toShort(), start.toShort(), start.toInt()),
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
            }.invoke(null, nonce, shift, mixed) as Int
        }

        /**
         * Decodes chars in pairs through 16 alternating rounds and returns the first length chars.
         * Because each step reads position and position + 1, the input needs an even length.
         * length must not exceed the input size.
         */
        private fun decodeBlock(encoded: String, length: Int): String {
            val chars = encoded.toCharArray()
            val cursor = PairCursor()
            val decoded = CharArray(chars.size)
            cursor.position = 0
            val pair = CharArray(2)
            // The loop ends only when the reflective call at the bottom moves cursor.position to
            // or past the input length. The cursor is passed as both arguments of that call.
            while (cursor.position < chars.size) {
                pair[0] = chars[cursor.position]
                pair[1] = chars[cursor.position + 1]
                // sum starts at 58224 and falls by 40503 after each round. Round 1 uses 58224,
                // round 2 uses 17721, and after 16 rounds sum is -589824.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val second = pair[1]
                    // toInt().toChar() keeps only the low 16 bits of the xor with the long
                    // constant, so xorCharC contributes a 16-bit addend to the first char shifted
                    // left by 4.
                    val mixedFirst = (pair[0].code + sum) xor
                            ((pair[0].code shl 4) + (xorCharC.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val shiftedFirst = pair[0].code ushr 5
                    // The second half is updated by a static four-int method returning Char. It
                    // takes the old second half, the mixed first half, the first half ushr 5, and
                    // xorCharD.
                    pair[1] = unwrapCause {
                        cachedMethod(1531987314) {
                            val ownerClass = ReflectionCache.findClass(
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                1397 - Gravity.getAbsoluteGravity(0, 0),
                                19 + signOf(ExpandableListView.getPackedPositionForGroup(0))
                            ) as Class<*>
                            val marker = (tableB!![1] + 1).toByte()
                            ownerClass.getMethod(
                                decodeFromTableB(marker.toShort(), marker, marker.toInt()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, second.code, mixedFirst, shiftedFirst, xorCharD.code) as Char
                    }
                    // The first half is then updated from the new second half, so the order of the
                    // two updates within a round matters.
                    val first = pair[0]
                    val mixedSecond = (pair[1].code + sum) xor
                            ((pair[1].code shl 4) + (xorCharA.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val shiftedSecond = pair[1].code ushr 5
                    pair[0] = unwrapCause {
                        // This uses the same cache key as the call above, so whichever owner
                        // lookup runs first fixes the method for both calls.
                        cachedMethod(1531987314) {
                            val ownerClass = ReflectionCache.findClass(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                1397 + Gravity.getAbsoluteGravity(0, 0),
                                19 + (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            val marker = (tableB!![1] + 1).toByte()
                            ownerClass.getMethod(
                                decodeFromTableB(marker.toShort(), marker, marker.toInt()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, first.code, mixedSecond, shiftedSecond, xorCharB.code) as Char
                    }
                    sum -= 40503
                    round++
                }
                // Each pair is written back to the positions it was read from.
                decoded[cursor.position] = pair[0]
                decoded[cursor.position + 1] = pair[1]
                unwrapCause {
                    cachedMethod(1679226610) {
                        (ReflectionCache.findClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                            907 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            17 - signOf(ViewConfiguration.getGlobalActionKeyTimeout())
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }.invoke(null, cursor, cursor)
                }
            }
            // Chars beyond length are dropped. A length larger than the input size makes this
            // constructor throw.
            return String(decoded, 0, length)
        }

        /**
         * Builds length chars by adding offset to each input char and passing each through a
         * static two-int method with mixConstant. The result is then optionally rotated left by
         * rotation and reversed. encoded must contain at least length chars.
         */
        private fun decodeRotated(length: Int, offset: Int, reverse: Boolean, encoded: String, rotation: Int): String {
            val chars = encoded.toCharArray()
            val cursor = RotationCursor()
            var decoded = CharArray(length)
            cursor.position = 0
            while (cursor.position < length) {
                cursor.current = chars[cursor.position]
                // offset plus the char code is converted with toChar, so the sum wraps modulo
                // 65536.
                decoded[cursor.position] = (offset + cursor.current.code).toChar()
                val position = cursor.position
                val shifted = decoded[position]
                decoded[position] = unwrapCause {
                    cachedMethod(-1321112134) {
                        (ReflectionCache.findClass(
                            KeyEvent.normalizeMetaState(0).toChar(),
                            990 + ((Process.getThreadPriority(0) + 20) shr 6),
                            17 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }.invoke(null, shifted.code, mixConstant) as Char
                }
                // Advances the cursor through reflection. The loop relies on this call changing
                // cursor.position.
                unwrapCause {
                    cachedMethod(-1591734987) {
                        (ReflectionCache.findClass(
                            (1203 - signOf(Process.getElapsedCpuTime())).toChar(),
                            292 - signOf(ExpandableListView.getPackedPositionForGroup(0)),
                            47 - KeyEvent.keyCodeFromString("")
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }.invoke(null, cursor, cursor)
                }
            }
            // Rotation moves the first rotation chars to the end. For length 5 and rotation 2,
            // abcde becomes cdeab. rotation must not exceed length, or arraycopy throws.
            if (rotation > 0) {
                cursor.rotation = rotation
                // A copy is needed because both arraycopy calls must read the order from before
                // the rotation.
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - cursor.rotation, cursor.rotation)
                System.arraycopy(copy, cursor.rotation, decoded, 0, length - cursor.rotation)
            }
            // Reversal runs after rotation, so cdeab from that example becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    // reversed at index i takes decoded at length - 1 - i. The reflective call
                    // below must advance i.
                    reversed[cursor.position] = decoded[length - cursor.position - 1]
                    unwrapCause {
                        cachedMethod(-1591734987) {
                            (ReflectionCache.findClass(
                                (1202 + TextUtils.getTrimmedLength("")).toChar(),
                                292 - Gravity.getAbsoluteGravity(0, 0),
                                46 + signOf(Process.getElapsedCpuTime())
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        }.invoke(null, cursor, cursor)
                    }
                }
                decoded = reversed
            }
            return String(decoded)
        }

        /**
         * Decodes length chars from scratchChars, starting at offset. One static method widens
         * each char to Long, and another mixes that Long with its index, xorSeed and key. The low
         * 16 bits of each result become the output char.
         */
        private fun decodeIndexed(length: Int, offset: Int, key: Char): String {
            val cursor = TableCursor()
            val values = LongArray(length)
            cursor.position = 0
            while (cursor.position < length) {
                val position = cursor.position
                // offset + length must not exceed scratchChars.size, or this index throws.
                val encoded = scratchChars!![offset + cursor.position]
                val expanded = unwrapCause {
                    cachedMethod(-1686882066) {
                        val ownerClass = ReflectionCache.findClass(
                            (47457 - (Process.myTid() shr 22)).toChar(),
                            1148 - TextUtils.indexOf("", '0', 0),
                            18 - Process.getGidForName("")
                        ) as Class<*>
                        // The widening method name is read from tableB, with count tableB[1] + 1
                        // and base marker or 0x24. The mixing and advancing lookups below use 0x22
                        // and 0x23 instead.
                        val marker = (tableB!![1] + 1).toByte()
                        ownerClass.getMethod(
                            decodeFromTableB(
                                marker.toShort(), (marker.toInt() or 0x24).toByte(), (tableB!![1] + 1).toByte().toInt()
                            ), Int::class.javaPrimitiveType
                        )
                    }.invoke(null, encoded.code) as Long
                }
                val mixed = unwrapCause {
                    cachedMethod(-489853958) {
                        val ownerClass = ReflectionCache.findClass(
                            (58377 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                            1021 + TextUtils.getOffsetAfter("", 0),
                            18 - (ViewConfiguration.getScrollBarSize() shr 8)
                        ) as Class<*>
                        val marker = (tableB!![1] + 1).toByte()
                        ownerClass.getMethod(
                            decodeFromTableB(
                                marker.toShort(), (marker.toInt() or 0x22).toByte(), (tableB!![1] + 1).toByte().toInt()
                            ),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, expanded, cursor.position.toLong(), xorSeed, key.code) as Long
                }
                // Results stay as Long until every position is mixed. The index passed to the
                // mixing call is the cursor position before it advances.
                values[position] = mixed
                unwrapCause {
                    cachedMethod(-1271829362) {
                        val ownerClass = ReflectionCache.findClass(
                            KeyEvent.keyCodeFromString("").toChar(),
                            1286 + ((Process.getThreadPriority(0) + 20) shr 6),
                            27 + ((Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>
                        val marker = (tableB!![1] + 1).toByte()
                        ownerClass.getMethod(
                            decodeFromTableB(
                                marker.toShort(), (marker.toInt() or 0x23).toByte(), (tableB!![1] + 1).toByte().toInt()
                            ), Any::class.java, Any::class.java
                        )
                    }.invoke(null, cursor, cursor)
                }
            }
            // In the second pass, toInt().toChar() keeps only the low 16 bits of each mixed value.
            // For example, 65601 becomes char code 65.
            val chars = CharArray(values.size)
            cursor.position = 0
            while (cursor.position < length) {
                chars[cursor.position] = values[cursor.position].toInt().toChar()
                unwrapCause {
                    // This uses the same cache key as the advance call in the first loop, so the
                    // method resolved there is reused.
                    cachedMethod(-1271829362) {
                        val ownerClass = ReflectionCache.findClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            1287 + TextUtils.lastIndexOf("", '0'),
                            27 - MeasureSpec.getMode(0)
                        ) as Class<*>
                        val marker = (tableB!![1] + 1).toByte()
                        ownerClass.getMethod(
                            decodeFromTableB(
                                marker.toShort(), (marker.toInt() or 0x23).toByte(), (tableB!![1] + 1).toByte().toInt()
                            ), Any::class.java, Any::class.java
                        )
                    }.invoke(null, cursor, cursor)
                }
            }
            return String(chars)
        }

        /**
         * Produces 1 - 4 * count bytes. The first byte is first + 97, and each later byte is the
         * previous byte minus the next tableA entry, read consecutively from index 4 - 4 * second.
         * For count -4 and second -4, that is 17 bytes with reads starting at index 20.
         */
        private fun decodeFromTableA(first: Short, second: Short, count: Int): String {
            var value = first + 97
            var position = 0
            val length = 1 - 4 * count
            val table = tableA
            var index = 3 - 4 * second
            val bytes = ByteArray(length)
            var previous = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                step = length
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    bytes[position] = value.toByte()
                    // The length check comes after the write, so count 0 gives one byte and
                    // returns without reading the table.
                    if (++position == length) {
                        // The hibyte-0 String constructor maps each byte to a char from 0 to 255
                        // without a charset. A byte from a value above 127 therefore becomes a
                        // char from 128 to 255.
                        return java.lang.String(bytes, 0).toString()
                    }
                    previous = value
                    step = table!![index].toInt()
                    emit = false
                    continue
                }
                // Each step subtracts; for example, a previous byte of 100 and an entry of 3 give
                // 97.
                value = previous + -step
                emit = true
            }
        }

        /**
         * Builds 4 * count + 1 bytes. The first byte is 107 - base, and each later byte adds the
         * next tableB entry, read consecutively from index 2 * start + 4. For count 2 and base 3,
         * that is 9 bytes starting with 104.
         */
        private fun decodeFromTableB(count: Short, base: Byte, start: Int): String {
            var last = 4 * count
            last++
            val table = tableB
            var value = 107 - base
            var position = -1
            var index = 2 * start
            index += 4
            val bytes = ByteArray(last)
            // last now holds the final index, one less than the array size, which is the point
            // where the loop returns.
            last--
            var previous = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    bytes[position] = value.toByte()
                    if (position == last) {
                        return java.lang.String(bytes, 0).toString()
                    }
                    previous = value
                    step = table!![index].toInt()
                    emit = false
                    continue
                }
                // Here the index advances after each read, whereas decodeFromTableA advances it
                // before each read.
                index++
                value = previous + step
                emit = true
            }
        }

        /**
         * Fixed chars used by the rounds in decodeBlock. A and C feed the shifted-sum terms, and B
         * and D are passed as the last argument of the reflective step method.
         */
        private var xorCharA: Char = '\u305c'
        private var xorCharB: Char = '\u09cf'
        private var xorCharC: Char = '\uf54a'
        private var xorCharD: Char = '\u4bc8'

        /**
         * Source chars for decodeIndexed, indexed by offset plus position.
         */
        private var scratchChars: CharArray? = charArrayOf()
        /**
         * xorSeed is the third argument of the mixing call in decodeIndexed. mixConstant is the
         * second argument of the per-char call in decodeRotated.
         */
        private var xorSeed = -3352946937301258080L
        private var mixConstant = -1860099840

        /**
         * tableA feeds decodeFromTableA, and its size sets several name lengths. tableB feeds
         * decodeFromTableB, and its entry at index 1 sets the count used by the lookups in
         * decodeBlock and decodeIndexed.
         */
        private var tableA: ByteArray? = byteArrayOf()
        private var tableAMask: Int = 250
        private var tableB: ByteArray? = byteArrayOf()
        private var tableBMask = 6
    }


}

// Rethrows the cause of a failed reflective call when there is one.
private inline fun <T> unwrapCause(block: () -> T): T =
    try {
        // Any throwable that has a cause is replaced by that cause, not only reflective wrappers.
        // A throwable without a cause is rethrown unchanged.
        block()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

/**
 * lookup runs only when the key is missing from ReflectionCache.cache, and its result is then
 * stored. If lookup throws, nothing is cached and the next call tries again.
 */
private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
    val cached = ReflectionCache.cache.get(key)
    if (cached != null) {
        return cached as Method
    }
    val method = lookup()
    ReflectionCache.cache.put(key, method)
    return method
}

/**
 * NaN fails both tests and maps to -1, and -0.0f equals 0.0f and maps to 0.
 */
private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

/**
 * Long.MIN_VALUE gives -1, 0 gives 0, and any positive value gives 1.
 */
private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1
