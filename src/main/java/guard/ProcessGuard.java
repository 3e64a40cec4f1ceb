package guard;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Tells whether the Application is being created in one of the app's side processes (a name
 * other than the package name, e.g. "pkg:remote"), where the full start-up must not run again.
 */
public class ProcessGuard {

    private final Application application;

    private ProcessGuard(Application application) {
        this.application = application;
    }

    public static ProcessGuard of(Application application) {
        return new ProcessGuard(application);
    }

    /**
     * True only when the process name is known and is not the main process's. An unknown name
     * lets the start-up run.
     */
    public boolean shouldSkipInit() {
        String processName = currentProcessName();
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        return !processName.equals(application.getPackageName());
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
