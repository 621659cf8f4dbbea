/*
 * Combines the device's own BLE and NFC support with per-model statistics to decide which opening
 * modes count as verified. fetchFromServer loads the statistics from a path built from
 * manufacturer, model and OS release. createFromLocalSupport instead uses a default built from an
 * empty map and the NORMAL sensitivity name. Every BLE and NFC query ANDs local support with the
 * statistics, so missing hardware rules a mode out whatever the statistics say.
 */
package app.ble;

import android.content.Context;
import android.os.Build;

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

public final class DeviceEligibilityImpl implements DeviceEligibility {
    private static final ThunderhoofStatistics DEFAULT_STATISTICS;
    private static final String STATISTICS_MEDIA_TYPE = "application/vnd.assaabloy.seos-mobile-services.mobile-statistics-1.0+json";
    private static final int TIMEOUT_MS = 1000;
    private final boolean bleSupported;
    private final boolean nfcSupported;
    private final ThunderhoofStatistics statistics;

    private DeviceEligibilityImpl(ThunderhoofStatistics statistics2, boolean bleSupported2, boolean nfcSupported2) {
        this.statistics = statistics2;
        this.bleSupported = bleSupported2;
        this.nfcSupported = nfcSupported2;
    }

    public static DeviceEligibility createForContext(Context context) throws DeviceEligibilityException {
        // Passes a Clock built with three values of 1000 as the transport, and the context's label
        // as the base URL.
        return fetchFromServer(context, new Clock(1000, 1000, 1000), app.crypto.ContextLabels.getLabel(context));
    }

    public static DeviceEligibility createFromLocalSupport(Context context) {
        return new DeviceEligibilityImpl(DEFAULT_STATISTICS, BleSupportHelper.supportsBle(context), NfcSupportHelper.supportsNfc(context));
    }

    public static DeviceEligibility fetchFromServer(Context context, HttpTransport httpClient, String baseUrl) throws DeviceEligibilityException {
        boolean ble = BleSupportHelper.supportsBle(context);
        boolean nfc = NfcSupportHelper.supportsNfc(context);
        ApiResponse statisticsResponse;
        try {
            URL base = new URL(baseUrl);
            // Keeps scheme, host, port and path, and drops query and fragment. A missing port
            // comes back as -1, which the constructor treats as absent. The multi-argument URI
            // constructor percent-encodes illegal characters, so model "A B" becomes "A%20B". The
            // device path is appended directly, so the base path should end with '/'.
            URI uri = new URI(base.getProtocol(), null, base.getHost(), base.getPort(), base.getPath() + deviceInfoPath(), null, null);
            // GET with no body that declares the statistics media type; any exception from URL
            // building or sending is wrapped in DeviceEligibilityException.
            statisticsResponse = httpClient.send(uri.toURL().toExternalForm(), STATISTICS_MEDIA_TYPE, null, HttpTransport.HttpMethod.GET);
        } catch (Exception e) {
            throw new DeviceEligibilityException("Failed to load device info", e);
        }
        // Only a successful response is parsed; otherwise the status code and body go into the
        // exception message.
        if (statisticsResponse.isSuccessful()) {
            ThunderhoofStatistics fromJson = ThunderhoofStatistics.fromJson(statisticsResponse.getBody());
            return new DeviceEligibilityImpl(fromJson, ble, nfc);
        }
        throw new DeviceEligibilityException("Failed to load device info, status: " + statisticsResponse.getStatusCode() + ", body: " + statisticsResponse.getBody());
    }

    @Override
    public RssiSensitivity recommendedRssiSensitivity() {
        return this.statistics.rssiCompensation();
    }

    @Override
    public Set<OpeningType> verifiedBleOpeningTypes() {
        // Without local BLE support, no opening type counts, regardless of the statistics.
        if (!this.bleSupported) {
            return Collections.emptySet();
        }
        Set<OpeningType> result = new HashSet<>();
        for (OpeningType openingType : OpeningType.values()) {
            if (this.statistics.supportsOpeningType(openingType)) {
                result.add(openingType);
            }
        }
        return result;
    }

    @Override
    public boolean nfcVerified() {
        return this.nfcSupported && this.statistics.supportsNfc();
    }

    @Override
    public boolean bleVerified() {
        // True only when every OpeningType value is verified, so all types but SEAMLESS gives
        // false.
        return verifiedBleOpeningTypes().size() == OpeningType.values().length;
    }

    @Override
    public boolean supportsTap() {
        // Tap works through either NFC or BLE proximity opening.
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

    private static String deviceInfoPath() {
        // Produces "manufacturer/model/release/" followed by the fixed string and a trailing
        // slash.
        return new StringBuilder("").append(Build.MANUFACTURER).append('/').append(Build.MODEL).append('/').append(Build.VERSION.RELEASE).append('/').append("6.7.0.373").append('/').toString();
    }

    static {
        DEFAULT_STATISTICS = new ThunderhoofStatistics(Collections.emptyMap(), RssiSensitivity.NORMAL.name());
    }
}
