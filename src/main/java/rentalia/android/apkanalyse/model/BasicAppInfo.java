/*
 * Plain holder for one app's basic details, all kept as strings. This includes numeric values such
 * as the version code, user ID and permission counts, so nothing is parsed or formatted here.
 * Every field can be read and replaced through its getter and setter.
 */
package rentalia.android.apkanalyse.model;

public class BasicAppInfo {
	private String packageName;
	private String applicationLabel;
	private String processname;
	private String versionCode;
	private String dataDirectory;
	private String apkPath;
	private String uID;
	private String gID;
	private String sharedLibraries;
	private String usesPermission;
	private String definesPermission;

	/**
	 * Arguments are stored exactly as given, with no checks; nulls are kept as they are.
	 */
	public BasicAppInfo(String packageName, String applicationLabel, String processname, String versionCode, String dataDirectory, String apkPath, String uID, String gID, String sharedLibraries, String usesPermission, String definesPermission) {
		this.packageName = packageName;
		this.applicationLabel = applicationLabel;
		this.processname = processname;
		this.versionCode = versionCode;
		this.dataDirectory = dataDirectory;
		this.apkPath = apkPath;
		this.uID = uID;
		this.gID = gID;
		this.sharedLibraries = sharedLibraries;
		this.usesPermission = usesPermission;
		this.definesPermission = definesPermission;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getApplicationLabel() {
		return applicationLabel;
	}

	public String getProcessname() {
		return processname;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getDataDirectory() {
		return dataDirectory;
	}

	public String getApkPath() {
		return apkPath;
	}

	public String getuID() {
		return uID;
	}

	public String getgID() {
		return gID;
	}

	public String getSharedLibraries() {
		return sharedLibraries;
	}

	public String getUsesPermission() {
		return usesPermission;
	}

	public String getDefinesPermission() {
		return definesPermission;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	public void setProcessname(String processname) {
		this.processname = processname;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setDataDirectory(String dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public void setSharedLibraries(String sharedLibraries) {
		this.sharedLibraries = sharedLibraries;
	}

	public void setUsesPermission(String usesPermission) {
		this.usesPermission = usesPermission;
	}

	public void setDefinesPermission(String definesPermission) {
		this.definesPermission = definesPermission;
	}
	
}
