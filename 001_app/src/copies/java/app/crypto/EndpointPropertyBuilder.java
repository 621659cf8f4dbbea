package app.crypto;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

public final class EndpointPropertyBuilder {

    private static final String labelPrimary = ObfuscatedStrings.decodeString("", '@', '\u0005');
    private static String ssdDiversificationData;
    private static final String labelSecondary = ObfuscatedStrings.decodeString("", '\u008e', '\u0004');

    private EndpointPropertyBuilder() {
        // not called
    }

    public static Map<EndpointApiProperty, String> buildProperties(TransactionContext context, ApplicationProperty... applicationProperty) {
        EndpointInfo endpointInfo = context.getEndpointInfo();
        SessionStore sessionStore = context.getSessionStore();
        ApiConfiguration apiConfiguration = context.getApiConfiguration();

        return buildPropertyMap(endpointInfo, sessionStore, apiConfiguration, applicationProperty);
    }

    public static Map<EndpointApiProperty, String> buildPropertyMap(EndpointInfo endpointInfo, SessionStore sessionStore, ApiConfiguration apiConfiguration, ApplicationProperty[] applicationProperties) {
        TreeMap map = new TreeMap<>();
        putApplicationProperties(apiConfiguration, map);
        putPushProperty(applicationProperties, map);
        putDeviceProperties(sessionStore, map);
        putEndpointProperties(endpointInfo, map);
        putSecureElementProperties(map);
        return map;
    }

    private static void putSecureElementProperties(Map<EndpointApiProperty, String> map) {
        map.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, ObfuscatedStrings.decodeString("", '\u000e', '\u0005'));
        map.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, ssdDiversificationData);
        map.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, ObfuscatedStrings.decodeString("", '\u0080', '\u0004'));
    }

    private static void putApplicationProperties(ApiConfiguration apiConfiguration, Map<EndpointApiProperty, String> map) {
        map.put(EndpointApiProperty.APPLICATION_VERSION, apiConfiguration.applicationDescription());
        map.put(EndpointApiProperty.APPLICATION_ID, apiConfiguration.applicationId());
    }

    private static void putPushProperty(ApplicationProperty[] applicationProperties, Map<EndpointApiProperty, String> map) {
        if (applicationProperties != null) {
            for (ApplicationProperty ap : applicationProperties) {
                if (ap.key() == ApplicationProperty.Key.PUSH_ID) {
                    map.put(EndpointApiProperty.PUSH_ID, ap.value());
                }
            }
        }
    }

    private static void putDeviceProperties(SessionStore sessionStore, Map<EndpointApiProperty, String> map) {
        map.put(EndpointApiProperty.OS_VERSION, sessionStore.getDeviceName());
        map.put(EndpointApiProperty.PUSH_PROVIDER, sessionStore.getLabel());
        map.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(sessionStore.isRegistered()));
        map.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(sessionStore.isAutoUpdate()));
        map.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(false));
        map.put(EndpointApiProperty.OPEN_MOBILE_API, sessionStore.getSecretKey());
        map.put(EndpointApiProperty.DEVICE_MANUFACTURER, sessionStore.getPublicKey());
        map.put(EndpointApiProperty.DEVICE_MODEL, sessionStore.getDeviceName());
        map.put(EndpointApiProperty.SIM_OPERATOR, sessionStore.getCertificate());
        map.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(sessionStore.isLocked()));
        map.put(EndpointApiProperty.MOBILE_SDK_VERSION, sessionStore.getUserId());
        map.put(EndpointApiProperty.ACCESS_TOKEN, sessionStore.getServerAddress());
    }

    private static void putEndpointProperties(EndpointInfo endpointInfo, Map<EndpointApiProperty, String> map) {
        if (endpointInfo != null) {
            map.put(EndpointApiProperty.HASH_ALG, String.valueOf(endpointInfo.getHashAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.ENC_ALG, String.valueOf(endpointInfo.getEncryptionAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.FILE_SYSTEM_SIZE, endpointInfo.getAllocatedFileSystemSize());
            map.put(EndpointApiProperty.SEOS_VERSION, endpointInfo.getEndpointAppVersion());
            map.put(EndpointApiProperty.TOOLS_VERSION, endpointInfo.getToolsVersion());
            map.put(EndpointApiProperty.FILE_SYSTEM_VERSION, endpointInfo.getFileSystemVersion());
            if (!endpointInfo.isPersonalized()) {
                map.put(EndpointApiProperty.SNMP_USERNAME, endpointInfo.getUsername());
            }
            if (endpointInfo.getSeosId() != null && !endpointInfo.getSeosId().equals(ObfuscatedStrings.decodeWithKey("", '~', '\u00c9', '\u0002'))) {
                map.put(EndpointApiProperty.ENDPOINT_ID, endpointInfo.getSeosId());
            }
        }
    }
}
