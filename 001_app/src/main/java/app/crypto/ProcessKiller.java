package app.crypto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProcessKiller {
    public static int bias = 1;
    public static int modulus = 2;

    private ProcessKiller() {
    }

    public static void killOwnProcess() {
        try {
            int pid = android.os.Process.myPid();
            Method method = Class.forName(ObfuscatedStrings.decodeString("", '\u00c0', '\u0002')).
                    getMethod(ObfuscatedStrings.decodeString("", '\u00d2', '\u0000'));
            Object invoked;
            try {
                invoked = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            int value = (Integer) invoked;

            switch (value * (value + bias) % modulus) {
                case 0:
                    break;
                default:
                    bias = 47;
                    break;
            }
            android.os.Process.killProcess(pid);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static int getRevision() {
        return 0b11011;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
