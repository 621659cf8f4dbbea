/*
 * Collects the key/value properties sent with endpoint API calls into one map keyed by
 * EndpointApiProperty. buildProperties unpacks an EndpointContext into endpoint info, session
 * store and API configuration, then hands them to buildPropertyMap. buildPropertyMap fills a
 * single TreeMap through five helpers in turn: configuration, application properties, session
 * store fields, endpoint info, then fixed defaults. Each helper writes its own distinct keys, so
 * changing the call order does not change the result.
 */
package app.ble;

import app.crypto.SessionStore;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

public final class ApiPropertyBuilder {

    /**
     * Fixed values that putDefaults writes on every build. DIVERSIFICATION_DATA is null, so its
     * key is always present in the map with a null value, which TreeMap accepts.
     */
    private static final String SECURE_ELEMENT_TYPE;
    private static final String DIVERSIFICATION_DATA;
    private static final String SECURE_ELEMENT_ISSUER_ID;

    static {
        SECURE_ELEMENT_TYPE = "EMULATED";
        DIVERSIFICATION_DATA = null;
        SECURE_ELEMENT_ISSUER_ID = "SOFT_SEOS_2";
    }

    private ApiPropertyBuilder() {
    }

    public static Map<EndpointApiProperty, String> buildProperties(EndpointContext endpointContext, ApplicationProperty... properties) {
        return buildPropertyMap(endpointContext.getEndpointInfo(), endpointContext.getCredentialStore(), endpointContext.getApiConfiguration(), properties);
    }

    public static Map<EndpointApiProperty, String> buildPropertyMap(EndpointInfo endpointInfo, SessionStore deviceInfo, ApiConfiguration configuration, ApplicationProperty[] properties) {

        // A TreeMap orders enum keys by their declaration order, so iteration order stays the same
        // no matter which optional keys were added.
        Map<EndpointApiProperty, String> propertyMap = new TreeMap<>();

        putConfiguration(configuration, propertyMap);
        putAppProperties(properties, propertyMap);
        putDeviceInfo(deviceInfo, propertyMap);
        putEndpointInfo(endpointInfo, propertyMap);
        putDefaults(propertyMap);

        return propertyMap;
    }

    private static void putDefaults(Map<EndpointApiProperty, String> propertyMap) {
        propertyMap.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, SECURE_ELEMENT_TYPE);
        propertyMap.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, DIVERSIFICATION_DATA);
        propertyMap.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, SECURE_ELEMENT_ISSUER_ID);
    }

    private static void putConfiguration(ApiConfiguration config, Map<EndpointApiProperty, String> propertyMap) {
        // config is dereferenced without a check, so it must be non-null, unlike endpointInfo and
        // properties.
        propertyMap.put(EndpointApiProperty.APPLICATION_VERSION, config.applicationDescription());
        propertyMap.put(EndpointApiProperty.APPLICATION_ID, config.applicationId());
    }

    private static void putAppProperties(ApplicationProperty[] applicationProperties, Map<EndpointApiProperty, String> propertyMap) {
        // A caller can pass null to the varargs, and this check then skips it. Only PUSH_ID
        // entries are copied and all others are ignored. If two PUSH_ID entries arrive, for
        // example "a" then "b", the map ends up holding "b".
        if (applicationProperties != null)
            for (ApplicationProperty applicationProperty : applicationProperties) {
                if (applicationProperty.key() == ApplicationProperty.Key.PUSH_ID)
                    propertyMap.put(EndpointApiProperty.PUSH_ID, applicationProperty.value());
            }
    }

    private static void putDeviceInfo(SessionStore serverInfo, Map<EndpointApiProperty, String> propertyMap) {
        // Each property is filled from the SessionStore getter shown beside it; the pairing is kept
        // exactly as written.
        propertyMap.put(EndpointApiProperty.OS_VERSION, serverInfo.getDeviceName());
        propertyMap.put(EndpointApiProperty.PUSH_PROVIDER, serverInfo.getLabel());
        // Boolean getters are stored as the text "true" or "false". NFC_CAPABILITY is always
        // "false", whatever the store holds.
        propertyMap.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(serverInfo.isRegistered()));
        propertyMap.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(serverInfo.isAutoUpdate()));
        propertyMap.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(Boolean.FALSE));
        propertyMap.put(EndpointApiProperty.OPEN_MOBILE_API, serverInfo.getSecretKey());
        propertyMap.put(EndpointApiProperty.DEVICE_MANUFACTURER, serverInfo.getPublicKey());
        propertyMap.put(EndpointApiProperty.DEVICE_MODEL, serverInfo.getDeviceName());
        propertyMap.put(EndpointApiProperty.SIM_OPERATOR, serverInfo.getCertificate());
        propertyMap.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(serverInfo.isLocked()));
        propertyMap.put(EndpointApiProperty.MOBILE_SDK_VERSION, serverInfo.getUserId());
        propertyMap.put(EndpointApiProperty.ACCESS_TOKEN, serverInfo.getServerAddress());
    }

    private static void putEndpointInfo(EndpointInfo endpointInfo, Map<EndpointApiProperty, String> propertyMap) {
        // A null endpointInfo leaves every endpoint key out of the map instead of failing.
        if (endpointInfo != null) {
            // Both algorithms are sent as the string form of their algorithmId.
            propertyMap.put(EndpointApiProperty.HASH_ALG, String.valueOf(endpointInfo.getHashAlgorithm().algorithmId()));
            propertyMap.put(EndpointApiProperty.ENC_ALG, String.valueOf(endpointInfo.getEncryptionAlgorithm().algorithmId()));
            propertyMap.put(EndpointApiProperty.FILE_SYSTEM_SIZE, endpointInfo.getAllocatedFileSystemSize());
            propertyMap.put(EndpointApiProperty.SEOS_VERSION, endpointInfo.getEndpointAppVersion());
            propertyMap.put(EndpointApiProperty.TOOLS_VERSION, endpointInfo.getToolsVersion());
            propertyMap.put(EndpointApiProperty.FILE_SYSTEM_VERSION, endpointInfo.getFileSystemVersion());
            // The username is added only while the endpoint is not yet personalized.
            if (!endpointInfo.isPersonalized()) {
                propertyMap.put(EndpointApiProperty.SNMP_USERNAME, endpointInfo.getUsername());
            }
            // A seos id of "0" is treated the same as no id. For example, "0" leaves ENDPOINT_ID
            // absent, while "12" adds it.
            if (endpointInfo.getSeosId() != null && !endpointInfo.getSeosId().equals("0")) {
                propertyMap.put(EndpointApiProperty.ENDPOINT_ID, endpointInfo.getSeosId());
            }
        }
    }

}
