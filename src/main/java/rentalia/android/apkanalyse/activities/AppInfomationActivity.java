/*
 * Shows details of one installed application and analyses its APK in the background. onCreate
 * fills the views from the "application_list" string array extra, then starts a DoTask that copies
 * the APK into a work directory, unzips it, checks for classes.dex and an .odex beside the APK,
 * and gathers content URIs. The task stores its results in static flags, which updateAfterTask
 * turns into green or red status text. The buttons copy the APK to external storage, share that
 * copy, open the system app-details screen, or open ComponentInfoActivity with the component
 * lists. Write-storage permission is requested on demand, and isShareFile with isRequestPer decide
 * which action resumes when the permission result arrives.
 */
package rentalia.android.apkanalyse.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import rentalia.android.admod.Admob;
import rentalia.android.apkanalyse.R;
import rentalia.android.apkanalyse.fragment.GeneralAppInfoFragment;
import rentalia.android.apkanalyse.main.BasicActivity;
import rentalia.android.apkanalyse.main.MainApplication;
import rentalia.android.apkanalyse.model.ApkInfo;
import rentalia.android.apkanalyse.model.AppUtil;
import rentalia.android.apkanalyse.model.FileUtil;
import rentalia.android.apkanalyse.tools.Constants;
import rentalia.android.apkanalyse.utils.ContentProviderUtil;
import rentalia.android.apkanalyse.utils.PerUtils;
import rentalia.android.apkanalyse.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The selected application is read from Constants.currentApplication by the button handlers, so it
 * must be set before this activity starts.
 */
@SuppressLint("NewApi")
public class AppInfomationActivity extends BasicActivity implements View.OnClickListener {

    private TextView tvApplicationLabel;
    private TextView tvProcessname;
    private TextView tvDataDirectory;
    private TextView tvApkPath;
    private TextView tvUID;
    private TextView tvGID;
    private TextView tvSharedUserID;
    private TextView tvUsesPermission;
    private TextView tvDefinesPermission;
    /**
     * Public because the status texts are rewritten both after the background analysis and when
     * saved state is restored.
     */
    public TextView tvUnzippingSuccess;
    public TextView tvOdexFound, tvClassessDexFound;
    private TextView packageNameDt;
    private TextView versionDt;
    private TextView totalSizeTv;

    private ImageView iconApp;

    private Button extractApkBtn;
    private Button clearCacheBtn;
    private Button shareFileBtn;
    private Button moreInfoBtn;
    private TextView apkExPathTv;
    private String[] providers;
    private ArrayList<String> authorities;
    /**
     * Filled from classes.dex by DoTask and then merged into the static contentUris list.
     */
    private ArrayList<String> contentUrisInClassDex = new ArrayList<String>();
    /**
     * Filled from the .odex next to the APK by DoTask, and merged after the classes.dex results.
     */
    private ArrayList<String> contentUrisInOdex = new ArrayList<String>();
    private String sourPath;
    private String destPath;
    private SharedPreferences sharedprefs;
    private SharedPreferences.Editor editor;
    /**
     * True while a share is in progress, so extraction shows no toast of its own and a later
     * permission grant resumes sharing.
     */
    private boolean isShareFile = false;
    /**
     * True from the moment a permission request is sent until onRequestPermissionsResult runs, so
     * a failed extraction caused only by that request gives no error toast.
     */
    boolean isRequestPer = false;
    /**
     * Must match the code checked in onRequestPermissionsResult, or the granted permission never
     * resumes the action.
     */
    private static final int REQUEST_CODE_ASK_WRITE_EX_PERMISSIONS = 100;

    /**
     * Set only by DoTask's copy into the work directory, and kept from earlier runs when the copy
     * is skipped because the file already exists.
     */
    public static boolean cpSuccess = false;
    public static boolean unzipSuccess = false;
    /**
     * Written on DoTask's background thread and read in updateAfterTask. Being static, they keep
     * the last analysed app's values until the next run.
     */
    public static boolean classDexFound, ODexFound;

    public static boolean isChangeOrientation = false;
    /**
     * Recreated empty in each onCreate, then appended to and deduplicated by DoTask.
     */
    public static ArrayList<String> contentUris ;


