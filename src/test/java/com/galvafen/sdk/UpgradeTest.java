/*
 * Tests the upgrade offered at init: no dialog without an offer, a permission prompt that sends
 * the user to app settings before the download dialog, a forced download in three byte ranges
 * ending in an install intent, and a non-forced download that reports through a notification,
 * stops on pause and resumes from its saved parts. A broken package is deleted and reported as
 * failed. confirm offers version 2 and starts the download, tick advances the looper in real time,
 * and assertInstalled checks the install intent and the file. After each test, the offer is
 * withdrawn and FileProvider's cache is cleared.
 */
package com.galvafen.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.manager.download.Burst;
import com.galvafen.sdk.common.manager.download.DownLoadConfig;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.server.UpgradeEndpoints;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The upgrade: its dialog, storage permission, ranged download, pause/resume, install. */
public class UpgradeTest extends SdkTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void withdraw() {
        UpgradeEndpoints.withdraw(server);
        // FileProvider keeps each authority's roots in a static cache; every test has other dirs
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private View view(Dialog d, String id) {
        // Views are found by resource name through GalvaFenResourceUtils, so the test depends on
        // the SDK's layout ids.
        return d.findViewById(GalvaFenResourceUtils.getId(activity, id));
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private File apk() {
        // This is the file the install URI points at, under the app's external Downloads
        // directory.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_2.apk");
    }

    private Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the first posted notification is read; null when none has been posted.
        return all.isEmpty() ? null : all.get(0);
    }

    /** Offers version 2, inits the SDK with the permission granted and confirms the dialog. */
    private Dialog confirm(int isForce, boolean broken) {
        // Permission is granted before init, so the download dialog comes up without the prompt.
        shadowOf(app).grantPermissions(WRITE);
        UpgradeEndpoints.offer(server, 2, isForce, broken);
        initSdk();
        Dialog d = ShadowDialog.getLatestDialog();
        view(d, "xy_btn_confirm").performClick();
        return d;
    }

    /** Runs the main looper, its clock kept in step with real time, until the condition holds. */
    private void tick(Callable<Boolean> until) throws Exception {
        // Each round sleeps 100 ms and moves the looper clock 100 ms, so delayed posts fire while
        // worker threads download; 300 rounds allow about thirty seconds.
        for (int i = 0; !until.call(); i++) {
            assertTrue("timed out", i < 300);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for the install intent and checks it and the downloaded file. */
    private void assertInstalled() throws Exception {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        tick(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // A content URI from the FileProvider authority with root "downloads", not a file URI.
        assertEquals(Uri.parse("content://com.galvafen.sdk.fileprovider/downloads/game_2.apk"), started[0].getData());
        // The saved file must match, byte for byte, what the server served.
        assertArrayEquals(UpgradeEndpoints.served, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void noUpgradeShowsNothing() {
        initSdk();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutStoragePermissionPromptFirstThenDialogWithDescription() {
        shadowOf(app).denyPermissions(WRITE);
        UpgradeEndpoints.offer(server, 2, 0, false);
        initSdk();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens this package's app details settings, and the prompt stays up
        // meanwhile.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galvafen.sdk", settings.getDataString());
        assertTrue(prompt.isShowing());

        shadowOf(app).grantPermissions(WRITE);
        // After the grant, onResume dismisses the prompt and shows the download dialog with the
        // description from settings.
        GalvaFenGameSDK.getInstance().onResume();
        assertFalse(prompt.isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(server.settings.getJSONObject("upgrade").getString("desc"), text(d, "xy_dialog_download_view_desc"));
    }

    @Test
    public void forcedDownloadsInRangePartsWithProgressInDialogThenInstalls() throws Exception {
        Dialog d = confirm(1, false);
        assertInstalled();
        // The file is fetched in three parts: for n = 3000, step = 1000 gives 0-999, 1000-1999 and
        // 2000-2999, and the last part runs to n-1 so any remainder goes there.
        int n = UpgradeEndpoints.served.length, step = n / 3;
        assertTrue(UpgradeEndpoints.ranges.containsAll(Arrays.asList("bytes=0-" + (step - 1),
                "bytes=" + step + "-" + (2 * step - 1), "bytes=" + 2 * step + "-" + (n - 1))));
        // In the forced case the dialog stays open, showing 100% and the install button.
        assertTrue(d.isShowing());
        assertEquals("100%", text(d, "xy_dialog_download_percent"));
        assertEquals(View.VISIBLE, view(d, "xy_btn_install").getVisibility());
    }

    @Test
    public void notForcedShowsNotificationAndResumesFromSavedPartsAfterPause() throws Exception {
        Dialog d = confirm(0, false);
        // Not forced: the dialog closes on confirm and progress goes to a notification.
        assertFalse(d.isShowing());
        final int n = UpgradeEndpoints.served.length, half = n / 2;
        UpgradeEndpoints.cut = half;
        final DownLoadConfig config = new DownLoadConfig();
        config.setSavePath(apk().getPath());
        // Sums each saved Burst's downloaded count from shared preferences under the config's file
        // key; an empty string counts as no parts.
        Callable<Long> saved = () -> {
            long sum = 0;
            String parts = GalvaFenSharedPUtils.getString(app, config.makeFile(), "");
            for (Burst b : JSON.parseArray(parts.isEmpty() ? "[]" : parts, Burst.class)) sum += b.getDownloaded();
            return sum;
        };
        tick(() -> saved.call() == half);
        int progress = notification().extras.getInt(Notification.EXTRA_PROGRESS);
        assertTrue(progress > 0 && progress < 100);

        // After pause, the ranges are cleared and the cut lifted; five seconds of looper time pass
        // with no new range and the saved total stays at half, so the download stays stopped.
        GalvaFenGameSDK.getInstance().onPause();
        Thread.sleep(300);
        UpgradeEndpoints.ranges.clear();
        UpgradeEndpoints.cut = -1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        assertTrue(UpgradeEndpoints.ranges.isEmpty());
        assertEquals(half, (long) saved.call());

        GalvaFenGameSDK.getInstance().onResume();
        assertInstalled();
        // The second part resumes from half, not from its start: for n = 3000, half = 1500 and it
        // asks for 1500-1999, and every later range also starts at or beyond half.
        assertTrue(UpgradeEndpoints.ranges.contains("bytes=" + half + "-" + (2 * (n / 3) - 1)));
        for (String r : UpgradeEndpoints.ranges) {
            // Index 6 skips "bytes=" to read the range's first byte.
            assertTrue(r, Long.parseLong(r.substring(6, r.indexOf('-'))) >= half);
        }
        assertEquals("下载完成", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void brokenPackageIsDeletedAndReportedFailed() throws Exception {
        final Dialog d = confirm(1, true);
        // Waits for the bottom layer to appear; the middle layer is gone, the broken file was
        // deleted and no install was started.
        tick(() -> view(d, "xy_dialog_download_layer_bottom").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(d, "xy_dialog_download_layer_middle").getVisibility());
        assertFalse(apk().exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
