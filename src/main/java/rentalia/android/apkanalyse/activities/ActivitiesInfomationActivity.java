/*
 * Turns the string array extra into ComponentInfo rows and shows them in a ListView through
 * ComponentCustomAdapter, one row per string, in the array's order.
 */
package rentalia.android.apkanalyse.activities;

import android.os.Bundle;
import android.widget.ListView;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.customadapter.ComponentCustomAdapter;
import rentalia.android.apkanalyse.main.BasicActivity;
import rentalia.android.apkanalyse.model.ComponentInfo;

import java.util.ArrayList;

/**
 * Lists every activity of the package from the "activities_list" extra, whose entries are
 * "name-exported-permission-package" as ApkInfo.getActivityInfo writes them.
 */
public class ActivitiesInfomationActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_info);

        ArrayList<ComponentInfo> components = new ArrayList<ComponentInfo>();
        for (String activity : getIntent().getStringArrayExtra("activities_list")) {
            String[] spliter = activity.split("-");
            // Example: "com.x.Main-true-null-com.x" gives name "com.x.Main", exported true and
            // permission "null"; any second part other than exactly "true", even "TRUE", reads as
            // not exported.
            components.add(new ComponentInfo(spliter[0], spliter[1].equals("true"), spliter[2]));
        }
        ListView activitiesLv = (ListView) findViewById(R.id.activities_lv);
        activitiesLv.setAdapter(new ComponentCustomAdapter(this, R.layout.element, components));
    }
}
