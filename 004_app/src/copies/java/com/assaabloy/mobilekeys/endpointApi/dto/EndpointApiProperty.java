/*
 * Maps each endpoint property constant to a fixed camel-case key string and resolves such a string
 * back to its constant. The key is set once per constant through the constructor and read through
 * value(). The fromValue method is the reverse lookup, so the two must stay consistent.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public enum EndpointApiProperty {
    PUBLIC_KEY("publicKey"),
    PUSH_ID("pushId"),
    APPLICATION_VERSION("applicationVersion"),
    SEOS_VERSION("seosVersion"),
    FILE_SYSTEM_VERSION("fileSystemVersion"),
    TOOLS_VERSION("toolsVersion"),
    PUSH_PROVIDER("pushProvider"),
    OS_VERSION("osVersion"),
    MSISDN("msisdn"),
    HASH_ALG("hashAlgorithm"),
    ENC_ALG("encryptionAlgorithm"),
    SNMP_BUFFER_SIZE("snmpBufferSize"),
    FILE_SYSTEM_SIZE("fileSystemSize"),
    SECURE_ELEMENT_TYPE("secureElementType"),
    SNMP_USERNAME("snmpUsername"),
    SNMP_ENGINE_ID("snmpEngineId"),
    SSD_DIVERSIFICATION_DATA("ssdDiversificationData"),
    SECURE_ELEMENT_ISSUER_ID("secureElementIssuerId"),
    APPLICATION_ID("applicationId"),
    BLE_CAPABILITY("bleCapability"),
    HCE_CAPABILITY("hceCapability"),
    NFC_CAPABILITY("nfcCapability"),
    OPEN_MOBILE_API("openMobileApi"),
    DEVICE_MANUFACTURER("deviceManufacturer"),
    DEVICE_MODEL("deviceModel"),
    SIM_OPERATOR("simOperator"),
    ROOT_DETECTED("rootDetected"),
    MOBILE_SDK_VERSION("mobileSdkVersion"),
    LAST_SYNC_TIMESTAMP("lastSyncTimestamp"),
    ACCESS_TOKEN("accessToken"),
    SERVER_API_VERSION("serverApiVersion"),
    ENDPOINT_ID("endpointId");

    /**
     * Key string returned by value() and matched by fromValue; it differs from name(), e.g.
     * HASH_ALG holds "hashAlgorithm".
     */
    private String value;

    EndpointApiProperty(String value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order with a case-insensitive match, so "PUSHID" resolves
     * to PUSH_ID. An unknown value ends in EnumConstantNotPresentException rather than null, and
     * so does null, since equalsIgnoreCase returns false for it.
     */
    public static EndpointApiProperty fromValue(String value) {
        for (EndpointApiProperty endpointApiProperty : EndpointApiProperty.values()) {
            if (endpointApiProperty.value().equalsIgnoreCase(value)) {
                return endpointApiProperty;
            }
        }
        throw new EnumConstantNotPresentException(EndpointApiProperty.class, value);
    }

    public String value() {
        return this.value;
    }
}
