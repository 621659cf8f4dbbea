package com.selbevia.origo.provisioning;

/** Outcomes of provisioning a key into a wallet, and the states of a provisioned card. */
public final class OrigoProvisioning {

    private OrigoProvisioning() {
    }

    /** How a wallet setup ended. */
    public enum SetupStatus {
        WALLET_READY_TO_USE,
        ADD_CARD_TO_WALLET_CANCELLED,
        ADD_CARD_TO_WALLET_FAILED,
        ADD_CARD_TO_WALLET_REVOKED,
        DEVICE_NOT_COMPATIBLE,
        OS_NOT_COMPATIBLE,
        PLAY_SERVICE_NOT_SUPPORTED,
        TAP_AND_PAY_UNAVAILABLE,
        TAP_AND_PAY_NO_ACTIVE_WALLET,
        TAP_AND_PAY_ATTESTATION_ERROR,
        MULTIPLE_WALLET_NOT_SUPPORTED,
        INVALID_APPLICATION_ID,
        INVALID_ISSUANCE_TOKEN,
        ISSUANCE_TOKEN_EXPIRED,
        TOO_MANY_CREDENTIALS,
        UNSUPPORTED_REQUEST,
        NETWORK_ERROR,
        UNKNOWN_ERROR
    }

    /** The state of a card in the wallet. */
    public enum CardStatus {
        PROVISION_NOT_INITIATED,
        PROVISION_INITIATED,
        ACTIVE,
        SUSPENDED,
        REVOKED
    }
}
