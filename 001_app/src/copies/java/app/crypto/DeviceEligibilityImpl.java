package app.crypto;

import app.ble.Clock;

import android.content.Context;
import android.os.Build;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Device eligibility built from the local BLE and NFC support and the statistics
 * fetched for this device model (or default statistics when created locally).
 */
public final class DeviceEligibilityImpl implements DeviceEligibility {

    private static final String LABEL = ObfuscatedStrings.decodeString("", '3', '\0');

    private static final int DEFAULT_TIMEOUT = 1000;

    private static final ThunderhoofStatistics DEFAULT_STATISTICS = 
            new ThunderhoofStatistics(Collections.emptyMap(), RssiSensitivity.NORMAL.name());

    private final ThunderhoofStatistics statistics;

    private final boolean bleSupported;

    private final boolean nfcSupported;
    
    private DeviceEligibilityImpl(ThunderhoofStatistics statistics, boolean bleSupported, boolean nfcSupported) {
        this.statistics = statistics;
        this.bleSupported = bleSupported;
        this.nfcSupported = nfcSupported;
    }

    public static DeviceEligibility create(Context context) throws DeviceEligibilityException {
        Clock httpConfig = new Clock(DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
        String deviceUrl = ContextLabels.getLabel(context);
        return createFromServer(context, httpConfig, deviceUrl); // deviceUrl is the server url
    }

	public static  DeviceEligibility createLocal(Context context) {
		boolean bleSupported = BleSupportHelper.supportsBle(context);
		boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
		return new DeviceEligibilityImpl(DEFAULT_STATISTICS, bleSupported, nfcSupported);
	}

    public static DeviceEligibility createFromServer(Context context, HttpClient httpClient, String serverUrl)
            throws DeviceEligibilityException {
        boolean bleSupported = BleSupportHelper.supportsBle(context);
        boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
        ApiResponse response;
        try {
            URL url = new URL(serverUrl);
            URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath() + buildDeviceInfo(), null,
                    null);
            String deviceMetadataUrl = uri.toURL().toExternalForm();
            String body = ObfuscatedStrings.decodeWithKey("", '\u00f7', '\u009e', '\0');
            response = httpClient.sendRequestWithBody(deviceMetadataUrl, body, HttpClient.KeyKind.DEFAULT);
        } catch (Exception e) {
            throw new DeviceEligibilityException(ObfuscatedStrings.decodeString("", '\u001b', '\0'), e);
        }
        if (response.isSuccess() == false) {
            throw new DeviceEligibilityException(GeneratedOutlineSupport.outline1(ObfuscatedStrings.decodeString("", '\u00d4', '\u0005')).append(response.getStatusCode()).append(ObfuscatedStrings.decodeString("", 'J', '\u0005')).append(response.getBody()).toString());
        }
        ThunderhoofStatistics statistics = ThunderhoofStatistics.fromJson(response.getBody());
        return new DeviceEligibilityImpl(statistics, bleSupported, nfcSupported);
    }

    private static String buildDeviceInfo() {
        return android.os.Build.MANUFACTURER
                + '/'
                + android.os.Build.MODEL
                + '/'
                + Build.VERSION.RELEASE
                + '/'
                + ObfuscatedStrings.decodeString("", '\u00de', '\u0002')
                + '/';
    }

    @Override
    public RssiSensitivity recommendedRssiSensitivity() {
        return statistics.rssiCompensation();
    }

    @Override
    public Set<OpeningType> verifiedBleOpeningTypes() {
        if(!bleSupported) {
            return Collections.emptySet();
        }

        Set<OpeningType> set = new HashSet<OpeningType>();
        for (OpeningType openingType : OpeningType.values()) {
            if (statistics.supportsOpeningType(openingType)) {
                set.add(openingType);
            }
        }
        return set;
    }

    @Override
    public boolean nfcVerified() {
        return nfcSupported && statistics.supportsNfc();
    }

    @Override
    public boolean bleVerified() {
        return verifiedBleOpeningTypes().size() == OpeningType.values().length;
    }

    @Override
    public boolean supportsTap() {
        return nfcVerified() || verifiedBleOpeningTypes().contains(OpeningType.PROXIMITY);
    }

    @Override
    public boolean supportsTwistAndGo() {
        return verifiedBleOpeningTypes().contains(OpeningType.MOTION);
    }

    @Override
    public boolean supportsSeamless() {
        return verifiedBleOpeningTypes().contains(OpeningType.SEAMLESS);
    }
}
