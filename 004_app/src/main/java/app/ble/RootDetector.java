/*
 * Reports whether the device looks rooted. It checks for test-keys build tags, a Superuser APK
 * file, installed packages from a fixed list, and an su file in common binary directories.
 * ShellCommands runs a fixed command array and gathers its standard output lines.
 * hasSuCommandOutput uses it to treat any output from "which su" as a hit.
 */
package app.ble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootDetector {

    private static final String[] ROOT_PACKAGES = new String[]{
            "com.noshufou.android.su",
            "com.thirdparty.superuser",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.zachspong.temprootremovejb",
            "com.ramdroid.appquarantine"
    };

    private static final String[] SU_PATHS = {
            "/sbin/",
            "/system/bin/",
            "/system/xbin/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/"
    };

    /**
     * The checks run in a fixed order and stop at the first hit, so later checks run only when the
     * earlier ones find nothing.
     */
    public static final boolean isRooted(Context context) {
        boolean result = false;
        if (hasTestKeys())
            result = true;
        else if (hasSuperuserApk())
            result = true;
        else if (hasRootPackages(context))
            result = true;
        else if (hasSuBinary())
            result = true;
        return result;
    }

    private static boolean hasRootPackages(Context context) {
        boolean result = false;
        // The loop visits every package even after a match. getPackageInfo throws
        // NameNotFoundException when a package is not installed, so that exception is swallowed
        // and result keeps its value.
        for (String packages : ROOT_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(packages, 0);
                result = true;
            } catch (PackageManager.NameNotFoundException ex) {
            }

        }
        return result;
    }

    private static boolean hasSuBinary() {
            boolean result = false;
            for (String su : SU_PATHS) {
                // "su" is appended to each directory prefix, so "/system/xbin/" becomes
                // "/system/xbin/su". The method returns on the first file that exists.
                if (new File(su + "su").exists()) {
                    return true;
                }
            }
        return result;
    }

    private static final boolean hasTestKeys() {
        boolean result = false;
        String buildTags = Build.TAGS;
        // Build.TAGS is a comma-separated tag list, and a substring match on "test-keys" counts as
        // a hit. A null value counts as no tags.
        if (buildTags != null && buildTags.contains("test-keys"))
            result = true;
        return result;
    }

    private static final boolean hasSuperuserApk() {
        boolean result = false;
        // Any exception thrown while probing the file is treated as the file being absent.
        try {
            if (new File("/system/app/Superuser.apk").exists())
                result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private static final boolean hasSuCommandOutput() {
        boolean result = false;
        ArrayList<String> output = ShellCommands.execute(ShellCommands.ShellCommand.check_su_binary);
        // A null result means the process could not start, and an empty result means it printed
        // nothing. Both count as false.
        if (output != null && !output.isEmpty())
            result = true;
        return result;
    }

    public static final class ShellCommands {

        private ShellCommands() {
        }

        public static enum ShellCommand {

            check_su_binary(new String[]{"/system/xbin/which", "su"}),
            system_reboot(new String[]{"/system/bin/su", "-c", "reboot now"});

            public static ShellCommand fromName(String name) {
                // Throws IllegalArgumentException for a name that matches no constant.
                return ShellCommand.valueOf(ShellCommand.class, name);
            }

            /**
             * The array goes straight to Runtime.exec, so its first element is the program path
             * and no shell parses the rest.
             */
            public final String[] args;

            private ShellCommand(String[] args) {
                this.args = args;
            }

        }

        public static final ArrayList<String> execute(ShellCommand command) {
            ArrayList<String> output = new ArrayList<String>();
            Process p;
            try {
                p = Runtime.getRuntime().exec(command.args);
            } catch (Exception e) {
                // Returning null here separates a process that failed to start from one that ran
                // and printed nothing, which yields an empty list.
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            try {
                // Only standard output is read, line by line until end of stream. A read error
                // stops collection and returns the lines gathered so far.
                while ((line = reader.readLine()) != null) {
                    output.add(line);
                }
            } catch (Exception ex) {
            }
            return output;
        }

    }

}
