package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.annotation.Experimental;

/**
 * Define the logic on when a reader should be opened. What logic is applied here when opening the reader you can control with implementing a OpeningTrigger.
 */
public abstract class OpeningTrigger
{

    private BleScanner bleScanner;
    private boolean enabled = true;
    private boolean created;
    private boolean started;
    /**
     * Defaults: BLE only, network failures fall back to BLE, and no network condition.
     */
    private ConnectionMode connectionMode = ConnectionMode.BLE_ONLY;
    private boolean networkFallbackToBle = true;
    private NetworkCondition networkCondition;



    /**
     * Called when a BleScanner is set.
     */
    public final void create(BleScanner bleScanner)
    {
        // The scanner is replaced on every call, but onCreate runs only once until destroy.
        this.bleScanner = bleScanner;
        if (!created)
        {
            // onCreate runs even while disabled.
            onCreate();
        }
        created = true;
    }

    /**
     * Called when the {@link OpeningTrigger} is first created.
     *
     * If you override this method make sure to special handle when {@link OpeningTrigger#isEnabled()}
     * is false. The method will still be called.
     */
    public void onCreate()
    {

    }

    /**
     * Called when scanning is started.
     */
    public final void start()
    {
        // started becomes true even if onStart was skipped. Calling start() before create sets
        // started without onStart, and a second start() will not call it either.
        if (enabled && !started && created)
        {
            onStart();
        }
        started = true;
    }

    public void onStart()
    {
        //NOP
    }

    /**
     * <p>
     * Called when we received a scan result.
     * Override this method to manage the {@link OpeningTriggerAction} for a {@link Reader}.
     * </p>
     * @param reader the reader for which this scan result is associated
     * @return the {@link OpeningTriggerAction} defining what actions should be taken.
     */
    public final OpeningTriggerAction scanReceived(Reader reader)
    {
        // Scans are ignored unless enabled and started; created is not checked here.
        if (enabled && started)
        {
          return onScanReceived(reader);
        }
        else
        {
            return OpeningTriggerAction.noOpening();
        }
    }

    /**
     * @see #scanReceived(Reader)
     */
    public OpeningTriggerAction onScanReceived(Reader reader)
    {
        return OpeningTriggerAction.noOpening();
    }

    /**
     * Called when the session against the reader is finished, whether the opening succeeded or not.
     *
     * @param readerAddress
     * @param openingStatus
     * @param openingType
     */
    public final void sessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType)
    {
        // Delivered whenever enabled and created, even after stop().
        if (enabled && created)
        {
            onSessionFinished(readerAddress, openingStatus, openingType);
        }
    }

    public void onSessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType) {
        //NOP
    }

    public final void noReadersInRange() {
        if(enabled && started && created) {
            onNoReadersInRange();
        }
    }

    public void onNoReadersInRange() {
        //NOP
    }

    public final void readersInRange() {
        if(enabled && started && created) {
            onReadersInRange();
        }
    }

    public void onReadersInRange() {
        //NOP
    }

    /**
     * Called when scanning is stopped.
     */
    public final void stop()
    {
        // onStop fires only if the trigger was running; started is cleared regardless.
        if (enabled && started && created)
        {
            onStop();
        }
        started = false;
    }

    public void onStop()
    {
        //NOP
    }


    /**
     * Stops the trigger and releases the scanner.
     * After this call the OpeningTrigger must call
     * {@link #create(BleScanner)} again before start.
     */
    public final void destroy()
    {
        // Stopping first ensures onStop comes before onDestroy.
        stop();

        if (created)
        {
            onDestroy();
        }
        created = false;

        // getBleScanner returns null from here until the next create.
        bleScanner = null;
    }


    /**
     * Called when this OpeningTrigger is destroyed.
     *
     * If you override this method make sure to special handle when {@link OpeningTrigger#isEnabled()}
     * is false. The method will still be called.
     */
    public void onDestroy()
    {

    }


    /**
     * Disables the opening trigger.
     *
     * @deprecated Use <code>{@link #setEnabled(boolean)}</code>
     */
    @Deprecated
    public final void disable()
    {
        setEnabled(false);
    }

    /**
     * Will enable the opening trigger.
     *
     * @deprecated Use <code>{@link #setEnabled(boolean)}</code>
     */
    @Deprecated
    public final void enable()
    {
        setEnabled(true);
    }

    public final void setEnabled(boolean enabled)
    {
        // The hooks are called directly, not through start and stop. Repeating setEnabled(true)
        // while running calls onStart again each time.
        boolean running = started && created;

        if (enabled)
        {
            // Set before onStart so the hook sees isEnabled() as true.
            this.enabled = true;
            if (running)
            {
                onStart();
            }
        }
        else
        {
            if (running)
            {
                onStop();
            }
            // Cleared after onStop so the hook still sees the trigger as enabled.
            this.enabled = false;
        }
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * @return true if the {@link OpeningTrigger} is created
     */
    public final boolean isCreated()
    {
        return created;
    }

    /**
     * @return true if scan is started
     */
    public final boolean isStarted()
    {
        return started;
    }

    @Experimental
    public final ConnectionMode getConnectionMode()
    {
        return connectionMode;
    }

    @Experimental
    public final void setConnectionMode(ConnectionMode connectionMode)
    {
        this.connectionMode = connectionMode;
    }

    @Experimental
    public final boolean failedNetworkShouldFallbackToBle()
    {
        return networkFallbackToBle;
    }

    @Experimental
    public final void setFailedNetworkShouldFallbackToBle(boolean networkFallbackToBle)
    {
        this.networkFallbackToBle = networkFallbackToBle;
    }

    @Experimental
    public final void setNetworkCondition(NetworkCondition networkCondition)
    {
        this.networkCondition = networkCondition;
    }

    @Experimental
    public final NetworkCondition getNetworkCondition()
    {
        return networkCondition;
    }

    protected BleScanner getBleScanner()
    {
        return bleScanner;
    }

    @Experimental
    public enum ConnectionMode {
        BLE_ONLY, NETWORK_ONLY, NETWORK_IF_SUPPORTED_ELSE_BLE
    }

    public interface NetworkCondition {
        boolean shoudlUseNetwork(Reader reader);
    }

    }
