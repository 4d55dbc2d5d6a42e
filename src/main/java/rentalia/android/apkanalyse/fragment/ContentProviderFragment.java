/*
 * Shows the content providers of one package, from the "providers_info" intent array, as exported
 * and unexported counts and as a two-group expandable list. onCreateView binds the views, reads
 * the package name and the array, and sets the count labels. It then loads the ad banner, creates
 * the empty group lists, and sorts the entries into them. Child taps return without doing
 * anything.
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

public class ContentProviderFragment extends Fragment implements View.OnClickListener{
	
	private TextView exNumTv, unExNumTv;
	private ExpandableListView exPLv;
	
	private ComponentExpandableAdapter apdapter;
	private String[] providerList;
	private Admob ad;
	private AdView adView;
	private String packageName;
	private ArrayList<ParentItem> parentItemsList;
	private ArrayList<ChildIterm> exPItemList, unExPItemList;
	
	/**
	 * Keyed by the two ParentItem objects in parentItemsList, so lookups depend on those exact
	 * instances.
	 */
	private HashMap<ParentItem, ArrayList<ChildIterm>> childItemList;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.provider_fragment, container, false);
		initializeUI(view);
		Intent i = getActivity().getIntent();
		packageName = i.getStringExtra("package_name_string");
		providerList = i.getStringArrayExtra("providers_info");
		// Runs before any entry is parsed and counts exported entries with ApkInfo over the whole
		// array, independent of which entries setDataToExplanLv keeps.
		initializeValue(providerList);
		initializeAdmob(getActivity(), view);
		// Must precede setDataToExplanLv, which adds to the lists and map created here.
		prepareDataForExplan();
		setDataToExplanLv(providerList, packageName);
		
		return view;
	}
	private void initializeAdmob(Activity act, View view) {

		ad = new Admob(act);
		adView = (AdView) view.findViewById(R.id.ad_view_fragment_setting);
		ad.adsBanner_Setting(adView);
		
	}
	private void prepareDataForExplan() {
		
		parentItemsList = new ArrayList<ParentItem>();
		exPItemList = new ArrayList<ChildIterm>();
		unExPItemList = new ArrayList<ChildIterm>();
		childItemList = new HashMap<ParentItem, ArrayList<ChildIterm>>();
		
		//add parent iterm
		
		parentItemsList.add(new ParentItem(getString(R.string.un_exported)));
		parentItemsList.add(new ParentItem(getString(R.string.exported)));
				
	}
	private void setDataToExplanLv(String[] list, final String packageName) {
		
		
		if(list != null && list.length > 0){
			
			for(int i = 0; i < list.length; i++) {
				
					
				
				// Only entries that split on hyphens into exactly six parts are kept, and others
				// are skipped without notice. Part 0 is the name, part 1 the exported flag (exact
				// "true" only), and parts 4 and 5 pass to ChildIterm unchanged.
				String[] spliter = list[i].split("-");
				if (spliter != null && spliter.length == 6) {

					boolean exported = (spliter[1].equals("true")) ? true
							: false;

					// Parts 2 and 3 are joined with a newline into one argument, so "a" and "b"
					// become "a\nb".
					String perms = spliter[2] + "\n" + spliter[3];
					ChildIterm childIterm = new ChildIterm(
							MainApplication.getContext(), spliter[0],
							exported, perms, spliter[4], spliter[5]);

					if (exported)
						exPItemList.add(childIterm);
					else
						unExPItemList.add(childIterm);
				}
					
					
				}
			}

			
			// addDataToExplanLv
			
			childItemList.put(parentItemsList.get(1), exPItemList);
			// Index 1 gets the exported items and index 0 the unexported ones. These puts run even
			// when the array is null, so the adapter always receives both groups, possibly empty.
			childItemList.put(parentItemsList.get(0), unExPItemList);
			
			
			apdapter = new ComponentExpandableAdapter(getActivity(), parentItemsList, childItemList, packageName, this);
			exPLv.setAdapter(apdapter);
			
			exPLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					
					// Returning false leaves child clicks unconsumed, and nothing else happens on
					// a tap.
					return false;
				}
			});
			
			apdapter.notifyDataSetChanged();

		
	}
	
	private void initializeUI(View view) {
		exNumTv = (TextView) view.findViewById(R.id.exported_provider_value_tv);
		unExNumTv = (TextView) view.findViewById(R.id.un_exported_provider_value_tv);
		exPLv = (ExpandableListView) view.findViewById(R.id.expandableProviderListView);
		
	}
	
	private void initializeValue(String[] list) {
		
		if(list != null) {
			
			ApkInfo apkInfo = new ApkInfo();
			int numExport = apkInfo.filterExportedComponent(list);
			
			// Zero or one uses the lowercased singular label and more uses the plural. The
			// unexported count is the remainder: 4 entries with 1 exported give 1 and 3.
			if(numExport == 1 || numExport == 0)
			exNumTv.setText(numExport + " " + getString(R.string.provider).toLowerCase());
			else 
				exNumTv.setText(numExport + " " + getString(R.string.provider_s));
			
			int numUnExport = list.length - numExport;
			
			if(numUnExport == 1 || numUnExport == 0)
				unExNumTv.setText(numUnExport + " " + getString(R.string.provider).toLowerCase());
			else
				unExNumTv.setText(numUnExport + " " + getString(R.string.provider_s));
			
		}
		 
	}

	@Override
	public void onClick(View view) {
		
	}



}
