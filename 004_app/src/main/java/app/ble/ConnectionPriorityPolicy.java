/*
 * Chooses when the BLE connection priority is applied, based on which device the code is running
 * on. The device's manufacturer and product are read once from Build, lowercased, and paired. The
 * recommendation is AFTER_CONNECTED if the known-device set holds either that exact pair or the
 * manufacturer paired with ALL_MODELS; otherwise it is BEFORE_CONNECTED.
 */
package app.ble;

import android.os.Build;
import android.util.Pair;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Policy class for determining connection priority strategy based on the current device code execution is running on
 */
public class ConnectionPriorityPolicy {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionPriorityPolicy.class);
    private static final String NOT_SET = "not set";
    public static final String ALL_MODELS = "ALL_MODELS";

    /**
     * A null Build field becomes "not set", so the lookup pairs never hold null.
     */
    private static final String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : NOT_SET;
    private static final String brand = Build.BRAND != null ? Build.BRAND.toLowerCase() : NOT_SET;
    private static final String product = Build.PRODUCT != null ? Build.PRODUCT.toLowerCase() : NOT_SET;
    private static final String model = Build.MODEL != null ? Build.MODEL.toLowerCase() : NOT_SET;

    private final Pair<String, String> manufacturerProduct = new Pair<>(manufacturer, product);
    private final Pair<String, String> manufacturerAllModels = new Pair<>(manufacturer, ALL_MODELS);

    /**
     * Entries must be lowercase to match, because the device values are lowercased. For example,
     * Build values "HUAWEI"/"GRA-L09" become ("huawei", "gra-l09") and match the default entry.
     */
    private final Set<Pair<String, String>> knownDevices = new HashSet<>();

    public ConnectionPriorityPolicy() {
        // The default set holds a single pair.
        this(new HashSet<Pair<String, String>>(Collections.singletonList(Pair.create("huawei", "gra-l09"))));
    }

    public ConnectionPriorityPolicy(Set<Pair<String, String>> knownPairs) {
        LOG.debug("Running on {} {}", manufacturer, product);
        this.knownDevices.addAll(knownPairs);
    }

    /**
     * This method returns recommended strategy for connection priority to be used. Considering current device parameters.
     *
     * @return connection priority strategy to be used
     */
    public ConnectionParams.ConnectTiming getConnectionPriority() {
        // A wildcard entry is (manufacturer, ALL_MODELS), which covers every product of that
        // manufacturer. Pair equality compares both elements.
        if (knownDevices.contains(manufacturerAllModels) || knownDevices.contains(manufacturerProduct)) {
            LOG.debug("Connection priority strategy for {} {}: after connected", manufacturer, product);
            return ConnectionParams.ConnectTiming.AFTER_CONNECTED;
        }

        LOG.debug("Connection priority strategy for {} {}: before connected (default)", manufacturer, product);
        return ConnectionParams.ConnectTiming.BEFORE_CONNECTED;
    }
}
