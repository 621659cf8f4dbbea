package com.selbevia.origo.sso.browser

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class BrowserAuthActivity {
    // Intent handed out by the result contract; must be set before launching
    private lateinit var launchIntent: Intent

    /**
     * ActivityResultContract that launches the stored intent and returns the raw result code
     */
    class SsoResultContract(private val launcher: BrowserAuthActivity) : ActivityResultContract<Intent, Int>() {

        override fun createIntent(context: Context, input: Intent): Intent {
            return buildIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Int {
            return boxResultCode(resultCode)
        }

        private fun buildIntent(context: Context, intent: Intent): Intent {
            return launcher.launchIntent
        }

        companion object {
            @JvmStatic
            private fun boxResultCode(value: Int): Int {
                return value
            }
        }
    }
}
