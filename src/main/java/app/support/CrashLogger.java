/*
 * Turns a throwable's stack trace into text and writes it on a new background thread to a .txt
 * file in the app's external "crashLog" directory. saveCrash is the entry point: getStackTrace
 * renders the trace, saveLog drops empty text and makes sure the directory exists, and writeToFile
 * copies the bytes to disk. A failure in any step is only logged or ignored, so a crash report can
 * be lost without any sign to the caller.
 */
package app.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashLogger {

    public final String tag = CrashLogger.class.getName();
    public String logPath = "";

    public File logDir;

    public CrashLogger(Application application) {
        logDir = application.getExternalFilesDir("crashLog");
        logPath = logPath + "/bdrm/android/" + getVersionName(application);
    }

    /**
     * Returns the installed package's versionName, or an empty string if the package lookup fails.
     * The failure is only logged.
     */
    public String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * Prints the throwable's trace into a StringWriter and returns the text. An exception while
     * printing yields an empty string, which saveLog then drops.
     */
    public final String getStackTrace(Throwable e) {
        PrintWriter pw = null;
        StringWriter sw = new StringWriter();
        try {
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
        } catch (Exception ignored) {
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return sw.toString();
    }

    public void saveCrash(Throwable t) {
        String crash = getStackTrace(t);
        saveLog(crash);
    }

    /**
     * Null or empty content writes nothing. If the directory is missing it is created first, and
     * if mkdirs returns false the log is dropped without any message.
     */
    public final void saveLog(String content) {
        if (TextUtils.isEmpty(content))
            return;
        if (!logDir.exists()) {
            if (logDir.mkdirs()) {
                writeToFile(content, logDir);
            }
        } else {
            writeToFile(content, logDir);
        }
    }

    public final void writeToFile(final String content, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
                    // The file name is the current time in milliseconds plus ".txt", so each write
                    // normally gets its own file.
                    out = new FileOutputStream(new File(file, System.currentTimeMillis() + ".txt"));
                    int i;
                    byte[] bytes = new byte[1024];
                    // Copies in 1024-byte chunks. The bytes come from getBytes above, which uses
                    // the platform default charset.
                    while ((i = in.read(bytes)) != -1) {
                        out.write(bytes, 0, i);
                    }
                    out.flush();
                    Log.e(tag, "写入本地文件成功：" + file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
