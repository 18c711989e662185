/*
 * Checks the download service from the client's side. Each test first calls ServiceHost.connect,
 * so the manager, store and bootstrap flags start fresh and the system download list is
 * Robolectric's shadow. Tests drive the system by setting status and sizes on the shadow requests
 * and by delivering completion and package broadcasts. They then read the outcome from TaskStore
 * rows, started activities, written files and the content resolver's recorded updates. Together
 * they pin down the contract: a task moves from DOWNLOADING to SUCCESS to INSTALLED, pause and
 * resume write control 1 and 0, and progress is a whole percent.
 */
package com.ixvelio.client.download;

import static com.ixvelio.client.download.ServiceHost.TEST_APK;
import static com.ixvelio.client.download.ServiceHost.app;
import static com.ixvelio.client.download.ServiceHost.systemRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixvelio.client.model.TaskInfo;
import com.ixvelio.client.util.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Holds non-ASCII characters and a space, so startDownload has to percent-encode the path.
     */
    private static final String APK_URL = "http://store.test/应用 商店/app.apk";

    /**
     * The stored row for a system download id, or null if the service never recorded it.
     */
    private static TaskInfo task(long id) {
        return AppDownloadService.manager.store.findById(Long.toString(id));
    }

    /** A download that the app made before, as the system lists it. */
    private static DownloadManager.Request request(String name) {
        // The import is expected to report this destination in the public Downloads directory as
        // the task's file path.
        return new DownloadManager.Request(Uri.parse("http://store.test/" + name + ".apk")).setTitle(name)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk");
    }

    @Test
    public void connectBootstrapsOnFirstRunBindsAndDisconnects() throws Exception {
        // After this first connect, the bootstrap flag must be stored and the service started as
        // well as bound; disconnect must then unbind exactly one connection.
        IServiceDownload service = ServiceHost.connect();

        assertTrue(service instanceof DownloadBinder);
        assertFalse(AppConfig.needsBootstrap(app()));
        assertEquals(AppDownloadService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        DownloadServiceClient.disconnect(app());
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
    }

    @Test
    public void serviceStartImportsTheSystemsDownloadsOnlyAfterBootstrap() throws Exception {
        DownloadManager system = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        long done = system.enqueue(request("a"));
        long running = system.enqueue(request("b"));
        // Only a is marked successful, so b checks that any other system status imports as
        // DOWNLOADING.
        shadowOf(shadowOf(system).getRequest(done)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The enqueues happen before the first connect, so the bootstrap sees them and imports
        // them.
        ServiceHost.connect();

        assertEquals("SUCCESS", task(done).getStatus());
        assertEquals("a", task(done).getLabel());
        assertEquals("http://store.test/a.apk", task(done).getDownloadUrl());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "a.apk").getPath(), task(done).getFilePath());
        assertEquals("DOWNLOADING", task(running).getStatus());

        system.enqueue(request("c"));
        // The test takes running + 1 as c's id; a null row proves that the second connect, no
        // longer a first run, imported nothing.
        ServiceHost.connect(); // not the first run: nothing is imported again
        assertNull(task(running + 1));
    }

    @Test
    public void startDownloadEnqueuesTheEncodedUrlAndRecordsTheTask() throws Exception {
        long id = ServiceHost.connect().startDownload(APK_URL, "App", "app.apk");

        DownloadManager.Request request = systemRequest(id);
        // The percent-encoded form the service is expected to send: the space becomes %20 and the
        // slashes are kept.
        String encoded = "http://store.test/%D3%A6%D3%C3%20%C9%CC%B5%EA/app.apk";
        assertEquals(encoded, shadowOf(request).getUri().toString());
        assertEquals("App", shadowOf(request).getTitle());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // The destination is a file URI for the given name under the public Downloads directory.
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());

        TaskInfo task = task(id);
        assertEquals("DOWNLOADING", task.getStatus());
        // The source URL keeps the caller's original text, while the download URL holds the
        // encoded one.
        assertEquals(APK_URL, task.getSourceUrl());
        assertEquals(encoded, task.getDownloadUrl());
        assertEquals(file.getPath(), task.getFilePath());

        String query = "http://store.test:8080/app.apk?id=1&v=2";
        long withQuery = ServiceHost.connect().startDownload(query, "App", "app.apk");
        // A URL with a port and a query string must pass through unchanged, so encoding must leave
        // ':', '?', '=' and '&' alone.
        assertEquals(query, shadowOf(systemRequest(withQuery)).getUri().toString());
    }

    @Test
    public void completedDownloadIsReadAndOpensOneInstaller() throws Exception {
        IServiceDownload service = ServiceHost.connect();
        long id = service.startDownload(APK_URL, "App", "app.apk");
        long failed = service.startDownload("http://store.test/other.apk", "Other", "other.apk");

        // A completion broadcast for a failed download must leave its task at DOWNLOADING, and the
        // final null check shows it opens no installer.
        shadowOf(systemRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
        ServiceHost.broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
        assertEquals("DOWNLOADING", task(failed).getStatus());
        ServiceHost.complete(id, TEST_APK);

        assertEquals("SUCCESS", task(id).getStatus());
        // Read from the APK copied to the task's file path; the expected name belongs to the test
        // APK.
        assertEquals("com.ixvelio.testapp", task(id).getPackageName());
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(new File(task(id).getFilePath())), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // A second started activity would mean the completion was handled twice.
        assertNull(shadowOf(app()).getNextStartedActivity()); // the receiver is registered once
    }

    @Test
    public void completedDownloadWithoutItsFileOpensNoInstaller() throws Exception {
        long id = ServiceHost.connect().startDownload(APK_URL, "App", "missing.apk");

        // With null no file is copied, so the status still becomes SUCCESS but the package name
        // stays null and no installer starts.
        ServiceHost.complete(id, null);

        assertEquals("SUCCESS", task(id).getStatus());
        assertNull(task(id).getPackageName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void installedPackageMarksTheTaskInstalled() throws Exception {
        long id = ServiceHost.connect().startDownload(APK_URL, "App", "app.apk");
        ServiceHost.complete(id, TEST_APK);

        String packageName = ServiceHost.install(TEST_APK);

        assertEquals("INSTALLED", task(id).getStatus());
        // The install record is read as UTF-8 and must begin with the package name followed by a
        // tab.
        String record = new String(Files.readAllBytes(
                new File(app().getFilesDir(), "installed.txt").toPath()), "UTF-8");
        assertTrue(record.startsWith(packageName + "\t"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "last_check_time").exists());
    }

    @Test
    public void taskWhosePackageIsNotInstalledStaysSuccess() throws Exception {
        long id = ServiceHost.connect().startDownload(APK_URL, "App", "app.apk");
        ServiceHost.complete(id, TEST_APK);

        // A PACKAGE_ADDED for a package that matches no task must leave every task unchanged.
        ServiceHost.broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")));

        assertEquals("SUCCESS", task(id).getStatus());
    }

    /** The control value that the last update set on this app's downloads. */
    private static int lastControl() {
        // Robolectric records each ContentResolver update; the last one belongs to the pause or
        // resume just made.
        List<UpdateStatement> updates = shadowOf(app().getContentResolver()).getUpdateStatements();
        UpdateStatement update = updates.get(updates.size() - 1);
        // Pause and resume update the provider URI for all of this app's downloads, not one
        // download, which is why any id, even "0", works.
        assertEquals(Uri.parse("content://downloads/my_downloads"), update.getUri());
        return update.getContentValues().getAsInteger("control");
    }

    @Test
    public void pausePausesThisAppsDownloads() throws Exception {
        ServiceHost.connect().pauseDownload("0");

        // 1 is the control value that pauses the downloads.
        assertEquals(1, lastControl());
    }

    @Test
    public void resumeLetsThisAppsDownloadsRun() throws Exception {
        ServiceHost.connect().resumeDownload("0");

        // 0 lets the downloads run again.
        assertEquals(0, lastControl());
    }

    @Test
    public void statusIsTheSystemsStatusOfThatDownload() throws Exception {
        IServiceDownload service = ServiceHost.connect();
        long id = service.startDownload(APK_URL, "App", "app.apk");

        shadowOf(systemRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);

        // queryStatus returns the system's status constant unchanged.
        assertEquals(DownloadManager.STATUS_RUNNING, service.queryStatus(Long.toString(id)));
    }

    @Test
    public void progressIsThePercentDownloaded() throws Exception {
        IServiceDownload service = ServiceHost.connect();
        long id = service.startDownload(APK_URL, "App", "app.apk");

        shadowOf(systemRequest(id)).setTotalSize(200);
        shadowOf(systemRequest(id)).setBytesSoFar(50);

        // 50 of 200 bytes gives 50 * 100 / 200 = 25.
        assertEquals(25, service.queryProgress(Long.toString(id)));
    }

    @Test
    public void unknownDownloadOrSizeGivesZero() throws Exception {
        IServiceDownload service = ServiceHost.connect();
        long id = service.startDownload(APK_URL, "App", "app.apk");
        // A total size of -1 means the size is unknown, and progress must then be 0.
        shadowOf(systemRequest(id)).setTotalSize(-1);
        shadowOf(systemRequest(id)).setBytesSoFar(50);

        assertEquals(0, service.queryProgress(Long.toString(id)));
        // id + 1 was never enqueued, so both status and progress fall back to 0.
        assertEquals(0, service.queryStatus(Long.toString(id + 1)));
        assertEquals(0, service.queryProgress(Long.toString(id + 1)));
    }

    @Test
    public void proxyCallsReachTheServiceThroughTransact() throws Exception {
        IServiceDownload service = ServiceHost.connect();
        // Wrapping the binder in DownloadServiceProxy sends each call through Binder transact, so
        // this checks how arguments and results are marshalled for all five methods.
        IServiceDownload proxy = new DownloadServiceProxy(service.asBinder());

        long id = proxy.startDownload(APK_URL, "App", "app.apk");

        assertEquals("DOWNLOADING", task(id).getStatus());
        proxy.pauseDownload(Long.toString(id));
        assertEquals(1, lastControl());
        proxy.resumeDownload(Long.toString(id));
        assertEquals(0, lastControl());
        shadowOf(systemRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(systemRequest(id)).setTotalSize(200);
        shadowOf(systemRequest(id)).setBytesSoFar(50);
        assertEquals(DownloadManager.STATUS_RUNNING, proxy.queryStatus(Long.toString(id)));
        assertEquals(25, proxy.queryProgress(Long.toString(id)));
    }
}
