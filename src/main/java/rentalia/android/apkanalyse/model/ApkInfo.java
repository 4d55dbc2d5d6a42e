/*
 * Reads one installed package's details through PackageManager and flattens them into string
 * arrays for the list screens. Component descriptors join fields with "-", and callers split them
 * apart again. filterExportedComponent counts exported entries by finding a "true" token in each
 * descriptor. The three constructors enable different methods: the package queries need the
 * context-and-ApplicationInfo form, getProtectionLevel needs a context, and the two helpers that
 * work on given values need neither. Most query methods return null when the package is not found
 * or the component array is null.
 */
package rentalia.android.apkanalyse.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class ApkInfo {
	private PackageManager pm;
	private ApplicationInfo appInfo;
	private Context context;


	/**
	 * Leaves pm, appInfo and context null, so only filterExportedComponent and
	 * recognizeProtectionLevel can be used on this instance.
	 */
	public ApkInfo() {

	}
	public ApkInfo(Context context){
		this.context = context;
	}
	public ApkInfo(Context context, ApplicationInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
		this.pm = context.getPackageManager();
	}

	/**
	 * Returns 11 strings in a fixed slot order, as marked on each assignment.
	 */
	public String[] getAppInfo() {
		String[] appInfo = null;
		int numberOfRequestedPermission = 0;
		int numberOfDefinedPermission = 0;
		try {
			// Every slot is pre-filled with "" so the += on slot 7 starts from empty. If the first
			// lookup throws NameNotFoundException, the caller gets all 11 slots as "".
			appInfo = new String[11];
			for (int i = 0; i < appInfo.length; i++) {
				appInfo[i] = "";
			}
			PackageInfo packageInfo = pm.getPackageInfo(this.appInfo.packageName, PackageManager.GET_META_DATA);
			appInfo[0] = packageInfo.packageName; //package name
			appInfo[1] = (packageInfo.applicationInfo.loadLabel(pm))
					.toString(); // label
			appInfo[2] = packageInfo.applicationInfo.processName; //process name 
			appInfo[3] = "" + packageInfo.versionCode;//version code
			appInfo[4] = packageInfo.applicationInfo.dataDir; //data dir
			appInfo[5] = packageInfo.applicationInfo.sourceDir; //apk path
			appInfo[6] = ""+ packageInfo.applicationInfo.uid; //user ID
			try {
				PackageInfo getGids = pm.getPackageInfo(this.appInfo.packageName, PackageManager.GET_GIDS);
				int[] mGids = getGids.gids;
				// Each gid is followed by ", ", so gids {3003, 1028} give "3003, 1028, ". No gids,
				// or a failed lookup, gives "None".
				if (mGids != null && mGids.length > 0) {
					for (int id=0; id< mGids.length; id++) {
						appInfo[7] += ""+ String.valueOf(mGids[id]) + ", ";//group id
					}
				} else {
					appInfo[7] = "None";
				}
			} catch (Exception e) {
				appInfo[7] = "None";
			}
			appInfo[8] = packageInfo.sharedUserId; //shared user id
			
			try {
				// When the package declares no requested permissions, the array is null; the
				// exception is caught and the count stays 0. The same applies to defined
				// permissions below.
				numberOfRequestedPermission = pm.getPackageInfo(this.appInfo.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.length;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				numberOfDefinedPermission = pm.getPackageInfo(this.appInfo.packageName, PackageManager.GET_PERMISSIONS).permissions.length;				
			} catch (Exception e) {}
			appInfo[9] = ""+numberOfRequestedPermission; //number of uses permission
			appInfo[10] = ""+numberOfDefinedPermission; //number of defined permission
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Each entry has the form name-exported-permission-package. A null permission becomes the text
	 * "null" through string concatenation.
	 */
	public String[] getActivityInfo() {
		String[] exportedInfo = null;
		try {
			ActivityInfo[] activities = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES).activities;
			if (activities != null) {
				exportedInfo = new String[activities.length];
				for (int i = 0; i < activities.length; i++) {
					exportedInfo[i] = activities[i].name + "-"	//[0] class name,
										+ activities[i].exported + "-"	//[1] exported, 
										+ activities[i].permission + "-" //[2] permission, 
										+ activities[i].packageName; //[3] package name.
				}
			} else {
				Log.e("activities", "NULL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return exportedInfo;
	}

	/**
	 * Unlike the activity and service descriptors, the package name comes first here, so readers
	 * of these entries must split them by this order.
	 */
	public String[] getReceiverInfo() {
		String[] exportedInfo = null;
		try {
			ActivityInfo[] receivers = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_RECEIVERS).receivers;
			if (receivers != null) {
				exportedInfo = new String[receivers.length];
				for (int i = 0; i < receivers.length; i++) {
					exportedInfo[i] = receivers[i].packageName	//[0] Pakage name
										+ "-" + receivers[i].name//[1] Class name 
										+ "-" + receivers[i].exported//[2] Exported value 
										+ "-" + receivers[i].permission;  //[3] Permission
				}
			} else {
				Log.e("receivers", "NULL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return exportedInfo;
	}

	/**
	 * Six fields per entry; null read or write permissions and authority appear as the text
	 * "null".
	 */
	public String[] getProviderInfo() {
		String[] exportedInfo = null;
		try {
			ProviderInfo[] providers = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_PROVIDERS | PackageManager.GET_URI_PERMISSION_PATTERNS).providers;
			if (providers != null) {
				exportedInfo = new String[providers.length];
				for (int i = 0; i < providers.length; i++) {
					exportedInfo[i] = providers[i].name + "-"//[0] class name
										+ providers[i].exported + "-"//[1] exported 
										+ providers[i].readPermission + "-"//[2] Read permission 
										+ providers[i].writePermission + "-"//[3] Write permission 
										+ providers[i].authority + "-"//[4] Authority 
										+ providers[i].packageName;//[5] Package name 
				}
			} else {
				Log.e("providers", "NULL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return exportedInfo;
	}

	/**
	 * The protection level is written as its raw integer, including any flag bits.
	 */
	public String[] getPermissions() {
		String[] permissions = null;
		try {
			PermissionInfo[] perms = pm.getPackageInfo(appInfo.packageName,	PackageManager.GET_PERMISSIONS).permissions;
			if (perms != null) {
				permissions = new String[perms.length];
				for (int i = 0; i < perms.length; i++) {
					permissions[i] = perms[i].name + "-"//[0] Name
										+ perms[i].protectionLevel; //[1] protection level
				}
			} else {
				Log.e("permissions", "NULL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return permissions;
	}

	/**
	 * Returns PackageManager's own array, which is null when nothing is requested or the package
	 * is missing.
	 */
	public String[] getRequestedPermissions() {
		String[] requestedPermissions = null;
		try {
			requestedPermissions = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (requestedPermissions == null) {
				Log.e("requestedPermissions", "NULL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return requestedPermissions;
	}

	/**
	 * Same layout as getActivityInfo, and it is the array ServiceFragment splits into rows.
	 */
	public String[] getServices() {
		String[] exportedInfo = null;
		try {
			ServiceInfo[] services = pm.getPackageInfo(appInfo.packageName,	PackageManager.GET_SERVICES).services;
			if (services != null) {
				exportedInfo = new String[services.length];
				for (int i = 0; i < services.length; i++) {
					exportedInfo[i] = services[i].name + "-"//[0] class name,
										+ services[i].exported + "-"//[1] exported, 
										+ services[i].permission + "-" //[2] permission, 
										+ services[i].packageName; //[3] package name.
				}
			} else {
				Log.e("services", "NULL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return exportedInfo;
	}

	/**
	 * Returns and logs a Base64 SHA-512 digest of each signing certificate; the list is empty when
	 * the package is not found.
	 */
	public ArrayList<String> getSignatures() {
		ArrayList<String> listOfString = new ArrayList<String>();
		try {
			Signature[] signatures = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null && signatures.length > 0) {
				for (Signature signature : signatures) {					
					try {
						MessageDigest md = MessageDigest.getInstance("SHA512");
						md.update(signature.toByteArray());
						byte[] digest = md.digest();
						Log.e("digest", digest.length+"");
					
						 Log.e("MY_KEY_HASH:", Base64.encodeToString(digest, Base64.DEFAULT));
						// The log uses DEFAULT encoding, which may insert line breaks, while the
						// list stores NO_WRAP so that each entry is a single line. A signature
						// whose digest algorithm is unavailable is skipped.
						listOfString.add(Base64.encodeToString(digest, Base64.NO_WRAP));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
         
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return listOfString;
	}
	
	//Filter the exported components from the components input.
	public int filterExportedComponent(String[] components){
		int count= 0;
		if( components != null && components.length > 0){
			for(int i=0; i<components.length; i++){
				// Any token equal to "true" counts, so the position of the exported field does not
				// matter and receiver descriptors work too. Example: "com.x.S-true-null-com.x"
				// counts, while "com.x.T-false-null-com.x" does not.
				if( Arrays.asList(components[i].split("-")).contains("true")){
					count++;
				}
			}
		}		
		return count;
	}
	
	//Recognize the protection level from protection int value. 
	public String recognizeProtectionLevel(PermissionInfo permsInfo){		
		String s;
		// Masking keeps only the base level, so a DANGEROUS permission with extra flag bits still
		// maps to "DANGEROUS"; an unmatched base gives null.
		switch(permsInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE){
			case PermissionInfo.PROTECTION_NORMAL: s = "NORMAL"; break;
			case PermissionInfo.PROTECTION_DANGEROUS: s = "DANGEROUS"; break;
			case PermissionInfo.PROTECTION_SIGNATURE: s = "SIGNATURE"; break;
			case PermissionInfo.PROTECTION_SIGNATURE_OR_SYSTEM: s = "SIGNATURE_OR_SYSTEM"; break;
			default: s = null; break;
		}
		return s;
	}
	
	/**
	 * Needs the Context constructor; if the permission name is not found, it returns "unknown".
	 */
	public String getProtectionLevel( String permissionName){
		String protectionLevel="unknown";
		try {
			PermissionInfo pi = context.getPackageManager().getPermissionInfo(permissionName,	PackageManager.GET_PERMISSIONS);
			// Switches on the raw value without masking, so a level that carries flag bits matches
			// a case only if it equals that constant exactly; otherwise it falls to "unknown".
			switch( pi.protectionLevel){
				case PermissionInfo.PROTECTION_MASK_BASE:		protectionLevel= "mask_base";		break;
				case PermissionInfo.PROTECTION_SIGNATURE:		protectionLevel = "signature";		break;
				case PermissionInfo.PROTECTION_FLAG_SYSTEM:		protectionLevel= "system"; 		break;
				case PermissionInfo.PROTECTION_NORMAL:		protectionLevel= "normal";		break;
				case PermissionInfo.PROTECTION_FLAG_DEVELOPMENT:		protectionLevel= "development";		break;
				case PermissionInfo.PROTECTION_DANGEROUS:		protectionLevel= "dangerous";		break;
				case PermissionInfo.PROTECTION_SIGNATURE_OR_SYSTEM:		protectionLevel= "signatureOrSystem";		break;
				case 4080:	protectionLevel= "mask_flags";		break;
				default:		protectionLevel = "unknown";		break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		return protectionLevel;
	}
}
