package app.crypto

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

// Data class representing an opening request (credential, trigger, reader)
data class OpeningRequest(
    val credential: OpeningOutcome,
    val triggerAction: OpeningTriggerAction, // Action that triggers the opening
    val reader: Reader // The BLE reader device
)