    private ProgressDialog processDialog;
    private AdView adView;
    private Admob ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gen_app_info_fragment);
        Intent intentGens = getIntent();

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);

        initializeUI();
        // Positions used below: 1 label, 2 process name (also shown as package name), 3 version, 4
        // data directory, 5 APK path, 6 UID, 7 GID, 8 shared user ID, 9 used permissions, 10
        // defined permissions, so the array needs at least 11 entries.
        String [] appinfo = intentGens.getStringArrayExtra("application_list");

        if (null != appinfo) {

            tvApplicationLabel.setText(appinfo[1]);

            TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
            title.setText(appinfo[1]);
            tvProcessname.setText(appinfo[2]);
            tvDataDirectory.setText(appinfo[4]);
            tvApkPath.setText(appinfo[5]);
            tvUID.setText(appinfo[6]);
            tvGID.setText(appinfo[7]);
            tvSharedUserID.setText(appinfo[8]);
            tvUsesPermission.setText(appinfo[9]);
            tvDefinesPermission.setText(appinfo[10]);
            versionDt.setText(getString(R.string.version) + appinfo[3]);
            packageNameDt.setText(appinfo[2]);
            iconApp.setImageDrawable(Constants.LOGO);
            totalSizeTv.setText(FileUtil.getTotalSize(Constants.currentApplication) + " MB");
        }


        // Reset before the task starts, because DoTask adds to this list rather than replacing it.
        contentUris = new ArrayList<String>();



        // The analysis is started only when the static flag in GeneralAppInfoFragment is false.
        if (!GeneralAppInfoFragment.isChangeOrientation) {

            new DoTask().execute();
        }

        ad = new Admob(this);
        adView = (AdView) findViewById(R.id.ad_view_fragment_setting);
        ad.adsBanner_Setting(adView);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The analysis may still run, as after a rotation; its dialog must not outlive this window.
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads the static flags that DoTask set and shows each one as coloured HTML: green for
     * success or found, red for failed or not found.
     */
    private void updateAfterTask(){
        if(unzipSuccess){
            this.tvUnzippingSuccess.setText(Html.fromHtml(Utils
                    .highlightText(getString(R.string.success), "#00FF00", false)));
        }
        else{
            this.tvUnzippingSuccess.setText(Html.fromHtml(Utils
                    .highlightText(getString(R.string.failed), "#FF0000", false)));
        }

        if(classDexFound){
            tvClassessDexFound.setText(Html.fromHtml(Utils
                    .highlightText(getString(R.string.found), "#00FF00", false)));
        }
        else{
            tvClassessDexFound.setText(Html.fromHtml(Utils
                    .highlightText(getString(R.string.not_found), "#FF0000", false)));
        }

        if(ODexFound){
            tvOdexFound.setText(Html.fromHtml(Utils
                    .highlightText(getString(R.string.found), "#00FF00", false)));
        }
        else{
            tvOdexFound.setText(Html.fromHtml(Utils
                    .highlightText(getString(R.string.not_found), "#FF0000", false)));
        }
    }

    /**
     * Must run before the extras are shown in onCreate, since every view field is null until it is
     * looked up here.
     */
    private void initializeUI() {
        tvApplicationLabel = (TextView) findViewById(R.id.app_label_info_tv);
        tvProcessname = (TextView) findViewById(R.id.process_name_info_tv);
        tvDataDirectory = (TextView) findViewById(R.id.data_dir_info_tv);
        tvApkPath = (TextView) findViewById(R.id.apk_path_info_tv);
        tvUID = (TextView) findViewById(R.id.uid_info_tv);
        tvGID = (TextView) findViewById(R.id.gid_info_tv);
        tvSharedUserID = (TextView) findViewById(R.id.share_uid_info_tv);
        tvUsesPermission = (TextView) findViewById(R.id.use_per_info_tv);
        tvDefinesPermission = (TextView) findViewById(R.id.define_per_info_tv);
        tvUnzippingSuccess = (TextView) findViewById(R.id.unzip_apk_info_tv);
        tvOdexFound = (TextView) findViewById(R.id.odex_found_info_tv);
        tvClassessDexFound = (TextView) findViewById(R.id.class_dex_found_info_tv);


        packageNameDt = (TextView) findViewById(R.id.tv_package_name_app_detail);
        versionDt = (TextView) findViewById(R.id.tv_app_version_detail);
        iconApp = (ImageView) findViewById(R.id.icon_app_detail);
        totalSizeTv = (TextView) findViewById(R.id.total_size_info_tv);

        extractApkBtn = (Button) findViewById(R.id.extract_apk_to_sdcard_btn);
        clearCacheBtn = (Button) findViewById(R.id.clear_cache_btn);
        shareFileBtn = (Button) findViewById(R.id.share_apk_btn);
        moreInfoBtn = (Button) findViewById(R.id.more_infor_btn);

        apkExPathTv = (TextView) findViewById(R.id.apk_extrac_path_info_tv);

        extractApkBtn.setOnClickListener(this);
        clearCacheBtn.setOnClickListener(this);
        shareFileBtn.setOnClickListener(this);
        moreInfoBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Any view id not listed below falls to the default branch and does nothing.
        switch (v.getId()) {
            case R.id.extract_apk_to_sdcard_btn:
                extractApkProcess();
                break;
            case R.id.share_apk_btn:
                shareFileProcess();
                break;
            // The clear-cache button opens the system app-details screen for the package through
            // moreInfoBtnProcess.
            case R.id.clear_cache_btn:
                moreInfoBtnProcess();
                break;


            case R.id.more_infor_btn:
                moreInfoProcess();
                break;
            default:
                break;
        }

    }

    /**
     * Builds ApkInfo for the current application and packs its info and component arrays into a
     * Bundle. The info array goes under "application_list", the same key this activity reads in
     * onCreate.
     */
    private void moreInfoProcess() {
        Intent i = new Intent(this, ComponentInfoActivity.class);

        ApkInfo apkInfo = new ApkInfo(getApplicationContext(), Constants.currentApplication);
        String packageName = Constants.currentApplication.packageName;

        String [] appinfo = apkInfo.getAppInfo();
        String [] requestedPermissions = apkInfo.getRequestedPermissions();
        String [] permissions = apkInfo.getPermissions();
        String [] activities = apkInfo.getActivityInfo();
        String [] receivers = apkInfo.getReceiverInfo();
        String [] services = apkInfo.getServices();
        String [] providers = apkInfo.getProviderInfo();

        Bundle b = new Bundle();
        b.putString("package_name_string", packageName);
        b.putStringArray("application_list", appinfo);


        b.putStringArray("requested_permission_list", requestedPermissions);
        b.putStringArray("defined_permission_list", permissions);
        b.putStringArray("activities_info", activities);
        b.putStringArray("receivers_info", receivers);
        b.putStringArray("services_info", services);
        b.putStringArray("providers_info", providers);

        i.putExtras(b);
        startActivity(i);

    }

    /**
     * isShareFile is set before extracting. That way extraction stays quiet, and a permission
     * result arriving later resumes sharing instead of a plain extract. The flag is cleared once
     * a share starts or fails, or the permission is denied.
     */
    private void shareFileProcess(){
        isShareFile = true;

        boolean isFilePath = extractApkProcess();

        if(isFilePath){

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    "Share File" });
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "File Name");
            sendIntent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(new File(destPath)));
            startActivity(Intent.createChooser(sendIntent, "Share File"));
            isShareFile = false;
        }
        else if(!isRequestPer){
            Toast.makeText(context, getString(R.string.can_not_share_this_file), Toast.LENGTH_SHORT).show();
            isShareFile = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Marks that the window is being recreated; onRestoreInstanceState clears the flag again.
        isChangeOrientation = true;
        // The status texts are saved as plain strings under these keys and put back unchanged on
        // restore, so the colour markup is not kept.
        outState.putString("unZipStatus", tvUnzippingSuccess.getText().toString());
        outState.putString("odexFoundStatus", tvOdexFound.getText().toString());
        outState.putString("classessDexFound", tvClassessDexFound.getText().toString());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {

            tvUnzippingSuccess.setText(savedInstanceState.getString("unZipStatus"));
            tvOdexFound.setText(savedInstanceState.getString("odexFoundStatus"));
            tvClassessDexFound.setText(savedInstanceState.getString("classessDexFound"));

        }

        isChangeOrientation = false;
    }



    /**
     * Returns true only when the write permission is already held and the copy succeeded. It
     * returns false both when a permission request was just sent and when the copy failed.
     */
    private boolean extractApkProcess() {
        if(verifyWriteSdcardPer()){
            // The target is external storage plus "/APK_EXTRACTOR/" plus the package name and
            // ".apk". For example, package com.example.app gives
            // ".../APK_EXTRACTOR/com.example.app.apk", so a repeat extraction writes to the same
            // path.
            destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/APK_EXTRACTOR/";
            Log.d("extractor", "Dest path : " + destPath);
            sourPath = Constants.currentApplication.sourceDir;
            // publicSourceDir is only logged here. The copy reads from sourceDir.
            String pSourceDir = Constants.currentApplication.publicSourceDir;
            Log.d("extractor", "Source Dir: " + pSourceDir);
            destPath += Constants.currentApplication.packageName+".apk";
            Log.d("extractor", "Des : " + destPath);

            // A local result, separate from the static cpSuccess that DoTask sets.
            boolean cpSuccess = FileUtil.copyFile(sourPath, destPath);

            if (cpSuccess) {
                apkExPathTv.setText(destPath);

                if(!isShareFile){
                    Toast.makeText(MainApplication.getContext(), getString(R.string.extractor_success) + destPath, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            else {

                if(!isShareFile){
                    Toast.makeText(MainApplication.getContext(), getString(R.string.extractor_unsucces), Toast.LENGTH_SHORT).show();
                }

            }
        }
        return false;

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean verifyWriteSdcardPer() {
        boolean result = true;
        List<String> permissionNeeded = new ArrayList<String>();

        if(!PerUtils.hasWriteExternalPermission(this)){
            permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(permissionNeeded.size() > 0){
            isRequestPer = true;
            requestPermissions(permissionNeeded.toArray(new String[permissionNeeded.size()]), REQUEST_CODE_ASK_WRITE_EX_PERMISSIONS);
            result = false;
        }

        return result;
    }

    /**
     * Returns false if any entry is not PERMISSION_GRANTED. An empty array skips the loop and
     * counts as granted.
     */
    private boolean isPermissionGrantedByUser(int[] grantResults){
        boolean isOK = true;

        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isOK = false;
                }
            }
        }

        return isOK;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_WRITE_EX_PERMISSIONS: {
                // Cleared first so that shareFileProcess, when replayed below, treats a failure as
                // real and shows its toast.
                isRequestPer = false;
                if (isPermissionGrantedByUser(grantResults)) {

                    // isShareFile is still set from the interrupted share, so it decides whether
                    // the grant replays sharing or a plain extraction.
                    if(isShareFile){
                        shareFileProcess();
                    }
                    else{
                        extractApkProcess();
                    }
                }
                else {
                    Toast.makeText(this, getString(R.string.warning_guide), Toast.LENGTH_SHORT).show();
                    isShareFile = false;
                }
                return;
            }

        }

    }



    private void moreInfoBtnProcess() {
        Intent i = newAppDetailsIntent(context, Constants.currentApplication.packageName);
        startActivity(i);
    }


    /**
     * Utility intent, used to go to the detailed application settings
     */
    public static Intent newAppDetailsIntent(Context context, String packageName) {
        // Gingerbread and later use the standard application-details settings action with a
        // "package:" data URI. Older releases target the settings class directly, with a different
        // extra key on Froyo than before it. Each branch adds FLAG_ACTIVITY_NEW_TASK, so the
        // intent can also be started from a non-activity Context.
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + packageName));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("pkg", packageName);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation in place of the default back transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    // Copies the APK into the work directory, unpacks it and collects content URIs from classes.dex / .odex
    private class DoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // The package comes from this activity's own intent extra, not from
            // Constants.currentApplication.
            String packageName = getIntent().getStringExtra("package_name_string");
            ApplicationInfo appinfo = new AppUtil(MainApplication.getContext()).getApplicationInfoFromPkName(packageName);



            File rootDir = new File(Utils.ROOT_DIR);

            File packageDirTemp;
            File apkAfterCopy;

            // The work directory layout is Utils.ROOT_DIR, then the package name, then the APK
            // copy and its unzipped contents.
            if(!rootDir.exists()){
                if(!rootDir.mkdirs()){          // retry creating root directory
                    rootDir.mkdirs();
                }
            }

            packageDirTemp = new File(Utils.ROOT_DIR + packageName);

            if(!packageDirTemp.exists()){
                if(!packageDirTemp.mkdirs()){
                    packageDirTemp.mkdirs();
                }
            }

            // Takes the last path segment as the file name, for example
            // "/data/app/com.example-1/base.apk" gives "base.apk".
            String apkFileName =  appinfo.publicSourceDir.split("/")[appinfo.publicSourceDir.split("/").length - 1];
            apkAfterCopy = new File(Utils.ROOT_DIR + packageName + "/" + apkFileName);

            if(packageDirTemp.exists()){
                // An existing copy is reused, so an app analysed earlier is not copied again.
                if(!apkAfterCopy.exists()){     // not copied yet

                    try {
                        // On IOException the error is logged and cpSuccess keeps its previous
                        // value. The unzip step below still runs if a file exists.
                        cpSuccess = FileUtil.copy(new File(appinfo.publicSourceDir), new File(Utils.ROOT_DIR + packageName + "/" + apkFileName));
                    } catch (IOException e) {
                        Log.e("Copy", "Error", e);
                        e.printStackTrace();
                    }
                }
            }

            if(apkAfterCopy.exists()){
                // The APK is unpacked into its own package directory, where classes.dex is then
                // looked for at the top level.
                unzipSuccess = FileUtil.unzip(Utils.ROOT_DIR + packageName + "/" + apkFileName, Utils.ROOT_DIR + packageName);
            }

            File classDexF = new File(Utils.ROOT_DIR + packageName + "/" + "classes.dex");
            classDexFound = classDexF.exists();

            if(classDexFound){
                contentUrisInClassDex = new ContentProviderUtil().findContentUrisbyPath(Utils.ROOT_DIR + packageName + "/" + "classes.dex", authorities);
            }

            // The odex path is derived by replacing ".apk", for example "/system/app/Foo.apk"
            // becomes "/system/app/Foo.odex".
            ODexFound = (new File(appinfo.publicSourceDir.replace(".apk", ".odex")).exists()) || (new File(appinfo.publicSourceDir.replace(".apk", ".odex")).exists());

            if(ODexFound){
                contentUrisInOdex = new ContentProviderUtil().findContentUrisbyPath(appinfo.publicSourceDir.replace(".apk", ".odex"), authorities);
            }

            if(contentUrisInClassDex != null && contentUrisInClassDex.size() > 0){
                for(String uri : contentUrisInClassDex){
                    contentUris.add(uri);
                }
            }

            if(contentUrisInOdex != null && contentUrisInOdex.size() > 0){
                for(String uri : contentUrisInOdex){
                    contentUris.add(uri);
                }
            }
            // With neither dex file found, the list is still empty here and is replaced by a
            // lookup made with a null path over the authorities.
            if(!classDexFound && !ODexFound && authorities != null && authorities.size() > 0){
                contentUris = new ContentProviderUtil().findContentUrisbyPath(null, authorities);
            }

            // Removes URIs that were found in both classes.dex and the odex.
            contentUris = new ContentProviderUtil().removeDuplicatedItemInArrayList(contentUris);

            Log.e("Unzip", "" + unzipSuccess);

            return null;
        }

        @Override
        protected void onPreExecute() {

            // A non-cancelable indeterminate dialog keeps the user from using the screen until
            // onPostExecute dismisses it.
            processDialog = ProgressDialog.show(AppInfomationActivity.this, "", "Analyzing the application ...", true);
            processDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            if(processDialog != null && processDialog.isShowing()){
                // The dismiss is guarded because the dialog's window may already be gone when the
                // task finishes, for example after the activity was destroyed.
                try{
                    processDialog.dismiss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                catch (Error e) {
                    e.printStackTrace();
                }

            }

            // Runs on the UI thread after doInBackground, so the static flags it reads are final
            // for this run.
            updateAfterTask();

            super.onPostExecute(result);
        }
    }

}
