/*
 * Implements AppletChannel by forwarding each call to the static AppletFacade runtime, wrapping it
 * in a Callable and blocking until the executor has run it. Commands register a StatusCallback for
 * an AID and then deliver data to it while that AID is current; the other methods look up, open or
 * close channels, build AIDs, fetch applets, set flags and reset runtime state. Failures raised
 * inside a task reach the caller as a SystemException.
 */
package app.crypto;

import app.ble.AppletChannel;
import app.ble.AppletFacade;
import app.ble.ByteSupplier;
import app.ble.ByteWrapper;
import app.ble.StatusCallback;
import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.SystemException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Every operation runs as a task on one single-threaded executor, so calls into
 * AppletFacade are serialized on that thread.
 */
public class ExecutorSecureSession implements AppletChannel {

    private final ExecutorService executor;

    public ExecutorSecureSession() {
        // The facade delegate is set before the executor exists, so tasks submitted later find it
        // in place.
        AppletFacade.useDefaultDelegate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public AID selectApplet(AID fixedBlock, StatusCallback processor) throws SystemException {
        // sendCommand already runs on the executor; nesting it in another task would deadlock
        return sendCommand(fixedBlock, processor, new byte[0], (short) 0, (byte) 0);
    }

    @Override
    public AID sendCommand(AID fixedBlock, StatusCallback processor,
                                        byte[] data, short offset, byte length) throws SystemException {
        return runOnExecutor(executor, new Callable<AID>() {
            @Override
            public AID call() throws Exception {
                // Registration and delivery run in one task, so no other queued operation can run
                // between them.
                sendCommand(fixedBlock, processor);
                return transmitData(fixedBlock, data, offset, length);
            }
        });
    }

    private AID sendCommand(AID block, StatusCallback processor) throws SystemException {
        // A missing callback fails with code 1 before anything is registered.
        if (processor == null) {
            SystemException.throwIt((short) 1);
        }
        AppletFacade.getRuntime().register(block, processor);
        return block;
    }

    private AID transmitData(AID block, byte[] data, short offset, byte length) throws SystemException {
        // The current AID is saved here and restored in finally, so it points at block only while
        // the callback runs, even when that fails.
        AID saved = AppletFacade.getRuntime().getCurrentAid();
        try {
            AppletFacade.getRuntime().setCurrentAid(block);
            StatusCallback processor = AppletFacade.getRuntime().getSetupData(block);
            if (processor == null) {
                SystemException.throwIt((short) 4);
            }
            // processor is the callback looked up for block, not necessarily the one passed to
            // sendCommand.
            processor.onResponse(data, offset, length);
        } catch (Exception e) {
            // Every exception, including the code 4 failure above, is rethrown as code 25668, so
            // the callback's own error code is not passed on.
            SystemException.throwIt((short) 25668);
        } finally {
            AppletFacade.getRuntime().setCurrentAid(saved);
        }
        return block;
    }

    @Override
    public ByteSupplier getResponse(AID fixedBlock) throws SystemException {
        return runOnExecutor(executor, new Callable<ByteSupplier>() {
            @Override
            public ByteSupplier call() throws Exception {
                return AppletFacade.lookupInstance(fixedBlock);
            }
        });
    }

    @Override
    public ByteSupplier wrap(ByteWrapper parameters) {
        return runOnExecutor(executor, new Callable<ByteSupplier>() {
            @Override
            public ByteSupplier call() throws Exception {
                return AppletFacade.openChannel(parameters);
            }
        });
    }

    @Override
    public ByteSupplier unwrap(ByteWrapper parameters) throws SystemException {
        return runOnExecutor(executor, new Callable<ByteSupplier>() {
            @Override
            public ByteSupplier call() throws Exception {
                return AppletFacade.closeChannel(parameters);
            }
        });
    }

    @Override
    public void reset() {
        runOnExecutor(executor, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                AppletFacade.getRuntime().reset();
                return null;
            }
        });
    }

    @Override
    public void finish() {
        // Runs reset as one task and resetAll as a second; each call waits for its task, so
        // resetAll always follows reset.
        reset();
        runOnExecutor(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AppletFacade.getRuntime().resetAll();
                return null;
            }
        });
    }

    @Override
    public AID createAid(final byte[] message, final short offset, final byte type) {
        return runOnExecutor(executor, new Callable<AID>() {
            @Override
            public AID call() throws Exception {
                return AppletFacade.buildAid(message, offset, type);
            }
        });
    }

    @Override
    public Applet getApplet(final AID fixedBlock) {
        return runOnExecutor(executor, new Callable<Applet>() {
            @Override
            public Applet call() throws Exception {
                return AppletFacade.getRuntime().getApplet(fixedBlock);
            }
        });
    }

    @Override
    public void setStatus(final byte type) {
        runOnExecutor(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AppletFacade.setFlags(type);
                return null;
            }
        });
    }

    /**
     * Blocks the calling thread until the task ends; an interruption or any exception from the
     * task becomes SystemException 28416, so the original code is lost.
     */
    public <T> T runOnExecutor(ExecutorService executor, Callable<T> callable) {
        Future<T> future = executor.submit(callable);
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new SystemException((short) 28416);
        } catch (ExecutionException e) {
            throw new SystemException((short) 28416);
        }
    }
}
