/*
 * Implements Flag by reporting whether DeviceUtils finds a network available for the held context.
 * isReady passes the instance to dispatch, whose when has only an else branch, so every call
 * reaches evaluate. evaluate returns that network result while also updating counter and offset,
 * companion fields shared by all instances and kept between calls.
 */
package com.selbevia.origo.analytics.condition

import android.content.Context
import com.selbevia.origo.analytics.bridge.DeviceUtils

class AnalyticsChecker(private val context: Context) : Flag {

    override fun isReady(): Boolean {
        val instance = 355151711 * 1677261494
        val factor = -355151711 * 1677261494
        return dispatch(arrayOf(this), factor, instance, System.identityHashCode(this)
        ) as Boolean
    }

    companion object {
        private var counter = 0
        private var offset = 1

        // Every computed selector falls through to evaluate()
        @JvmStatic
        fun dispatch(params: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val target = 628 * first + 628 * second + -627 * (second or (third or first.inv())) + -627 * (first or (second.inv() or third).inv()) + 627 * ((third.inv() or second).inv() or (first or third).inv())
            when (target) {
                else -> return evaluate(params)
            }
        }

        private fun evaluate(params: Array<Any?>): Any? {
            // params[0] must be an AnalyticsChecker; anything else throws ClassCastException here.
            val context = params[0] as AnalyticsChecker
            val unused = 2 % 2
            // counter becomes offset plus 37 modulo 128, so the starting offset of 1 gives 38.
            val next = offset + 37
            counter = next % 128
            if (next % 2 != 0) {
            }
            val prov = DeviceUtils.isNetworkAvailable(context.context)
            val current = counter
            val mixed = current and 27.inv() or (0x1b and current.inv())
            val flipped = current xor 27.inv()
            val carry = -((current and 0x1b) shl 1)
            // Equivalent to current + 27
            val sum = (mixed and -carry) + (mixed or -carry)
            // With counter 38, sum is 65, so offset becomes 65.
            offset = sum % 128
            when (if (sum % 2 == 0) 1 else 0) {
                1 -> { val arr: Array<Any?>? = null; arr!!.size }
            }
            return prov
        }
    }
}
