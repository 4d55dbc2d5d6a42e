/*
 * Fills a summary screen for one application from the "application_list" string array in the
 * hosting activity's intent. It maps fixed array positions to labelled text views and shows a
 * shared logo. Only onCreateView does any work, and the click handler is empty.
 */
package rentalia.android.apkanalyse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.tools.Constants;

public class GeneralAppInfoFragment extends Fragment implements View.OnClickListener {

	/** The cache clear button. */
	private Button clearCacheBtn;
	private Button moreInfoBtn;
	private Button shareFileBtn;
	private Button extractApkBtn;

	public TextView tvOdexFound, tvClassessDexFound, tvUnzippingSuccess;

	private TextView tvApplicationLabel;
	private TextView tvProcessname;
	private TextView tvDataDirectory;
	private TextView tvApkPath;
	private TextView tvUID;
	private TextView tvGID;
	private TextView tvSharedUserID;
	private TextView tvUsesPermission;
	private TextView tvDefinesPermission;
	private TextView versionDt;
	private ImageView iconApp;
	private TextView packageNameDt;
	private TextView totalSizeTv;

	public static boolean isChangeOrientation = false;
	private boolean isShareFile = false;

	
	private String sourPath;
	private String destPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gen_app_info_fragment, container,
				false);
		tvApplicationLabel = (TextView) view.findViewById(R.id.app_label_info_tv);
		tvProcessname = (TextView) view.findViewById(R.id.process_name_info_tv);
		tvDataDirectory = (TextView) view.findViewById(R.id.data_dir_info_tv);
		tvApkPath = (TextView) view.findViewById(R.id.apk_path_info_tv);
		tvUID = (TextView) view.findViewById(R.id.uid_info_tv);
		tvGID = (TextView) view.findViewById(R.id.gid_info_tv);
		tvSharedUserID = (TextView) view.findViewById(R.id.share_uid_info_tv);
		tvUsesPermission = (TextView) view.findViewById(R.id.use_per_info_tv);
		tvDefinesPermission = (TextView) view.findViewById(R.id.define_per_info_tv);
		versionDt = (TextView) view.findViewById(R.id.tv_app_version_detail);
		packageNameDt = (TextView) view.findViewById(R.id.tv_package_name_app_detail);
		iconApp = (ImageView) view.findViewById(R.id.icon_app_detail);

		// Positions are fixed: 1 label, 2 process name, 3 version, 4 data directory, 5 APK path, 6
		// UID, 7 GID, 8 shared user id, 9 used permissions and 10 defined permissions. Position 0
		// is never read, so the array needs at least eleven entries.
		String[] appinfo = getActivity().getIntent().getStringArrayExtra(
				"application_list");

		// Without the array, every view keeps whatever text and image the layout defines.
		if (appinfo != null) {

			tvApplicationLabel.setText("Application Label: " + appinfo[1]);
			tvProcessname.setText("Process Name: " + appinfo[2]);
			tvDataDirectory.setText("Data Directory: " + appinfo[4]);
			tvApkPath.setText("APK Path: " + appinfo[5]);
			tvUID.setText("UID: " + appinfo[6]);
			tvGID.setText("GID: " + appinfo[7]);
			tvSharedUserID.setText("Shared User Id: " + appinfo[8]);
			tvUsesPermission.setText("Uses Permission: " + appinfo[9]);
			tvDefinesPermission.setText("Defines Permission: " + appinfo[10]);
			// The version string is appended straight after the resource label with no separator
			// added here.
			versionDt.setText(getString(R.string.version) + appinfo[3]);
			// Position 2 fills both the process name line and this package name header.
			packageNameDt.setText(appinfo[2]);
			// The icon comes from the static Constants.LOGO, not from the intent data.
			iconApp.setImageDrawable(Constants.LOGO);

		}
		return view;
	}

	@Override
	public void onClick(View view) {

	}
}
