/*
 * Checks for signs of an emulator and of root access. hasEmulatorFiles returns true as soon as any
 * listed path exists. isRooted runs "which su" through runCommand and treats any output line as a
 * found su binary. runCommand starts the process, reads its standard output line by line to the
 * end, closes both streams and destroys the process. It returns null only when the process cannot
 * be started.
 */
package utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

//ROOT和模拟器检测
public class EnvironmentChecker {
    public static final String[] EMULATOR_FILES = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    public static Boolean hasEmulatorFiles() {
        for (String filePath : EMULATOR_FILES) {
            if (new File(filePath).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRooted() {
        ArrayList<String> su = runCommand(new String[]{"/system/xbin/which", "su"});
        // A failed start (null) and empty output both mean not rooted; which prints nothing when
        // su is not found on the path.
        if (su != null && !su.isEmpty()) {
            return true;
        }

        return false;
    }

    public static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> output = new ArrayList<String>();
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter stdin =
                new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
        BufferedReader stdout = new BufferedReader(new InputStreamReader(
                p.getInputStream()));
        String line;
        try {
            // Reading stops at the end of the stream, and lines read before a read error are kept
            // in the returned list.
            while ((line = stdout.readLine()) != null) {
                output.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stdin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stdout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // destroy sits in finally, so the process is ended even after a read error.
            p.destroy();
        }
        return output;
    }
}
