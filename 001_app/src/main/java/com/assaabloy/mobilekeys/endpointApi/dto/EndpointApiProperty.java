package com.assaabloy.mobilekeys.endpointApi.dto;

/**
 * Maps each endpoint property to the string key used for it, and resolves a key back to its
 * constant.
 */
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

  private String value;

  EndpointApiProperty(String value) {
    this.value = value;
  }

  /**
   * Scans the constants in declaration order and compares keys ignoring case, so "PUBLICKEY" and
   * "publickey" both resolve to PUBLIC_KEY; the first match wins.
   */
  public static EndpointApiProperty fromValue(String value) {
    for (EndpointApiProperty property : EndpointApiProperty.values()) {
      if (property.value().equalsIgnoreCase(value)) {
        return property;
      }
    }
    // An unknown key, or null (equalsIgnoreCase returns false for null), gets through the loop
    // without a match and throws EnumConstantNotPresentException instead of returning null, so
    // callers must be ready to catch it.
    throw new EnumConstantNotPresentException(EndpointApiProperty.class, value);
  }

  public String value() {
    return value;
  }
}
