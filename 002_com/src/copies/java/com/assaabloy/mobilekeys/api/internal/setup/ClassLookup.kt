/*
 * Assembles the migration-step chains used during setup and evaluates a runtime state through
 * reflectively resolved helpers. buildHandlerChain and createEndpointContext each wrap a fixed,
 * ordered step list in a MigrationProcessor. computeState inspects the context, a set membership,
 * the SDK level and a property reading, then returns a four-slot result whose last slot holds a
 * helper's return value. Its class and member names come from the companion's decoders, and the
 * resolved methods are cached in ReflectionCache.methodCache by integer key. All instances share
 * the companion's counters and keys, which the init block sets before any member runs.
 */
package com.assaabloy.mobilekeys.api.internal.setup

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.crypto.ApiContext
import com.assaabloy.mobilekeys.api.internal.crypto.LookupKey
import com.assaabloy.mobilekeys.api.internal.crypto.StatusChecker
import com.assaabloy.mobilekeys.api.internal.crypto2.CredentialStore
import com.assaabloy.mobilekeys.api.internal.crypto2.FallbackStore
import com.assaabloy.mobilekeys.api.internal.crypto2.KeyStateResolver
import com.assaabloy.mobilekeys.api.internal.crypto2.SecureKeyStore
import com.assaabloy.mobilekeys.api.internal.crypto2.SharedPrefsKeyStore
import com.assaabloy.mobilekeys.api.internal.migration.EndpointSessionFactory
import com.assaabloy.mobilekeys.api.internal.migration.MigrationProcessor
import com.assaabloy.mobilekeys.api.internal.migration.MigrationStep
import com.assaabloy.mobilekeys.api.internal.setup2.EndpointContext
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus
import com.assaabloy.mobilekeys.api.internal.storage.LegacyPreferencesMigrator
import com.assaabloy.mobilekeys.api.internal.storage.StoredStateProvider
import com.codec.runtime.CharCursor
import com.codec.runtime.IntCursor
import java.lang.reflect.Method
import java.util.Queue

/**
 * Builds the chains of migration steps for the SDK setup.
 */
