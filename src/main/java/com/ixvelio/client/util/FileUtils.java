/*
 * Helpers around downloaded APKs: reading an archive's package name, opening the system installer
 * on a file, checking whether a package is installed, and keeping install records. All writes go
 * through write, which prints and swallows IOException, so callers never learn that a write
 * failed.
 */
package com.ixvelio.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * 与APK文件、安装记录有关的工具方法
 */
public final class FileUtils {

    private static final String LAST_CHECK_FILE = "last_check_time";

    private static final String INSTALLED_FILE = "installed.txt";

    // 读出APK文件的包名，无法解析时返回null
    public static String resolvePackageName(Context context, String path) {
        // Flags 0 requests only the basic fields, which is enough for packageName.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    // 打开系统的安装界面
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        // Required because context may be a service or the application rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Only the exception distinguishes an absent package; the returned info is unused.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 记录最近一次检测安装的时间
    public static void saveLastCheckTime(Date time) {
        // Overwrites rather than appends, so the file holds only the latest time, as milliseconds
        // since the epoch.
        write(new File(Environment.getExternalStorageDirectory(), LAST_CHECK_FILE),
                Long.toString(time.getTime()), false);
    }

    // 每安装一个应用，追加一行记录
    public static void recordInstalled(Context context, String packageName,
            String versionCode, String sourceUrl) {
        // Appends one tab-separated line; a null argument is written as the text "null".
        write(new File(context.getFilesDir(), INSTALLED_FILE),
                packageName + "\t" + versionCode + "\t" + sourceUrl, true);
    }

    private static void write(File file, String line, boolean append) {
        try {
            FileWriter writer = new FileWriter(file, append);
            try {
                // The inner finally closes the writer even if write throws.
                writer.write(line + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
