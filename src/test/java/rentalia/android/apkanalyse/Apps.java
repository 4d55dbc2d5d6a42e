/*
 * Test helpers that fake an installed app and drive the screens the way a user would. packageInfo
 * and install put a package into Robolectric's package manager, pointing at a real file that zip
 * writes. tapInList and openDetails then go from the launcher list to the details screen, and
 * idleUntil pumps the main looper until that screen's background work has shown its result.
 */
package rentalia.android.apkanalyse;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rentalia.android.apkanalyse.activities.AppInfomationActivity;
import rentalia.android.apkanalyse.activities.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: packages for the shadow package manager, APK files, and the app's own way to a screen. */
public class Apps {

    /**
     * sourceDir and publicSourceDir point at the real file so the screens can size and unpack it;
     * versionCode is always 7, which the tests check as "Version: 7".
     */
    public static PackageInfo packageInfo(String packageName, String label, File apk) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.processName = packageName;
        app.sourceDir = apk.getAbsolutePath();
        app.publicSourceDir = apk.getAbsolutePath();
        app.dataDir = "/data/data/" + packageName;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 7;
        info.applicationInfo = app;
        return info;
    }

    public static void install(PackageInfo info) {
        // Installing through the shadow package manager makes MainActivity's
        // getInstalledApplications list the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A zip holding one entry, such as an APK with a classes.dex. */
    public static File zip(File file, String entry, String content) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry(entry));
        // ISO-8859-1 maps each char to one byte, so "\0" becomes a zero byte and the text stays
        // readable to ContentProviderUtil's one-byte-per-char reading.
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
        return file;
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, and each round idles the main looper so
        // that results posted from worker threads get run.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Taps the package's row in the launcher's list and returns the intent that it starts. */
    public static Intent tapInList(MainActivity main, String packageName) {
        // Only rows the RecyclerView has laid out are children, so the package must be on screen
        // to be found.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.app_list_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_app_pkname)).getText().toString().equals(packageName)) {
                row.findViewById(R.id.cardview_app_item).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row for " + packageName);
    }

    /** Opens the details screen as the launcher does and lets its analysis finish. */
    public static AppInfomationActivity openDetails(String packageName) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AppInfomationActivity details = Robolectric
                .buildActivity(AppInfomationActivity.class, tapInList(main, packageName)).setup().get();
        // Text appearing in the odex label is taken here as the sign that the analysis is done.
        idleUntil(() -> details.tvOdexFound.length() > 0);
        return details;
    }
}
