/*
 * Adapts the library's OpeningTrigger to an Origo-typed callback API that subclasses override.
 * Each instance owns one inner AamsOpeningTrigger, which the library drives. That inner trigger
 * forwards lifecycle, range and session callbacks to the outer object. On the way out it wraps
 * library values (Reader, OpeningStatus, OpeningType) in Origo types, and it unwraps the returned
 * OrigoOpeningTriggerAction back to the library's action. Enable, created and started state live
 * only in the inner trigger and are read through it.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.api.OrigoMobileKeysApi;

/**
 * Framework for scanning and presenting credentials for opening
 */
public abstract class OrigoOpeningTrigger {

    /**
     * Built once in the constructor, so every query and setEnabled call on this object reaches the
     * same library trigger.
     */
    private final AamsOpeningTrigger aamsTrigger;

    /**
     * Creates a OrigoOpeningTrigger.
     */
    public OrigoOpeningTrigger() {
        this.aamsTrigger = new OrigoOpeningTrigger.AamsOpeningTrigger();
    }

    /**
     * Package-private handle that lets other Origo classes pass the inner trigger to the library;
     * it returns the same instance on every call.
     */
    OpeningTrigger getAamsRef() {
        return this.aamsTrigger;
    }

    /**
     * Called by the framework when the objects lifecycle goes into state created.
     */
    public void onCreate() {
    }

    /**
     * Called by the framework when the objects lifecycle goes into state started.
     */
    public void onStart() {
    }

    /**
     * Called by the framework when the objects lifecycle goes into state destroyed.
     */
    public void onDestroy() {
    }

    /**
     * Enables and disables the scanning.
     *
     * @param enabled if the scanning shall be enabled.
     */
    public void setEnabled(boolean enabled) {
        this.aamsTrigger.setEnabled(enabled);
    }

    /**
     * Default answer refuses every scan by wrapping the library's no-opening action; subclasses
     * override this to decide per reader.
     */
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader) {
        return new OrigoOpeningTriggerAction(OpeningTriggerAction.noOpening());
    }

    public void onSessionFinished(String readerAddress, OrigoOpeningStatus openingStatus, OrigoOpeningType openingType) {
    }

    public void onNoReadersInRange() {
    }

    public void onReadersInRange() {
    }

    public void onStop() {
    }

    public final boolean isEnabled() {
        return this.getAamsRef().isEnabled();
    }

    public final boolean isCreated() {
        return this.aamsTrigger.isCreated();
    }

    public boolean isStarted() {
        return this.aamsTrigger.isStarted();
    }

    /**
     * Delegates to the inner trigger's createBleScanner, which calls getBleScanner on the inner
     * object, so the scanner comes from the library side.
     */
    protected BleScanner getBleScanner() {
        BleScanner var1 = this.aamsTrigger.createBleScanner();
        return var1;
    }

    public class AamsOpeningTrigger extends OpeningTrigger {

        /**
         * Back-reference set in the constructor to the enclosing OrigoOpeningTrigger.this.
         */
        OrigoOpeningTrigger outerTrigger;

        AamsOpeningTrigger() {
            this.outerTrigger = OrigoOpeningTrigger.this;
        }

        /**
         * On create and start the library's own handling runs before the subclass hook; stop and
         * destroy reverse this, so the subclass runs before the library's teardown.
         */
        @Override
        public void onCreate() {
            super.onCreate();
            this.outerTrigger.onCreate();
        }

        @Override
        public void onStart() {
            super.onStart();
            this.outerTrigger.onStart();
        }

        @Override
        public void onStop() {
            this.outerTrigger.onStop();
            super.onStop();
        }

        @Override
        public void onDestroy() {
            this.outerTrigger.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onNoReadersInRange() {
            this.outerTrigger.onNoReadersInRange();
        }

        @Override
        public void onReadersInRange() {
            this.outerTrigger.onReadersInRange();
        }

        @Override
        public void onSessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType) {
            // Library status and type are converted through static factories before forwarding, so
            // subclasses only see Origo types.
            this.outerTrigger.onSessionFinished(readerAddress, OrigoOpeningStatus.openingStatus(openingStatus), OrigoOpeningType.openingType(openingType));
        }

        @Override
        public OpeningTriggerAction onScanReceived(Reader reader) {
            // If a subclass returns null here, getAamsRef throws a NullPointerException inside the
            // library callback.
            OrigoOpeningTriggerAction action = this.outerTrigger.onScanReceived(new OrigoReader(reader));
            return action.getAamsRef();
        }

        /**
         * Package-private final bridge that the outer getBleScanner uses.
         */
        final BleScanner createBleScanner() {
            return this.getBleScanner();
        }

        // Sets the private static flag "a" of OrigoMobileKeysApi via reflection.
        public static void enableApiFlag(long debugInfo, long l) throws ReflectiveOperationException {
            OrigoMobileKeysApi.class.getDeclaredField("a").setBoolean(null, true);
        }
    }

}
