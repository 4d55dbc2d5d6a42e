/*
 * Checks the installed-app list screen against two fake installed packages. It checks the row
 * count, that the search box narrows and then restores the list, and that tapping a row opens the
 * detail screen with the package name and label. It also checks that the tap leaves the chosen app
 * and a logo in static fields of Constants.
 */
package rentalia.android.apkanalyse.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.tools.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static rentalia.android.apkanalyse.Apps.idleUntil;
import static rentalia.android.apkanalyse.Apps.install;
import static rentalia.android.apkanalyse.Apps.packageInfo;
import static rentalia.android.apkanalyse.Apps.tapInList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsSearchesAndOpensDetails() throws Exception {
        install(packageInfo("com.example.maps", "Maps", new File("maps.apk")));
        install(packageInfo("com.example.notes", "Notes", new File("notes.apk")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.app_list_rv);
        EditText search = (EditText) main.findViewById(R.id.search_app_et);
        // Two packages are installed here, yet three rows are expected: one more package is
        // already known to the package manager.
        assertEquals(3, list.getAdapter().getItemCount());

        search.setText("mAP");
        // The mixed-case query must leave one row, so matching ignores case. The count is awaited
        // with idleUntil instead of being asserted right after setText.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        search.setText("");
        idleUntil(() -> list.getAdapter().getItemCount() == 3);

        Intent intent = tapInList(main, "com.example.maps");
        assertEquals(AppInfomationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.maps", intent.getStringExtra("package_name_string"));
        // Index 1 of the "application_list" extra must hold the label shown in the row.
        assertEquals("Maps", intent.getStringArrayExtra("application_list")[1]);
        // The tap also writes static state that later code can read, so it outlives this activity.
        assertEquals("com.example.maps", Constants.currentApplication.packageName);
        assertNotNull(Constants.LOGO);
    }
}
