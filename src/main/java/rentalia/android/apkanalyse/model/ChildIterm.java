/*
 * One row of the expandable component list. It holds a component's class name, exported flag,
 * permission and owning package, plus an authority in the six-argument form. getProtectionLevel
 * looks up a permission name through the stored context and turns its level into a short label.
 * Both argument constructors need a non-null context because they call getPackageManager on it at
 * once.
 */
package rentalia.android.apkanalyse.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

public class ChildIterm {
	private Context context;
	private String packageName;
	private String componentName;
	private boolean exportedValue = false;
	private String permissionValue;
	private String authority;
	
	private PackageManager pm;
	
	/**
	 * Leaves context null, so getProtectionLevel cannot be used on an instance built this way.
	 */
	public ChildIterm(){}
	
	public ChildIterm(Context context,String componentName, boolean exportedValue, String permissionValue, String packageName){
		this.context = context;
		this.packageName = packageName;
		this.componentName = componentName;
		this.exportedValue = exportedValue;
		this.permissionValue = permissionValue;
		this.pm = this.context.getPackageManager();
	}
	/**
	 * Same as the five-argument form but also stores an authority; note that the authority comes
	 * before the package name.
	 */
	public ChildIterm(Context context,String componentName, boolean exportedValue, String permissionValue, String authority, String packageName){
		this.context = context;
		this.packageName = packageName;
		this.componentName = componentName;
		this.exportedValue = exportedValue;
		this.permissionValue = permissionValue;
		this.authority = authority;
		this.pm = this.context.getPackageManager();
	}
	
	
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getComponentName() {
		return componentName;
	}
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	public boolean getExportedValue() {
		return exportedValue;
	}
	public void setExportedValue(boolean exportedValue) {
		this.exportedValue = exportedValue;
	}
	public String getPermissionValue() {
		return permissionValue;
	}
	public void setPermissionValue(String permissionValue) {
		this.permissionValue = permissionValue;
	}

	/**
	 * The two fallback labels differ: "unknown" means the permission name was not found, while
	 * "<unknown>" means it was found but its raw level matched none of the cases.
	 */
	public String getProtectionLevel(String permissionName){
		String protectionLevel = "unknown";
		try {
			PermissionInfo pi = context.getPackageManager().getPermissionInfo(permissionName, PackageManager.GET_META_DATA);
			// The raw level is compared without masking, so a base level combined with flag bits
			// matches no case and yields "<unknown>".
			switch( pi.protectionLevel){
				case PermissionInfo.PROTECTION_NORMAL:		protectionLevel = "normal";		break;
				case PermissionInfo.PROTECTION_DANGEROUS:		protectionLevel = "dangerous";		break;
				case PermissionInfo.PROTECTION_SIGNATURE:		protectionLevel = "signature";		break;
				case PermissionInfo.PROTECTION_SIGNATURE_OR_SYSTEM:		protectionLevel = "signatureOrSystem";		break;
				case PermissionInfo.PROTECTION_FLAG_SYSTEM:		protectionLevel = "system"; 		break;
				default:		protectionLevel = "<unknown>";		break;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}				
		return protectionLevel;
	}
}
