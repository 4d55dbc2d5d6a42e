/*
 * Finds an installed app's ApplicationInfo, and from it the APK path, by package name using the
 * given context's PackageManager.
 */
package rentalia.android.apkanalyse.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {
	private Context context;
	public AppUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when no package has this name; the exception is only printed.
	 */
	public ApplicationInfo getApplicationInfoFromPkName(String pkName){
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(pkName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ai;
	}
	
	public String getApkSourceDirFromPackageName(String pkName){
		ApplicationInfo ai = getApplicationInfoFromPkName(pkName);
		// An empty string means the package was not found.
		return ai != null ? ai.sourceDir : "";
	}
}
