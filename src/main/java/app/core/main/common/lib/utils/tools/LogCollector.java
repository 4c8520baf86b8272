package app.core.main.common.lib.utils.tools;

import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads this process's log lines for a bug report.
 */
public class LogCollector {

    /**
     * Dumps the log of the app's own process ("logcat -d"); an empty string when it can't be read.
     */
    public static String getLogs() {
        StringBuilder log = new StringBuilder();
        try {
            java.lang.Process logcat = new ProcessBuilder("logcat", "-d", "-v", "time", "--pid=" + Process.myPid())
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return log.toString();
    }
}