class ClassLookup(
    private val context: Context,
    private val statistics: StatisticsReporter,
    private val config: DeviceStatus
) : EndpointSessionFactory {

    /**
     * Returns a processor with no user callback, for storage migration that runs without caller
     * interaction.
     */
    fun buildHandlerChain(): MigrationProcessor {
        // The steps keep this order, so a maintainer reordering them changes the order in which
        // the processor receives them; the last three also get the statistics reporter, and
        // SecureKeyStore alone gets config.
        val storageSteps = listOf<MigrationStep>(
            SharedPrefsKeyStore(context),
            CredentialStore(context),
            KeyStateResolver(context),
            LegacyPreferencesMigrator(context, statistics),
            FallbackStore(context, statistics),
            SecureKeyStore(context, statistics, config)
        )
        // The third argument is null because no MobileKeysCallback exists at this point, unlike
        // createEndpointContext, which passes the user's callback.
        val processor = MigrationProcessor(storageSteps, statistics, null, config)
        // The branch counters are shared companion state, updated modulo 128. For example, with
        // branchSeed at its initial value 1, next is 94, branchState becomes 94 and the even value
        // skips the throw.
        val next = branchSeed + 93
        branchState = next % 128
        if (next % 2 != 0) {
            // Trap branch taken when the branch counter is odd.
            throw NullPointerException()
        }
        return processor
    }

    /** Creates the [MigrationProcessor] that runs the security endpoint steps.
     *
     *
     * @param callback [MobileKeysCallback] implementation from the user.
     * @param apiContext A [ApiContext] instance for the implementation.
     * @param endpoint The [EndpointContext] to use for the security endpoint.
     * @param storedState The stored device state.
     * @param applicationProperties The user defined application properties.
     * @return A [MigrationProcessor] instance.
     */
    override fun createEndpointContext(
        callback: MobileKeysCallback,
        apiContext: ApiContext,
        endpoint: EndpointContext,
        storedState: DeviceStatus,
        repository: Queue<LookupKey>,
        applicationProperties: List<ApplicationProperty>
    ): MigrationProcessor {
        // Only two steps run here: the status check on the stored state first, then the provider
        // that gets the endpoint and the application properties.
        val secureSteps = listOf<MigrationStep>(
            StatusChecker(storedState),
            StoredStateProvider(context, endpoint, applicationProperties)
        )
        // Unlike buildHandlerChain, this processor carries the caller's callback and uses
        // storedState rather than the instance's config.
        val processor = MigrationProcessor(secureSteps, statistics, callback, storedState)
        // Same counter update as buildHandlerChain but without a parity check, so this method
        // always returns the processor.
        val next = branchSeed + 25
        branchState = next % 128
        return processor
    }

    /**
     * Static state shared by every ClassLookup and by all decoders. It is plain mutable fields
     * with no synchronization, and each decoder reads and rewrites it.
     */
    companion object {
        /**
         * Delta table read by decodeMemberName, with memberNameSeed beside it. Callers also derive
         * name arguments from its size and from its element at index 2.
         */
        private var memberNameData: ByteArray? = null
        private var memberNameSeed = 0
        /**
         * Delta table for decodeRuntimeName. The calls in this file pass count 0, so no element of
         * it is read.
         */
        private var runtimeNameData: ByteArray? = null
        private var runtimeNameSeed = 0
        /**
         * Counter pair stepped by the string decoders. Each writes one of the pair from the other
         * modulo 128.
         */
        private var decodeState = 0
        private var decodeSeed = 0
        /**
         * Counter pair stepped by the chain builders and computeState in the same alternating way.
         */
        private var branchState = 0
        private var branchSeed = 0
        /**
         * Source characters for decodeTableString. tableKey is passed unchanged to that decoder's
         * per-character helper, and cipherKey feeds decodeCipherString.
         */
        private var table: CharArray? = null
        private var tableKey = 0L
        private var cipherKey = 0L

        /**
         * Runs once when the companion is first used. It fills both name tables and sets the
         * counters and keys before any decoder or computeState can read them.
         */
        init {
            initRuntimeNames()
            decodeState = 0
            decodeSeed = 1
            initMemberNames()
            branchState = 0
            branchSeed = 1
            table = charArrayOf()
            tableKey = -8943999510737812685L
            cipherKey = 2450524666998389056L
        }

        /**
         * Evaluates the runtime state for [context]. The result holds four slots: the given
         * state, a derived state, an empty slot and the value returned by the reflective helper.
         */
        @JvmStatic
        fun computeState(context: Context?, state: Int, token: Int): Array<Any?> {
            // Entry step of the shared branch counter. The odd case below ends the call before any
            // result is built.
            val entry = branchSeed + 37
            branchState = entry % 128
            if (entry % 2 != 0) {
                // Trap branch taken when the branch counter is odd.
                val trap = 36 / 0
            }
            // With no context there is nothing to inspect, so the result keeps state in both slots
            // and only the helper value is filled in.
            if (context == null) {
                val next = branchState + 57
                branchSeed = next % 128
                val result = newResult(state, state)
                val left = 163520013
                val right = -76696071
                // The third helper argument mixes state into two fixed constants with bitwise
                // terms. Each branch below uses its own constants and form, so the value differs
                // per branch for the same state.
                val mixed = -559 * left + 561 * right + -560 * (state.inv() or left).inv() +
                        -560 * (right.inv() or left or state).inv() +
                        560 * ((left.inv() or right).inv() or (state.inv() or right).inv())
                // Every branch calls the same (Int, Int, Int) -> Int helper under cache key
                // -92680163. The second argument is 0 when slot 1 equals state and 16 when slot 1
                // holds a derived value.
                val value = try {
                    cachedMethod(-92680163) {
                        val seed = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(
                            seed,
                            1843 - signOf(fraction),
                            20 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>
                        // The name arguments come from the size of memberNameData and its element
                        // at index 2, so that table's length and contents decide which method name
                        // is looked up.
                        val nameBase = memberNameData!!.size.toByte()
                        val nameStart = (-memberNameData!![2]).toByte()
                        owner.getMethod(
                            decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()),
                            Int::class.java, Int::class.java, Int::class.java
                        )
                    }.invoke(null, token, 0, mixed) as Int
                } catch (e: Throwable) {
                    // Reflective calls wrap the target's exception in InvocationTargetException.
                    // Rethrowing the cause lets the helper's own exception reach the caller.
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = value
                return result
            }

            // Resolves a class by decoded name and calls a no-argument method on it with context
            // as the receiver. The returned object is read by the field test below.
            val holder = try {
                val holderClass = Class.forName(
                    decodeTableString(
                        22 - TextUtils.lastIndexOf("", '0'),
                        1 + TextUtils.lastIndexOf("", '0', 0),
                        (8675 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                    ).intern()
                )
                holderClass.getMethod(decodeCipherString("", 1 + TextUtils.indexOf("", "", 0)).intern())
                    .invoke(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val holderType = Class.forName(decodeCipherString("", -TextUtils.lastIndexOf("", '0', 0)).intern())
            val flagged: Boolean
            // Tests bit value 2 of an int field on the holder object. Only when it is set does the
            // result take a derived slot 1.
            if ((holderType.getField(decodeCipherString("", 1 - View.MeasureSpec.getSize(0)).intern())
                    .getInt(holder) and 2) != 0
            ) {
                val next = branchSeed + 91
                branchState = next % 128
                flagged = true
            } else {
                flagged = false
            }

            val checked: Array<Any?>
            // The flagged path changes slot 1, so the test below returns this result straight
            // away.
            if (flagged) {
                val next = branchState + 99
                branchSeed = next % 128
                // Flipping the lowest bit always changes the value; for example, state 4 gives 5
                // and state 5 gives 4.
                val derived = state xor 1
                checked = newResult(state, derived)
                val left = 271862744
                val right = -185038802
                val mixed = 450 * left + -448 * right +
                        449 * ((left.inv() or right).inv() or (right.inv() or left or state).inv()) +
                        -1347 * (left.inv() or right).inv() +
                        449 * ((left.inv() or right).inv() or (right.inv() or state.inv() or left).inv())
                val value = try {
                    // cachedMethod keeps whichever Method the first lookup under a key produced.
                    // Later lambdas under the same key run only on a cache miss, so all lookups
                    // for a key must resolve the same method.
                    cachedMethod(-92680163) {
                        val seed = TextUtils.getOffsetAfter("", 0).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.resolveClass(
                            seed,
                            1842 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            20 + Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val nameBase = memberNameData!!.size.toByte()
                        val nameStart = (-memberNameData!![2]).toByte()
                        owner.getMethod(
                            decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()),
                            Int::class.java, Int::class.java, Int::class.java
                        )
                    }.invoke(null, token, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (checked[3] as IntArray)[0] = value
            } else {
                checked = newResult(state, state)
                val left = 1068612235
                val right = -981788293
                val mixed = 367 * left + 367 * right + -366 * (left or right) +
                        -366 * (left or (right.inv() or state).inv()) +
                        366 * ((left.inv() or right).inv() or (right.inv() or left or state).inv())
                val value = try {
                    cachedMethod(-92680163) {
                        val seed = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(
                            seed,
                            1843 - signOf(fraction),
                            20 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ) as Class<*>
                        val nameBase = memberNameData!!.size.toByte()
                        val nameStart = (-memberNameData!![2]).toByte()
                        owner.getMethod(
                            decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()),
                            Int::class.java, Int::class.java, Int::class.java
                        )
                    }.invoke(null, token, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (checked[3] as IntArray)[0] = value
            }

            // Slot 1 differs from state only on the flagged path, because state xor 1 never equals
            // state. The unflagged result, built with state in slot 1, is not returned here, and
            // the checks below run instead.
            if ((checked[1] as IntArray)[0] != state) {
                val next = branchState + 111
                branchSeed = next % 128
                return checked
            }

            // Gets a Set from a reflectively found static no-argument method. The next steps test
            // whether it contains one of two static field values.
            val set = try {
                cachedMethod(-1309175216) {
                    val owner = ReflectionCache.resolveClass(
                        ExpandableListView.getPackedPositionType(0L).toChar(),
                        1530 - Color.blue(0),
                        18 + View.combineMeasuredStates(0, 0)
                    ) as Class<*>
                    val nameBase = memberNameData!!.size.toByte()
                    val nameStart = (-memberNameData!![2]).toByte()
                    owner.getMethod(decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()))
                }.invoke(null) as Set<Any?>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val elapsed = SystemClock.elapsedRealtime()
            // The first candidate is a static field value read with get(null), so the field must
            // be static on the resolved class.
            val primaryOwner = ReflectionCache.resolveClass(
                (-1 + signOf(elapsed)).toChar(),
                1530 + (ViewConfiguration.getTapTimeout() shr 16),
                18 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
            ) as Class<*>
            val primaryBase = (memberNameData!![2] + 1).toByte()
            val primaryStart = (-memberNameData!![2]).toByte()
            var listed = set.contains(
                primaryOwner.getField(decodeMemberName(primaryBase, primaryStart, (primaryStart + 1).toByte()))
                    .get(null)
            )
            // The second class is checked only when the first value is absent, so one match is
            // enough.
            if (!listed) {
                val secondaryOwner = ReflectionCache.resolveClass(
                    Gravity.getAbsoluteGravity(0, 0).toChar(),
                    1530 + Color.blue(0),
                    18 + View.resolveSizeAndState(0, 0, 0)
                ) as Class<*>
                val secondaryBase = memberNameData!!.size.toByte()
                val secondaryStart = (-memberNameData!![2]).toByte()
                listed = set.contains(
                    secondaryOwner.getField(
                        decodeMemberName(secondaryBase, secondaryStart, (secondaryStart + 1).toByte())
                    ).get(null)
                )
            }
            // Set membership alone does not select this result; it is returned only when the
            // device reports SDK level 30 exactly.
            if (listed && Build.VERSION.SDK_INT == 30) {
                val platformResult = newResult(state, state)
                val left = 997667820
                val right = -910843878
                val mixed = 624 * left + -622 * right + 623 * (right.inv() or left or state).inv() +
                        -623 * (state.inv() or (left.inv() or right).inv()) +
                        623 * ((right.inv() or left).inv() or (right.inv() or state).inv() or (left or state).inv())
                val value = try {
                    cachedMethod(-92680163) {
                        val seed = Color.green(0).toChar()
                        val fraction = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.resolveClass(
                            seed,
                            1843 + signOf(fraction),
                            20 - TextUtils.indexOf("", "", 0)
                        ) as Class<*>
                        val nameBase = memberNameData!!.size.toByte()
                        val nameStart = (-memberNameData!![2]).toByte()
                        owner.getMethod(
                            decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()),
                            Int::class.java, Int::class.java, Int::class.java
                        )
                    }.invoke(null, token, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (platformResult[3] as IntArray)[0] = value
                return platformResult
            }

            // Any Exception from the reading, including a helper exception that the inner catch
            // unwrapped, counts as no match. An Error cause is not an Exception, so it propagates.
            val matched = try {
                // Above SDK 33 a Long is read by a decoded name and tested arithmetically. At 33
                // and below, the value read is compared with a decoded string.
                if (Build.VERSION.SDK_INT > 33) {
                    val property = decodeCipherString("", -TextUtils.indexOf("", '0', 0, 0)).intern()
                    val reading = try {
                        cachedMethod(2028288649) {
                            val owner = ReflectionCache.resolveClass(
                                (64510 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                1454 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                19 - (Process.myTid() shr 22)
                            ) as Class<*>
                            val nameBase = (memberNameData!![2] - 1).toByte()
                            val nameStart = (-memberNameData!![2]).toByte()
                            owner.getMethod(
                                decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()),
                                String::class.java
                            )
                        }.invoke(null, property) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The products wrap in Int arithmetic before use. The masks they feed then
                    // select bits from the high and low halves of mixed.
                    val base = 223326327L
                    val high1 = -578675233 * -222923439
                    val high2 = 578675233 * -1294816837
                    val low1 = 1176540337 * -1816990523
                    val low2 = -1176540337 * 2066596832
                    val mixed = -500 * base + -500 * reading +
                            501 * ((reading.inv() or base).inv() or (base.inv() or reading or state.toLong()).inv()) +
                            1002 * (base.inv() or reading.inv()).inv() +
                            501 * (base.inv() or state.toLong().inv() or reading).inv() + 432985078
                    val highMask = 503 * high1 + 503 * high2 + -502 * (high1 or high2) +
                            -502 * ((high1.inv() or high2.inv()).inv() or (high1.inv() or state.inv()).inv() or
                                    (high1 or high2 or state).inv()) +
                            502 * ((high1.inv() or state.inv() or high2).inv() or (high1 or high2 or state).inv())
                    val lowMask = -495 * low1 + -495 * low2 +
                            992 * ((low1.inv() or low2.inv()).inv() or (low1.inv() or state).inv()) +
                            -496 * ((low1.inv() or low2.inv()).inv() or (low1.inv() or state).inv() or
                                    (state.inv() or low1 or low2).inv()) +
                            496 * (low2 or state)
                    // Combines the masked high 32 bits and low 32 bits of mixed with OR. Only a
                    // combined value of exactly 1 counts as a match.
                    if ((((mixed shr 32).toInt() and highMask) or (mixed.toInt() and lowMask)) == 1) {
                        val next = branchState + 111
                        branchSeed = next % 128
                        true
                    } else {
                        false
                    }
                } else {
                    // The sign of elapsedRealtimeNanos shifts the decoded length, so a positive
                    // clock reading and a zero reading select different lengths.
                    val uptime = SystemClock.elapsedRealtimeNanos()
                    val property = decodeTableString(
                        12 + signOf(uptime),
                        23 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        (50195 + KeyEvent.normalizeMetaState(0)).toChar()
                    ).intern()
                    val reading = try {
                        cachedMethod(750495215) {
                            val seed = (15698 + (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val elapsedNow = SystemClock.elapsedRealtime()
                            val owner = ReflectionCache.resolveClass(
                                seed,
                                1642 - signOf(fraction),
                                17 + signOf(elapsedNow)
                            ) as Class<*>
                            val nameStart = (-memberNameData!![2]).toByte()
                            owner.getMethod(
                                decodeMemberName(3, nameStart, (nameStart + 1).toByte()),
                                String::class.java
                            )
                        }.invoke(null, property)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The object the helper returns is compared with == against an interned
                    // decoded string, so a null reading never matches.
                    reading == decodeTableString(
                        -Process.getGidForName(""),
                        36 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        Color.green(0).toChar()
                    ).intern()
                }
            } catch (e: Exception) {
                false
            }

            // A match changes slot 1 by xor with 0xa, which again always differs from state. For
            // example, state 3 gives 9 and state 12 gives 6.
            if (matched) {
                val next = branchState + 25
                branchSeed = next % 128
                val derived = state xor 0xa
                val matchedResult = newResult(state, derived)
                val left = 47173506
                val right = 39650436
                val mixed = -109 * left + 111 * right + -220 * (left.inv() or (right or state).inv()) +
                        220 * ((left or right).inv() or (right or state).inv()) +
                        110 * ((left.inv() or right).inv() or (right.inv() or left).inv())
                val value = try {
                    cachedMethod(-92680163) {
                        val fraction = TypedValue.complexToFloat(0)
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.resolveClass(
                            signOf(fraction).toChar(),
                            1844 - signOf(zoomTimeout),
                            21 + TextUtils.lastIndexOf("", '0', 0)
                        ) as Class<*>
                        val nameBase = memberNameData!!.size.toByte()
                        val nameStart = (-memberNameData!![2]).toByte()
                        owner.getMethod(
                            decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()),
                            Int::class.java, Int::class.java, Int::class.java
                        )
                    }.invoke(null, token, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (matchedResult[3] as IntArray)[0] = value
                return matchedResult
            }

            // Reached when no earlier condition returned. Slot 1 keeps state and the helper gets 0
            // as its second argument.
            val defaultResult = newResult(state, state)
            val left = 611270095
            val right = -524446153
            val mixed = 592 * left + -590 * right + -1182 * (left.inv() or right).inv() +
                    -591 * ((left.inv() or right.inv() or state.inv()).inv() or (left or right).inv()) +
                    591 * (state or left.inv() or right.inv())
            val value = try {
                cachedMethod(-92680163) {
                    val owner = ReflectionCache.resolveClass(
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        1843 - View.getDefaultSize(0, 0),
                        20 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    ) as Class<*>
                    val nameBase = memberNameData!!.size.toByte()
                    val nameStart = (-memberNameData!![2]).toByte()
                    owner.getMethod(
                        decodeMemberName(nameBase, nameStart, (nameStart + 1).toByte()),
                        Int::class.java, Int::class.java, Int::class.java
                    )
                }.invoke(null, token, 0, mixed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (defaultResult[3] as IntArray)[0] = value
            return defaultResult
        }

        /**
         * Fills memberNameData and memberNameSeed. The init block calls this after the decode
         * counters are set.
         */
        @JvmStatic
        internal fun initMemberNames() {
            memberNameData = byteArrayOf()
            memberNameSeed = 32
        }

        /**
         * Fills runtimeNameData and runtimeNameSeed. The init block calls it first.
         */
        @JvmStatic
        internal fun initRuntimeNames() {
            runtimeNameData = byteArrayOf()
            runtimeNameSeed = 39
        }

        /**
         * Slot 0 holds the input state, slot 1 the possibly derived state, slot 2 stays null and
         * slot 3 is a one-element array the caller fills with the helper value. Each int is boxed
         * in an IntArray so callers can write into it.
         */
        private fun newResult(first: Int, second: Int): Array<Any?> =
            arrayOf(intArrayOf(first), intArrayOf(second), null, IntArray(1))

        /** Returns the method cached under [key], looking it up and caching it on a miss. */
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            // A hit skips the lookup lambda entirely, so decoding and class resolution run only
            // once per key.
            val cached = ReflectionCache.methodCache.get(key)
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            ReflectionCache.methodCache.put(key, method)
            return method
        }

        /**
         * NaN is neither greater than nor equal to zero, so it yields -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Gives -1, 0 or 1 with no special cases, since every Long compares with zero.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /** Decodes a member name from the delta-coded bytes in [memberNameData]. */
        private fun decodeMemberName(base: Byte, start: Byte, span: Byte): String {
            // Reading starts four bytes after start. The pointer moves forward one byte before
            // each delta is read.
            var position = start.toInt()
            var value = base.toInt()
            val data = memberNameData
            var index = 0
            position += 4
            // The output length is 1 - 4 * span, so span must be zero or negative; for example,
            // span -2 gives 9 bytes. Callers pass span as start + 1, which makes the length depend
            // on the table's element at index 2.
            var last = 1 - 4 * span
            // The first output byte is base + 97; every later byte is built from it.
            value += 97
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = position
                delta = value
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between storing the current value and adding the next delta to
            // the previous output. For example, a previous byte of 100 and a delta of 5 give 105;
            // sums are truncated to a byte when stored.
            while (true) {
                if (emit) {
                    bytes[index] = value.toByte()
                    position++
                    if (index++ == last) {
                        // ISO-8859-1 maps each byte to exactly one character, so the string length
                        // equals the byte count.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = data!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
        }

        /** Decodes [length] characters of [table] starting at [offset] through the reflective helpers. */
        private fun decodeTableString(length: Int, offset: Int, key: Char): String {
            // Each table character goes through two helpers: one widens its code to a Long, and
            // one combines that with its position, tableKey and key. The low 16 bits of each
            // result become one output character.
            val cursor = IntCursor()
            val values = LongArray(length)
            cursor.index = 0
            // The loop never advances cursor.index itself. Progress and termination depend on the
            // helper invoked with the cursor at the end of each pass.
            while (cursor.index < length) {
                val step = decodeSeed + 51
                decodeState = step % 128
                val index = cursor.index
                val encoded = table!![offset + cursor.index]
                // The character is read from table at offset plus the cursor index, so offset +
                // length must stay within the table.
                val widened = try {
                    cachedMethod(-1686882066) {
                        val seed = (47457 - KeyEvent.keyCodeFromString("")).toChar()
                        val cpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.resolveClass(
                            seed,
                            1150 - signOf(cpuTime),
                            19 + ExpandableListView.getPackedPositionGroup(0L)
                        ) as Class<*>
                        owner.getMethod(decodeRuntimeName(0, 0, 0), Int::class.java)
                    }.invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = cursor.index.toLong()
                val currentKey = tableKey
                // The position, tableKey and the key character's code go into the per-character
                // result, so the same table character can decode differently at different
                // positions or keys.
                val decoded = try {
                    cachedMethod(-489853958) {
                        val owner = ReflectionCache.resolveClass(
                            (58377 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                            1021 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            17 - TextUtils.indexOf("", '0')
                        ) as Class<*>
                        owner.getMethod(
                            decodeRuntimeName(0, 0, 2),
                            Long::class.java, Long::class.java, Long::class.java, Int::class.java
                        )
                    }.invoke(null, widened, position, currentKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = decoded
                try {
                    cachedMethod(-1271829362) {
                        val seed = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(
                            seed,
                            1286 - signOf(fraction),
                            27 - TextUtils.indexOf("", "", 0)
                        ) as Class<*>
                        owner.getMethod(decodeRuntimeName(0, 0, 1), Any::class.java, Any::class.java)
                    }.invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass turning the stored Longs into characters. It again relies on the cursor
            // helper to advance the index.
            val chars = CharArray(values.size)
            cursor.index = 0
            val step = decodeSeed + 53
            decodeState = step % 128
            while (cursor.index < length) {
                val next = decodeState + 39
                decodeSeed = next % 128
                // Conversion goes through Int to Char, so only the low 16 bits of each decoded
                // Long survive.
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    cachedMethod(-1271829362) {
                        val friction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.resolveClass(
                            (1 - signOf(friction)).toChar(),
                            1287 + TextUtils.lastIndexOf("", '0', 0),
                            26 - MotionEvent.axisFromString("")
                        ) as Class<*>
                        owner.getMethod(decodeRuntimeName(0, 0, 1), Any::class.java, Any::class.java)
                    }.invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        /** Decodes [encoded] with [cipherKey]; the first four characters of the result are dropped. */
        private fun decodeCipherString(encoded: String?, length: Int): String {
            // Transforms the input with cipherKey, then treats the first four characters as a
            // repeating mask for the rest and drops them from the returned string.
            val entry = decodeState + 107
            decodeSeed = entry % 128
            var chars: CharArray? = null
            if (encoded != null) {
                val step = decodeState + 35
                decodeSeed = step % 128
                chars = encoded.toCharArray()
            }
            val cursor = CharCursor()
            // CharCursor.transform gets cipherKey xor a fixed constant, the characters (null when
            // encoded is null) and the length, and returns the working array.
            val decoded = CharCursor.transform(cipherKey xor 0x28fcb50c7cf4d4cbL, chars, length)
            // Starts at index 4 because indices 0 to 3 hold the mask and are not themselves
            // decoded.
            cursor.index = 4
            while (cursor.index < decoded.size) {
                val step = decodeSeed + 41
                decodeState = step % 128
                cursor.offset = cursor.index - 4
                val index = cursor.index
                // Each character is xored with mask character index % 4, and its position counts
                // from the first non-mask character. For example, index 9 uses mask index 1 and
                // position 5.
                val mixed = (decoded[cursor.index].code xor decoded[cursor.index % 4].code).toLong()
                val position = cursor.offset.toLong()
                val currentKey = cipherKey
                val value = try {
                    cachedMethod(-255104783) {
                        val owner = ReflectionCache.resolveClass(
                            (64683 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                            1586 - ExpandableListView.getPackedPositionType(0L),
                            19 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>
                        owner.getMethod(
                            decodeRuntimeName(0, 0, 0x30),
                            Long::class.java, Long::class.java, Long::class.java
                        )
                    }.invoke(null, mixed, position, currentKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The result is written back in place, so after the loop the array from index 4
                // onward holds the output.
                decoded[index] = value
                try {
                    cachedMethod(1413830415) {
                        val owner = ReflectionCache.resolveClass(
                            (1 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            1863 - View.MeasureSpec.getMode(0),
                            19 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        ) as Class<*>
                        owner.getMethod(decodeRuntimeName(0, 0, 0x32), Any::class.java, Any::class.java)
                    }.invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four mask characters, so the result is four characters shorter than the
            // transformed array.
            return String(decoded, 4, decoded.size - 4)
        }

        /** Decodes a helper method name from the delta-coded bytes in [runtimeNameData]. */
        private fun decodeRuntimeName(count: Short, start: Int, base: Byte): String {
            // Produces a name of 4 * count + 1 bytes. The first byte is base + 71, and each later
            // byte is the previous one minus the next delta from runtimeNameData.
            var value = base.toInt()
            var index = 0
            val data = runtimeNameData
            // Every call in this file passes count 0, so the name is one byte (for example 73 for
            // base 2) and the function returns before reading any delta.
            var last = 4 * count
            last++
            var position = 4 * start
            position += 4
            value += 71
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = last
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[index] = value.toByte()
                    if (index == last) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    index++
                    previous = value
                    // The delta is read at 4 * start + 4 for the second byte and one byte further
                    // for each byte after it.
                    delta = data!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = previous + -delta
                emit = true
            }
        }
    }
}
