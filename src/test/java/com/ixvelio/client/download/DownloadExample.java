/*
 * Runs the download service end to end inside Robolectric and prints what happens instead of
 * asserting. It starts one download for each entry of the downloads property, then pauses and
 * resumes the first one. It completes that download with an APK, so the service reads the package
 * name and opens the installer. Finally it installs the package and prints the task's final
 * status.
 */
package com.ixvelio.client.download;

import static com.ixvelio.client.download.ServiceHost.app;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvelio.client.db.TaskStore;
import com.ixvelio.client.model.TaskInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, run in Robolectric, the host: mvn -B test -Dtest=DownloadExample
 * -Ddownloads="url,title,file;url,title,file" -Dapk=path/to/app.apk (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

    @Test
    public void run() throws Exception {
        IServiceDownload service = ServiceHost.connect();
        long first = -1;
        // Entries are separated by semicolons and each is url,title,file; the split limit of 3
        // keeps any further commas inside the file field.
        for (String download : System.getProperty("downloads").split(";")) {
            String[] fields = download.split(",", 3);
            long id = service.startDownload(fields[0], fields[1], fields[2]);
            System.out.println("download " + id + " started: " + fields[0] + ", status "
                    + service.queryStatus(Long.toString(id)) + ", progress "
                    + service.queryProgress(Long.toString(id)) + "%");
            // Keeps the id of the first download; the later ones are only started.
            first = first < 0 ? id : first;
        }
        service.pauseDownload(Long.toString(first));
        service.resumeDownload(Long.toString(first));
        System.out.println("paused and resumed: " + shadowOf(app().getContentResolver())
                .getUpdateStatements().size() + " updates of this app's downloads");

        // Falls back to the APK produced by the build when no apk property is given.
        File apk = new File(System.getProperty("apk", ServiceHost.TEST_APK.getPath()));
        ServiceHost.complete(first, apk);
        TaskStore store = AppDownloadService.manager.store;
        TaskInfo task = store.findById(Long.toString(first));
        System.out.println("download " + first + " complete: " + task.getStatus()
                + ", package " + task.getPackageName());
        // Drains every activity the app started, so each installer opened by the completion is
        // printed once.
        for (Intent installer; (installer = shadowOf(app()).getNextStartedActivity()) != null;) {
            System.out.println("installer opened: " + installer + " on " + installer.getData());
        }

        ServiceHost.install(apk);
        System.out.println("after the package was installed: "
                + store.findById(Long.toString(first)).getStatus());
    }
}
