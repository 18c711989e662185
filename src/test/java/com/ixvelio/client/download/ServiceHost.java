/*
 * Plays Android's part for the service tests in Robolectric. connect resets the static state that
 * would otherwise carry over between tests, registers the service's binder for its bind intent,
 * and lets the client connect. It then creates the service and idles the main looper, so queued
 * callbacks run before it returns. complete and install imitate the system finishing a download
 * and installing a package. Each ends with a broadcast delivered through the same looper idle, so
 * callers can read the results straight away.
 */
package com.ixvelio.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.ixvelio.client.util.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part, as Android plays it for the app: binds and creates AppDownloadService,
 * finishes downloads and installs packages, and delivers the system's broadcasts.
 */
final class ServiceHost {

    /** The APK that aapt packs during the build. */
    static final File TEST_APK = new File("target/test-app.apk");

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Connects a client the way the app does, and lets the host create the service. */
    static IServiceDownload connect() throws Exception {
        // DownloadTaskManager keeps its instance in a private static field, so it is cleared
        // through reflection.
        Field instance = DownloadTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // statics outlive one Robolectric test
        AppDownloadService.manager = null;
        DownloadServiceClient.service = null;
        AppConfig.taskStoreInitNeeded = false;
        ServiceController<AppDownloadService> controller =
                Robolectric.buildService(AppDownloadService.class);
        Intent intent = new Intent(app(), AppDownloadService.class);
        // Robolectric hands this binder to any bindService call with a matching intent, so the
        // client receives the service's own onBind result.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), AppDownloadService.class), controller.get().onBind(intent));
        // The binder came from controller.get() before create, so the client already holds it when
        // the service's onCreate runs.
        DownloadServiceClient.connect(app());
        controller.create();
        // Runs queued main-looper work, such as the connection callback, before getService is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return DownloadServiceClient.getService();
    }

    /** The stand-in's record of a download that the service started. */
    static DownloadManager.Request systemRequest(long id) {
        DownloadManager system = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(system).getRequest(id);
    }

    /** The system finishes a download: the APK lands at the task's file, then the broadcast. */
    static void complete(long downloadId, File apk) throws Exception {
        shadowOf(systemRequest(downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        if (apk != null) {
            // The APK goes to the file path stored on the task, where the service will look for
            // it.
            File target = new File(AppDownloadService.manager.store
                    .findById(Long.toString(downloadId)).getFilePath());
            // The public Downloads directory may not exist yet in Robolectric's file system.
            target.getParentFile().mkdirs();
            Files.copy(apk.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
    }

    /** The system installs the APK's package and tells the apps. */
    static String install(File apk) {
        PackageManager pm = app().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        // Makes the package known to PackageManager, so a lookup by its name succeeds once the
        // broadcast arrives.
        shadowOf(pm).installPackage(info);
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        return info.packageName;
    }

    static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling runs the receivers before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
