/*
 * Shows the activities of one package, read from the hosting activity's intent, as exported and
 * unexported counts and as a two-group expandable list. onCreateView drives the sequence. It binds
 * the views and reads the package name and the "activities_info" array. It then fills the count
 * labels, builds empty lists and group headers in prepareData, and sorts each entry into a group
 * in setDataToExplanLv. Tapping a child copies its component name to the clipboard, and the detail
 * button forwards the same array to ActivitiesInfomationActivity.
 */
package rentalia.android.apkanalyse.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import rentalia.android.admod.Admob;
import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.activities.ActivitiesInfomationActivity;
import rentalia.android.apkanalyse.customadapter.ComponentExpandableAdapter;
import rentalia.android.apkanalyse.main.MainApplication;
import rentalia.android.apkanalyse.model.ApkInfo;
import rentalia.android.apkanalyse.model.ChildIterm;
import rentalia.android.apkanalyse.model.ParentItem;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class ActivityFragment extends Fragment implements View.OnClickListener {

	private TextView exNumTv, unExNumTv;
	private ExpandableListView exALv;

	/**
	 * Raw entries from the intent, kept so the detail button can pass the same array on.
	 */
	private String[] activityList;

	private Admob ad;
	private AdView adView;

	private String packagaName;

	private ComponentExpandableAdapter exAdapter;
	private ArrayList<ChildIterm> exAItemList, unExAItemList;

	private ArrayList<ParentItem> parentItemsList;
	/**
	 * Maps each group header to its child list, so lookups depend on the exact ParentItem
	 * instances held in parentItemsList.
	 */
	private HashMap<ParentItem, ArrayList<ChildIterm>> childItermList;

	//////////////////////// OVERRIDE METHODS /////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_include, container,
				false);
		initializeUI(view);
		Intent i = getActivity().getIntent();
		packagaName = i.getStringExtra("package_name_string");

		// activity component
		activityList = i.getStringArrayExtra("activities_info");

		// check
		if (activityList != null) {

			ApkInfo apkInfo = new ApkInfo();
			// The returned value is used as the exported count, and the unexported count is the
			// remainder: 5 entries with 3 exported give 3 and 2.
			int numExport = apkInfo.filterExportedComponent(activityList);

			// Zero and one take the lowercased singular label and larger counts the plural one, so
			// 1 shows "1 " plus the singular and 2 shows "2 " plus the plural.
			if (numExport == 1 || numExport == 0)
				exNumTv.setText(String.format("%s %s", numExport,
						getString(R.string.activity_ifo).toLowerCase()));
			else
				exNumTv.setText(String.format("%s %s", numExport,
						getString(R.string.activities)));

			int numUnExport = activityList.length - numExport;

			if (numUnExport == 1 || numUnExport == 0)
				unExNumTv.setText(String.format("%s %s", numUnExport,
						getString(R.string.activity_ifo).toLowerCase()));
			else
				unExNumTv.setText(String.format("%s %s", numUnExport,
						getString(R.string.activities)));

		}

		// Must come before setDataToExplanLv, which adds to the lists and map created here; in the
		// other order those fields are still null and the adds throw NullPointerException.
		prepareData();
		setDataToExplanLv(activityList, packagaName);

		// ADMOB
		ad = new Admob(getActivity());
		adView = (AdView) view.findViewById(R.id.ad_view_fragment_setting);
		ad.adsBanner_Setting(adView);
		return view;
	}

	///////////////////////// ADD DATA TO EXPAN LV ///////////////////////////

	private void setDataToExplanLv(String[] activities, final String packageName) {

		if (activities != null && activities.length > 0) {

			for (int i = 0; i < activities.length; i++) {

				// Entries are hyphen-separated: part 0 is passed as the name, part 1 is the
				// exported flag, and parts 2 and 3 go to ChildIterm unchanged. Only the exact text
				// "true" counts as exported.
				String[] spliter = activities[i].split("-");
				boolean exported = (spliter[1].equals("true")) ? true : false;
				ChildIterm childIterm = new ChildIterm(
						MainApplication.getContext(), spliter[0], exported,
						spliter[2], spliter[3]);

				if (exported) {

					exAItemList.add(childIterm);
				} else {

					unExAItemList.add(childIterm);
				}
			}
		}

		// addData
		childItermList.put(parentItemsList.get(1), exAItemList);
		childItermList.put(parentItemsList.get(0), unExAItemList);

		// Group index 0 holds the unexported items and index 1 the exported ones, matching the
		// order in which prepareData adds the headers.
		exAdapter = new ComponentExpandableAdapter(getActivity(),
				parentItemsList, childItermList, packageName, this);
		exALv.setAdapter(exAdapter);

		// Listview on child click listener

		exALv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Log.d("ntdong", "setOnChildClickListener " + childPosition
						+ " GP: " + groupPosition);

				// The click's group and child positions are resolved through the adapter to the
				// ChildIterm in that row, and a null result is skipped.
				ChildIterm iterm = (ChildIterm) exAdapter.getChild(
						groupPosition, childPosition);

				if (iterm != null) {

					// The toast appears only when the copy reports success.
					if (copyToClipboard(getActivity(),
							iterm.getComponentName())) {
						// show message
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.clipboard_noti),
								Toast.LENGTH_SHORT).show();
					}

				}

				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});

		// notify data
		exAdapter.notifyDataSetChanged();
	}

	private void initializeUI(View view) {

		exNumTv = (TextView) view
				.findViewById(R.id.tvNumberOfExportedActivityValue);
		unExNumTv = (TextView) view
				.findViewById(R.id.tvNumberOfUnexportedActivityValue);
		exALv = (ExpandableListView) view
				.findViewById(R.id.expandableActivitiesListView);
		view.findViewById(R.id.detail_activities_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Opens the details whichever view was clicked.
		detailActivityProcess();
	}

	//////////////////////// PREPARE DATA FOR EXPANLV //////////////////////////

	private void prepareData() {

		exAItemList = new ArrayList<ChildIterm>();
		unExAItemList = new ArrayList<ChildIterm>();
		parentItemsList = new ArrayList<ParentItem>();
		childItermList = new HashMap<ParentItem, ArrayList<ChildIterm>>();

		// parent iterm

		parentItemsList.add(new ParentItem(getString(R.string.un_exported)));
		parentItemsList.add(new ParentItem(getString(R.string.exported)));

	}

	private void detailActivityProcess() {

		// With no array in the intent, a long toast is shown instead of opening the detail screen.
		if (activityList != null) {

			Intent intent = new Intent(MainApplication.getContext(),
					ActivitiesInfomationActivity.class);
			intent.putExtra("package_name_string", packagaName);
			intent.putExtra("activities_list", activityList);
			startActivity(intent);

		} else
			Toast.makeText(MainApplication.getContext(),
					"There's no activities", Toast.LENGTH_LONG).show();

	}

	// copy text

	@SuppressLint("NewApi")
	public boolean copyToClipboard(Context context, String text) {
		try {
			// Before Honeycomb the older text-only clipboard is used; later devices get a ClipData
			// labelled from resources.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(context.getResources()
						.getString(R.string.clipboard_mess), text);
				clipboard.setPrimaryClip(clip);
			}
			return true;
		} catch (Exception e) {
			return false;
		}

	}
}
