/*
 * Displays an application's component lists as swipeable pages supplied by
 * ComponentFragmentAdapter, and is opened by AppInfomationActivity with those lists in its intent
 * extras. onCreate inflates the layout, hides the action bar and attaches the adapter, which is
 * built on the support fragment manager, to the pager.
 */
package rentalia.android.apkanalyse.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.fragment.ComponentFragmentAdapter;
import rentalia.android.apkanalyse.main.BasicActivity;

@SuppressLint("NewApi")
public class ComponentInfoActivity extends BasicActivity {

    private ComponentFragmentAdapter mFragmentAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_app_info);


        getSupportActionBar().hide();


        mFragmentAdapter = new ComponentFragmentAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);


        mViewPager.setAdapter(mFragmentAdapter);

    }


}
