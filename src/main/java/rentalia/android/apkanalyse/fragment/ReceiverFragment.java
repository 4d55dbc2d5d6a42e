/*
 * Shows the broadcast receivers of one package, from the "receivers_info" intent array, in the
 * same steps as the provider tab. It binds the views, sets the exported and unexported counts,
 * loads the banner, creates the empty groups, and then sorts the entries into them. Child taps are
 * left unconsumed and trigger nothing else here.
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

public class ReceiverFragment extends Fragment implements View.OnClickListener {

	private TextView exNumTv, unExNumTv;
	private ExpandableListView exLv;
	private ComponentExpandableAdapter apdapter;
	private String[] receiverList;
	private Admob ad;
	private AdView adView;
	private String packageName;
	private ArrayList<ParentItem> parentItemsList;
	private ArrayList<ChildIterm> exRItemList, unExRItemList;

	/**
	 * Maps each of the two group headers to its child list, keyed by the ParentItem instances made
	 * in prepareDataForExplan.
	 */
	private HashMap<ParentItem, ArrayList<ChildIterm>> childItemList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.broadcast_receiver_fragment,
				container, false);

		initializeUI(view);

		Intent i = getActivity().getIntent();
		packageName = i.getStringExtra("package_name_string");
		receiverList = i.getStringArrayExtra("receivers_info");
		// The counts come from ApkInfo over the whole array before any entry is parsed, so they do
		// not depend on which entries the list keeps.
		initializeValue(receiverList);
		initializeAdmob(getActivity(), view);
		// Creates the lists and map that setDataToExplanLv adds to, so it must run first.
		prepareDataForExplan();
		setDataToExplanLv(receiverList, packageName);
		return view;
	}

	private void initializeAdmob(Activity act, View view) {

		ad = new Admob(act);
		adView = (AdView) view.findViewById(R.id.ad_view_fragment_setting);
		ad.adsBanner_Setting(adView);

	}

	private void prepareDataForExplan() {

		parentItemsList = new ArrayList<ParentItem>();
		exRItemList = new ArrayList<ChildIterm>();
		unExRItemList = new ArrayList<ChildIterm>();
		childItemList = new HashMap<ParentItem, ArrayList<ChildIterm>>();

		// add parent iterm

		parentItemsList.add(new ParentItem(getString(R.string.un_exported)));
		parentItemsList.add(new ParentItem(getString(R.string.exported)));

	}

	private void initializeUI(View view) {
		exNumTv = (TextView) view
				.findViewById(R.id.exported_broadcast_receiver_value_tv);
		unExNumTv = (TextView) view
				.findViewById(R.id.un_exported_broadcast_receiver_value_tv);
		exLv = (ExpandableListView) view
				.findViewById(R.id.expandableReceiverListView);

	}

	private void initializeValue(String[] list) {

		if (list != null) {

			ApkInfo apkInfo = new ApkInfo();
			int numExport = apkInfo.filterExportedComponent(list);

			// Zero or one gets the lowercased singular label and larger counts the plural. For
			// example, 6 receivers with 2 exported show 2 and 4, both with the plural label.
			if (numExport == 1 || numExport == 0)
				exNumTv.setText(numExport + " "
						+ getString(R.string.receiver).toLowerCase());
			else
				exNumTv.setText(numExport + " "
						+ getString(R.string.receiver_s));

			int numUnExport = list.length - numExport;

			if (numUnExport == 1 || numUnExport == 0)
				unExNumTv.setText(numUnExport + " "
						+ getString(R.string.receiver).toLowerCase());
			else
				unExNumTv.setText(numUnExport + " "
						+ getString(R.string.receiver_s));

		}

	}

	private void setDataToExplanLv(String[] list, final String packageName) {

		if (list != null && list.length > 0) {

			for (int i = 0; i < list.length; i++) {

				// Receiver entries are ordered differently from the other tabs: part 0 goes last
				// to ChildIterm, part 1 is the name, part 2 is the exported flag, and part 3 is
				// the third argument. Only entries with exactly four parts are kept.
				String[] spliter = list[i].split("-");
				if (spliter != null && spliter.length == 4) {

					// Only the exact text "true" marks an entry exported, and anything else lands
					// in the unexported group.
					boolean exported = (spliter[2].equals("true")) ? true
							: false;

					ChildIterm childIterm = new ChildIterm(
							MainApplication.getContext(), spliter[1], exported,
							spliter[3], spliter[0]);

					if (exported)
						exRItemList.add(childIterm);
					else
						unExRItemList.add(childIterm);

				}

			}

		}

		// addDataToExplanLv

		childItemList.put(parentItemsList.get(1), exRItemList);
		// Index 0 is the unexported header and index 1 the exported one, following
		// prepareDataForExplan's order. Both are set even when the array is null or empty.
		childItemList.put(parentItemsList.get(0), unExRItemList);

		apdapter = new ComponentExpandableAdapter(getActivity(),
				parentItemsList, childItemList, packageName, this);
		exLv.setAdapter(apdapter);

		exLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent,
					View view, int groupPosition, int childPosition,
					long id) {

				// Returning false leaves the click unconsumed for the list's default handling.
				return false;
			}
		});

		apdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View view) {

	}

}
