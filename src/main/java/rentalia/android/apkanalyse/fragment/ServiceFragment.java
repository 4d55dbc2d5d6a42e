/*
 * Builds the screen that lists one app's services, split into exported and non-exported groups.
 * onCreateView reads a package name and an array of "-"-joined service descriptors from the
 * hosting activity's intent. It writes the two group counts into text views and fills an
 * ExpandableListView through ComponentExpandableAdapter. The steps must run in order: views are
 * looked up first, then counts are set, then the ad banner is loaded, then the group lists are
 * allocated and finally filled. A missing services extra leaves the counts untouched and shows
 * both groups empty.
 */
package rentalia.android.apkanalyse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import rentalia.android.admod.Admob;
import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.customadapter.ComponentExpandableAdapter;
import rentalia.android.apkanalyse.main.MainApplication;
import rentalia.android.apkanalyse.model.ApkInfo;
import rentalia.android.apkanalyse.model.ChildIterm;
import rentalia.android.apkanalyse.model.ParentItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceFragment extends Fragment implements View.OnClickListener {
	private String packageName;
	private String[] serviceList;
	private AdView adView;
	private Admob ad;

	private TextView exNumTv;
	private TextView unExNumTv;
	private ExpandableListView exLv;

	/**
	 * Rows sorted by each descriptor's exported flag; both lists are allocated in
	 * prepareDataForExplan and filled in setDataToExplanLv.
	 */
	private ArrayList<ChildIterm> exSItemList;
	private ArrayList<ChildIterm> unExSItemList;

	private ArrayList<ParentItem> parentItemsList;
	/**
	 * Keyed by the ParentItem objects held in parentItemsList, so the adapter must look children
	 * up with those same instances.
	 */
	private HashMap<ParentItem, ArrayList<ChildIterm>> childItemList;
	private ComponentExpandableAdapter apdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_fragment, container, false);

		// Runs first because initializeValue and setDataToExplanLv write into the views found
		// here; calling them earlier would hit null fields.
		initializeUI(view);
		Intent intent = getActivity().getIntent();
		this.packageName = intent.getStringExtra("package_name_string");
		// Both extras are null if the launching intent did not set them; initializeValue then does
		// nothing, and setDataToExplanLv still shows both groups with no children.
		this.serviceList = intent.getStringArrayExtra("services_info");
		
		initializeValue(this.serviceList);
		initializeAdmob(getActivity(), view);
		// Must come before setDataToExplanLv, which adds into the lists and map allocated here.
		prepareDataForExplan();
		setDataToExplanLv(this.serviceList, packageName);
		
		return view;
	}
	
	private void initializeAdmob(Activity activity, View view){
		ad = new Admob(activity);
		adView = (AdView)view.findViewById(R.id.ad_view_fragment_setting);
		ad.adsBanner_Setting(adView);
	}	
	
	private void prepareDataForExplan() {
		parentItemsList = new ArrayList<ParentItem>();
		exSItemList = new ArrayList<ChildIterm>();
		unExSItemList = new ArrayList<ChildIterm>();
		childItemList = new HashMap<ParentItem, ArrayList<ChildIterm>>();

		// The order matters: setDataToExplanLv takes group 1 for exported rows and group 0 for
		// un-exported rows.
		parentItemsList.add(new ParentItem(getString(R.string.un_exported)));// 0
		parentItemsList.add(new ParentItem(getString(R.string.exported)));// 1
	}

	private void setDataToExplanLv(String[] list, String packageName) {
		if (list != null && list.length > 0) {//[0] class name, [1] exported, [2] permission, [3] package name.
			for (int i = 0; i < list.length; i++) {
				// Example: "com.x.SyncService-true-null-com.x" splits into [com.x.SyncService,
				// true, null, com.x], which becomes an exported row whose permission is the text
				// "null".
				String[] spliter = list[i].split("-");
				boolean exported;
				// Only the exact text "true" marks a row as exported; any other value in that slot
				// files the row as un-exported.
				if(spliter[1].equals("true")){exported = true;} else {exported = false;}
				// Arguments go in the order class name, exported, permission, package; the context
				// is the static one stored by MainApplication.onCreate.
				ChildIterm childIterm = new ChildIterm(MainApplication.getContext(),spliter[0], exported,spliter[2],spliter[3]);
				if (exported) {
					exSItemList.add(childIterm);
				}else {
					unExSItemList.add(childIterm);
				}
			}
		}
		// Both groups are put even when their lists are empty, so the list always shows two
		// headers.
		childItemList.put(parentItemsList.get(1), exSItemList);
		childItemList.put(parentItemsList.get(0), unExSItemList);
		apdapter = new ComponentExpandableAdapter(getActivity(),
				parentItemsList, childItemList, packageName, this);
		exLv.setAdapter(apdapter);

		// Returning false leaves the child click unconsumed, so default list handling still runs.
		exLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,long id) {
						return false;
					}
				});
		apdapter.notifyDataSetChanged();
	}

	private void initializeUI(View view) {
		exNumTv = (TextView) view.findViewById(R.id.exported_service_value_tv);
		unExNumTv = (TextView) view
				.findViewById(R.id.un_exported_service_value_tv);
		exLv = (ExpandableListView) view
				.findViewById(R.id.expandableServiceListView);
	}

	/**
	 * The exported count comes from ApkInfo.filterExportedComponent, and the un-exported count is
	 * the total minus that. Example: 5 services with 2 exported gives "2 " plus the service_s
	 * string, and "3 " plus the same string. A count of 0 or 1 uses the lower-cased service string
	 * instead.
	 */
	private void initializeValue(String[] list) {
		if(list != null){
			int numExport = new ApkInfo().filterExportedComponent(list);
			
			if(numExport == 1 || numExport == 0){
				exNumTv.setText(numExport+" "+ getString(R.string.service).toLowerCase()); 
			}else{
				exNumTv.setText(numExport+" "+ getString(R.string.service_s));
			}	

			int numUnExport = list.length-numExport;
			if(numUnExport == 1 || numUnExport == 0){
				unExNumTv.setText(numUnExport+" "+ getString(R.string.service).toLowerCase());
			}else{
				unExNumTv.setText(numUnExport+" "+ getString(R.string.service_s));
			}			
		}
	}

	/**
	 * The fragment is passed to the adapter as its click listener, but clicks are ignored here.
	 */
	@Override
	public void onClick(View v) {
	}

}
