package app.crypto;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Every operation runs as a task on one single-threaded executor, so calls into
 * SecureChannelFacade are serialized on that thread.
 */
public class ExecutorSecureSession implements SecureSession {

    private final ExecutorService executor;

    public ExecutorSecureSession() {
        // Initializes the facade delegate on the caller's thread before the executor exists.
        SecureChannelFacade.initDelegate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public FixedBlock encrypt(FixedBlock fixedBlock, Processor processor) throws CardException {
        // encryptWithHeader already runs on the executor; nesting it in another task would deadlock
        return encryptWithHeader(fixedBlock, processor, new byte[0], (short) 0, (byte) 0);
    }

    @Override
    public FixedBlock encryptWithHeader(FixedBlock fixedBlock, Processor processor,
                                        byte[] data, short offset, byte length) throws CardException {
        return runOnExecutor(executor, new Callable<FixedBlock>() {
            @Override
            public FixedBlock call() throws Exception {
                // Registration and data transmission run in the same task so no other queued
                // operation interleaves between them.
                sendCommand(fixedBlock, processor);
                return transmitData(fixedBlock, data, offset, length);
            }
        });
    }

    private FixedBlock sendCommand(FixedBlock block, Processor processor) throws CardException {
        if (processor == null) {
            CardException.fail((short) 1);
        }
        SecureChannelFacade.getSecureChannel().register(block, processor);
        return block;
    }

    private FixedBlock transmitData(FixedBlock block, byte[] data, short offset, byte length) throws CardException {
        // The previous selection is restored in finally, even when lookup or processing fails.
        FixedBlock saved = SecureChannelFacade.getSecureChannel().getSelected();
        try {
            SecureChannelFacade.getSecureChannel().setSelected(block);
            Processor processor = SecureChannelFacade.getSecureChannel().getKey(block);
            if (processor == null) {
                CardException.fail((short) 4);
            }
            processor.process(data, offset, length);
        } catch (Exception e) {
            CardException.fail((short) 25668);
        } finally {
            SecureChannelFacade.getSecureChannel().setSelected(saved);
        }
        return block;
    }

    @Override
    public SecureResponse decrypt(FixedBlock fixedBlock) throws CardException {
        return runOnExecutor(executor, new Callable<SecureResponse>() {
            @Override
            public SecureResponse call() throws Exception {
                return SecureChannelFacade.getResponse(fixedBlock);
            }
        });
    }

    @Override
    public SecureResponse createKey(Apdu parameters) {
        return runOnExecutor(executor, new Callable<SecureResponse>() {
            @Override
            public SecureResponse call() throws Exception {
                return SecureChannelFacade.getResponseFor(parameters);
            }
        });
    }

    @Override
    public SecureResponse generateKey(Apdu parameters) throws CardException {
        return runOnExecutor(executor, new Callable<SecureResponse>() {
            @Override
            public SecureResponse call() throws Exception {
                return SecureChannelFacade.sendRequest(parameters);
            }
        });
    }

    @Override
    public void reset() {
        runOnExecutor(executor, new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                SecureChannelFacade.getSecureChannel().resetState();
                return null;
            }
        });
    }

    @Override
    public void finish() {
        // reset submits and waits for its own task first, so state is cleared before the channel
        // reset is queued.
        reset();
        runOnExecutor(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SecureChannelFacade.getSecureChannel().reset();
                return null;
            }
        });
    }

    @Override
    public FixedBlock parseMessage(final byte[] message, final short offset, final byte type) {
        return runOnExecutor(executor, new Callable<FixedBlock>() {
            @Override
            public FixedBlock call() throws Exception {
                return SecureChannelFacade.wrapBuffer(message, offset, type);
            }
        });
    }

    @Override
    public AbstractCipher extractResult(final FixedBlock fixedBlock) {
        return runOnExecutor(executor, new Callable<AbstractCipher>() {
            @Override
            public AbstractCipher call() throws Exception {
                return SecureChannelFacade.getSecureChannel().getFile(fixedBlock);
            }
        });
    }

    @Override
    public void selectAlgorithm(final byte type) {
        runOnExecutor(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SecureChannelFacade.setProtocol(type);
                return null;
            }
        });
    }

    /**
     * Blocks the caller until the task finishes. Interruption and any exception thrown by the task
     * both surface as code 28416, so the cause is not passed on. Calling this from a task already
     * on the single thread would wait forever.
     */
    public <T> T runOnExecutor(ExecutorService executor, Callable<T> callable) {
        Future<T> future = executor.submit(callable);
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new CardException((short) 28416);
        } catch (ExecutionException e) {
            throw new CardException((short) 28416);
        }
    }
}
