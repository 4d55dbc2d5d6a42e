/*
 * Shows the installed apps in a RecyclerView and filters them as the user types. onCreate reads
 * the apps from the package manager into an AppAdapter and connects a text watcher to the
 * adapter's filter. The adapter reports taps back through onItemSelected, which stores the app and
 * its icon in Constants and then starts AppInfomationActivity with the app's details and package
 * name.
 */
package rentalia.android.apkanalyse.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.customadapter.AppAdapter;
import rentalia.android.apkanalyse.main.BasicActivity;
import rentalia.android.apkanalyse.model.ApkInfo;
import rentalia.android.apkanalyse.tools.Constants;

import java.util.ArrayList;

/**
 * Lists the installed apps, narrowed by the search field; a tap opens the app's details.
 */
public class MainActivity extends BasicActivity implements AppAdapter.IOnItemSelected {

    /**
     * Kept as a field so the search watcher, created later in onCreate, can reach its filter.
     */
    private AppAdapter appAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Copied into an ArrayList because that is the list type AppAdapter takes; GET_META_DATA
        // also fills each entry's metaData.
        ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>(
                getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));
        // The activity is passed twice: once as the context and once as the listener that receives
        // row taps.
        appAdapter = new AppAdapter(this, apps, this);

        RecyclerView appListRv = (RecyclerView) findViewById(R.id.app_list_rv);
        appListRv.setLayoutManager(new LinearLayoutManager(this));
        appListRv.setAdapter(appAdapter);

        EditText searchEt = (EditText) findViewById(R.id.search_app_et);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, each time with the field's whole current text rather
                // than just the typed characters.
                appAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onItemSelected(ApplicationInfo applicationInfo) {
        // These are static fields, so whichever app was tapped last is what later screens read;
        // they are set before startActivity so the next screen finds them filled.
        Constants.currentApplication = applicationInfo;
        Constants.LOGO = applicationInfo.loadIcon(getPackageManager());

        // AppInfomationActivity shows "application_list"; its analysis task reads
        // "package_name_string".
        Intent intent = new Intent(context, AppInfomationActivity.class);
        intent.putExtra("application_list", new ApkInfo(context, applicationInfo).getAppInfo());
        intent.putExtra("package_name_string", applicationInfo.packageName);
        startActivity(intent);
    }
}
