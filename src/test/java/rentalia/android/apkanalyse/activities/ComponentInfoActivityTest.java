/*
 * Checks the component screen that the details screen's more-info button opens. Before each test,
 * a package with two activities, a service, a receiver and a provider is installed; the details
 * screen is opened, and the intent it starts is used to build ComponentInfoActivity. The tests
 * then read its ViewPager pages through the row helper and press run buttons, rows and the details
 * button, checking the intents, broadcasts, clipboard and toasts that result.
 */
package rentalia.android.apkanalyse.activities;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.fragment.ComponentFragmentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static rentalia.android.apkanalyse.Apps.install;
import static rentalia.android.apkanalyse.Apps.openDetails;
import static rentalia.android.apkanalyse.Apps.packageInfo;
import static rentalia.android.apkanalyse.Apps.zip;

// Tall enough for both groups of a list to be laid out.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class ComponentInfoActivityTest {

    // Holds "true", which must not make an un-exported component count as exported.
    private static final String PACKAGE = "com.example.trueapp";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both fields are rebuilt by openMoreInfo before each test; one test replaces both with a
     * screen built from a changed intent.
     */
    private ComponentInfoActivity screen;
    private ComponentFragmentAdapter pages;

    /**
     * The helper is generic, so the same code names an ActivityInfo, a ServiceInfo or a
     * ProviderInfo. Each name is fully qualified: PACKAGE plus a dot and the short name.
     */
    private static <T extends android.content.pm.ComponentInfo> T component(T info, String name, boolean exported) {
        info.packageName = PACKAGE;
        info.name = PACKAGE + "." + name;
        info.exported = exported;
        return info;
    }

    @Before
    public void openMoreInfo() throws Exception {
        // The fake dex holds no content URIs.
        PackageInfo info = packageInfo(PACKAGE, "Example", zip(folder.newFile("base.apk"), "classes.dex", "dex"));
        // There is one exported and one un-exported activity, so each activity group counts one.
        info.activities = new ActivityInfo[] {component(new ActivityInfo(), "MainScreen", true),
                component(new ActivityInfo(), "Hidden", false)};
        info.services = new ServiceInfo[] {component(new ServiceInfo(), "SyncService", true)};
        info.receivers = new ActivityInfo[] {component(new ActivityInfo(), "BootReceiver", true)};
        ProviderInfo provider = component(new ProviderInfo(), "NotesProvider", true);
        // Only the read permission is set, so the write permission stays null and shows as "null"
        // on the row.
        provider.authority = "com.example.app.notes";
        provider.readPermission = "com.example.READ";
        info.providers = new ProviderInfo[] {provider};
        install(info);

        AppInfomationActivity details = openDetails(PACKAGE);
        details.findViewById(R.id.more_infor_btn).performClick();
        // This is the real more-info intent, so the screen gets the same extras a user's tap would
        // give it.
        Intent intent = shadowOf(details).getNextStartedActivity();
        screen = Robolectric.buildActivity(ComponentInfoActivity.class, intent).setup().get();
        pages = (ComponentFragmentAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
    }

    /** Shows the page, opens both groups of its list and returns the row of the component. */
    private View row(int page, int listId, String name) {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(page, false);
        // Idling lets the pager create and lay out the page's fragment view before the view is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = (ExpandableListView) pages.getItem(page).getView().findViewById(listId);
        // Both groups are expanded so the component is found whichever group holds it.
        list.expandGroup(0);
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameTv = (TextView) list.getChildAt(i).findViewById(R.id.tvName);
            // Rows without a tvName view are skipped, and a match must be on the full qualified
            // name.
            if (nameTv != null && nameTv.getText().toString().equals(PACKAGE + "." + name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowCountsAndRows() {
        assertEquals("Activity", pages.getPageTitle(0));
        assertEquals("Content Providers", pages.getPageTitle(1));
        assertEquals("Services", pages.getPageTitle(2));
        assertEquals("Receivers", pages.getPageTitle(3));
        View activities = pages.getItem(0).getView();
        // MainScreen is exported and Hidden is not, so each group counts one activity.
        assertEquals("1 activity", text(activities, R.id.tvNumberOfExportedActivityValue));
        assertEquals("1 activity", text(activities, R.id.tvNumberOfUnexportedActivityValue));

        View hidden = row(0, R.id.expandableActivitiesListView, "Hidden");
        assertEquals("false", text(hidden, R.id.tvExported));
        // Hidden has no permission set, so it shows "No Permission"; unlike the exported
        // MainScreen, it gets no run button.
        assertEquals("No Permission", text(hidden, R.id.tvPermission));
        assertEquals(View.GONE, hidden.findViewById(R.id.btLaunchComponent).getVisibility());
        assertEquals(View.VISIBLE, row(0, R.id.expandableActivitiesListView, "MainScreen")
                .findViewById(R.id.btLaunchComponent).getVisibility());

        View provider = row(1, R.id.expandableProviderListView, "NotesProvider");
        assertEquals("com.example.app.notes", text(provider, R.id.tvAuthorityValue));
        // The row lists the read permission, then the write permission, one per line; the unset
        // write permission prints as "null".
        assertEquals("com.example.READ\nnull", text(provider, R.id.tvPermission));
        // Providers get no run button, even when they are exported.
        assertEquals(View.GONE, provider.findViewById(R.id.btLaunchComponent).getVisibility());
        assertEquals("true", text(row(3, R.id.expandableReceiverListView, "BootReceiver"), R.id.tvExported));
        assertEquals("1 service", text(pages.getItem(2).getView(), R.id.exported_service_value_tv));
        // No receiver is un-exported, so the count reads "0 receiver", still in the singular.
        assertEquals("0 receiver", text(pages.getItem(3).getView(), R.id.un_exported_broadcast_receiver_value_tv));
    }

    @Test
    public void runStartsTheActivityAndMarksItsRow() {
        row(0, R.id.expandableActivitiesListView, "MainScreen").findViewById(R.id.btLaunchComponent).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The started intent names the activity by its full class name.
        assertEquals(PACKAGE + ".MainScreen", started.getComponent().getClassName());
        View marked = row(0, R.id.expandableActivitiesListView, "MainScreen");
        // The row is looked up again after the click, and its background is now plain green.
        assertEquals(Color.GREEN, ((ColorDrawable) marked.getBackground()).getColor());
    }

    @Test
    public void runStartsTheActivityWithoutAPackageName() {
        Intent intent = screen.getIntent();
        intent.removeExtra("package_name_string");
        // The screen is rebuilt from the same intent without the package name extra, and run must
        // still start the activity.
        screen = Robolectric.buildActivity(ComponentInfoActivity.class, intent).setup().get();
        pages = (ComponentFragmentAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
        row(0, R.id.expandableActivitiesListView, "MainScreen").findViewById(R.id.btLaunchComponent).performClick();
        assertEquals(PACKAGE + ".MainScreen", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runStartsTheService() {
        row(2, R.id.expandableServiceListView, "SyncService").findViewById(R.id.btLaunchComponent).performClick();
        // A service's run button starts a service, not an activity.
        assertEquals(PACKAGE + ".SyncService", shadowOf(screen).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void runBroadcastsTheTypedAction() {
        row(3, R.id.expandableReceiverListView, "BootReceiver").findViewById(R.id.btLaunchComponent).performClick();
        // A receiver's run button opens a dialog that asks for the action to broadcast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.action_et)).setText("com.example.PING");
        dialog.findViewById(R.id.ok_btn).performClick();
        // OK broadcasts an intent with exactly the typed action and then closes the dialog.
        assertEquals("com.example.PING", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0).getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapOnAnActivityRowCopiesItsName() {
        View hidden = row(0, R.id.expandableActivitiesListView, "Hidden");
        ExpandableListView list = (ExpandableListView) hidden.getParent();
        // The row is clicked through the list itself, using the position the list gives for that
        // view.
        list.performItemClick(hidden, list.getPositionForView(hidden), 0);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PACKAGE + ".Hidden", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The full name is copied to the clipboard, and a toast confirms it.
        assertEquals(screen.getString(R.string.clipboard_noti), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsListsEveryActivity() {
        pages.getItem(0).getView().findViewById(R.id.detail_activities_btn).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The details intent carries the package name. It must also carry the activities_list
        // extra, because ActivitiesInfomationActivity is built straight from this intent.
        assertEquals(PACKAGE, intent.getStringExtra("package_name_string"));
        ActivitiesInfomationActivity list = Robolectric.buildActivity(ActivitiesInfomationActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.activities_lv);
        // Both activities appear, in the order they were declared, each with its exported flag.
        assertEquals(2, rows.getChildCount());
        assertEquals(PACKAGE + ".MainScreen", text(rows.getChildAt(0), R.id.tvName));
        assertEquals("true", text(rows.getChildAt(0), R.id.tvExported));
        assertEquals("false", text(rows.getChildAt(1), R.id.tvExported));
        // This list shows no run button, even for an exported activity.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btLaunchComponent).getVisibility());
    }
}
