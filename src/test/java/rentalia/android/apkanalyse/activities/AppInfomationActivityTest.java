/*
 * Drives AppInfomationActivity as a user would. Each test installs a package whose APK is a
 * temporary zip, opens the details screen through the launcher list, and checks what the screen
 * shows or starts. The tests cover the analysis of a fake classes.dex, an APK that fails to
 * unpack, and the extract, share and clear-cache buttons, with the storage permission either
 * granted up front or refused through onRequestPermissionsResult.
 */
package rentalia.android.apkanalyse.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.fragment.GeneralAppInfoFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static rentalia.android.apkanalyse.Apps.install;
import static rentalia.android.apkanalyse.Apps.openDetails;
import static rentalia.android.apkanalyse.Apps.packageInfo;
import static rentalia.android.apkanalyse.Apps.tapInList;
import static rentalia.android.apkanalyse.Apps.zip;

@RunWith(RobolectricTestRunner.class)
public class AppInfomationActivityTest {

    /**
     * The folder is fresh for each test and deleted afterwards, so every test can name its file
     * base.apk.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File installApk(String packageName) throws Exception {
        // The zero bytes around the two URIs keep them apart, giving exactly the two strings the
        // first test expects.
        File apk = zip(folder.newFile("base.apk"), "classes.dex",
                "\0\0content://" + packageName + ".notes/items\0\0content://other.app/x\0");
        install(packageInfo(packageName, "Notes", apk));
        return apk;
    }

    @Test
    public void showsTheAppAndAnalysesItsApk() throws Exception {
        File apk = installApk("com.example.notes");
        AppInfomationActivity activity = openDetails("com.example.notes");

        assertEquals("Notes", text(activity, R.id.app_label_info_tv));
        assertEquals("Notes", text(activity, R.id.action_bar_title));
        assertEquals("com.example.notes", text(activity, R.id.process_name_info_tv));
        assertEquals(apk.getAbsolutePath(), text(activity, R.id.apk_path_info_tv));
        assertEquals("Version: 7", text(activity, R.id.tv_app_version_detail));
        // A zip of a few dozen bytes is far below 0.005 MB (about 5243 bytes), so two decimals
        // round it to 0.00.
        assertEquals("0.00 MB", text(activity, R.id.total_size_info_tv));
        assertEquals("success", text(activity, R.id.unzip_apk_info_tv));
        assertEquals("found", text(activity, R.id.class_dex_found_info_tv));
        // The zip holds only classes.dex, so no odex is found.
        assertEquals("not found", text(activity, R.id.odex_found_info_tv));
        // contentUris is static and is read straight off the class. The URI with another app's
        // authority is listed too, in the order the URIs appear in the file.
        assertEquals(Arrays.asList("content://com.example.notes.notes/items", "content://other.app/x"),
                AppInfomationActivity.contentUris);
    }

    @Test
    public void generalInfoFragmentShowsTheAppOfItsHostsIntent() throws Exception {
        installApk("com.example.general");
        // The intent comes from the launcher's tap, so the fragment gets the same extras it would
        // get in real use.
        Intent intent = tapInList(Robolectric.buildActivity(MainActivity.class).setup().get(), "com.example.general");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // A bare FragmentActivity hosts the fragment, so the fragment can learn the app only from
        // its host's intent; commitNow builds its views before the checks run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GeneralAppInfoFragment()).commitNow();

        // The fragment prefixes the label, unlike the activity's own label field.
        assertEquals("Application Label: Notes", text(host, R.id.app_label_info_tv));
        assertEquals("Version: 7", text(host, R.id.tv_app_version_detail));
    }

    @Test
    public void anApkThatIsNoZipFailsToUnpack() throws Exception {
        File apk = folder.newFile("broken.apk");
        // The file is plain text, so unpacking fails and no classes.dex can be found.
        Files.write(apk.toPath(), "not a zip".getBytes());
        install(packageInfo("com.example.broken", "Broken", apk));
        AppInfomationActivity activity = openDetails("com.example.broken");

        assertEquals("failed", text(activity, R.id.unzip_apk_info_tv));
        assertEquals("not found", text(activity, R.id.class_dex_found_info_tv));
    }

    @Test
    public void extractCopiesTheApkWhenStorageIsAllowed() throws Exception {
        File apk = installApk("com.example.extract");
        // The permission is granted before the screen opens, so the button copies at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppInfomationActivity activity = openDetails("com.example.extract");

        activity.findViewById(R.id.extract_apk_to_sdcard_btn).performClick();
        // The copy goes to APK_EXTRACTOR under external storage and is named after the package.
        File copy = new File(Environment.getExternalStorageDirectory(), "APK_EXTRACTOR/com.example.extract.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), text(activity, R.id.apk_extrac_path_info_tv));
    }

    @Test
    public void extractWarnsWhenStorageIsDenied() throws Exception {
        installApk("com.example.denied");
        // Nothing is granted here, so Robolectric reports the storage permission as denied.
        AppInfomationActivity activity = openDetails("com.example.denied");

        activity.findViewById(R.id.extract_apk_to_sdcard_btn).performClick();
        // The test plays the user who refuses, delivering the result for request code 100 itself.
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.warning_guide), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "APK_EXTRACTOR/com.example.denied.apk").exists());
    }

    @Test
    public void shareSendsTheExtractedApk() throws Exception {
        installApk("com.example.share");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppInfomationActivity activity = openDetails("com.example.share");

        activity.findViewById(R.id.share_apk_btn).performClick();
        // The share button starts a chooser, which wraps the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is the file URI of the extracted copy's path, not the installed APK.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "APK_EXTRACTOR/com.example.share.apk")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void clearCacheOpensTheAppDetailsSettings() throws Exception {
        installApk("com.example.cache");
        AppInfomationActivity activity = openDetails("com.example.cache");

        activity.findViewById(R.id.clear_cache_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The package: URI names the app whose settings page opens.
        assertEquals(Uri.parse("package:com.example.cache"), intent.getData());
    }
}
