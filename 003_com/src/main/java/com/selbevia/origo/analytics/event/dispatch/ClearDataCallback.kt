/*
 * Turns the outcome of a data-clear attempt into a delayed cleanup on the main thread. The
 * callback only schedules work, and the companion function runs later. On success, that function
 * wipes each store in a fixed order and then reports completion through DataClearer.
 */
package com.selbevia.origo.analytics.event.dispatch

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.presentation.MelAnalyticsRegistry

/**
 * Callback invoked after the data-clear attempt.
 * One second later, on the main thread, a successful clear wipes the
 * local analytics state (registry, SDS preferences and stored data) via [DataClearer].
 */
internal class ClearDataCallback(private val owner: DataClearer) : (Boolean, Exception?) -> Unit {

    override fun invoke(success: Boolean, error: Exception?) {
        val mainHandler = Handler(Looper.getMainLooper())
        // Posting to the main looper lets invoke be called from any thread; invoke returns at once
        // and clearing starts about 1000 ms later.
        mainHandler.postDelayed({ clearAndNotify(success, owner, error) }, 1000)
    }

    private companion object {
        @JvmStatic
        private fun clearAndNotify(success: Boolean, owner: DataClearer, error: Exception?) {
            // When success is false and error is null, neither branch runs and nothing is cleared
            // or reported.
            if (success) {
                MelAnalyticsRegistry.clearAll()
                owner.resetState()
                SecurePreferenceStore.helper.clearAll()
                // A new storage object is built from the owner on each successful clear.
                DataClearer.storageBuilder(owner).build().clearAllData()
                // Completion is reported only after every clear above has returned.
                DataClearer.completeClear(owner)
                TypedValue.complexToFloat(0)
                ViewConfiguration.getGlobalActionKeyTimeout()
                MeasureSpec.getSize(0)
                TextUtils.lastIndexOf("", '0')
            } else if (error != null) {
                ExpandableListView.getPackedPositionForChild(0, 0)
                TextUtils.lastIndexOf("", '0')
                ViewConfiguration.getPressedStateDuration()
                ViewConfiguration.getScrollBarFadeDuration()
                error.message
            }
        }
    }
}
