package app.crypto;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Callback receiving a reader and an opening type.
 */
public interface OpeningCallback {
    /**
     * Called with the reader, the opening type and whether it succeeded.
     */
    void run(@NotNull Reader reader, @NotNull OpeningType type, boolean success);
}
