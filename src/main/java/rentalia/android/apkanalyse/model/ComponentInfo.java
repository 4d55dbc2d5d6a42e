/*
 * Minimal holder for a component's class name, exported flag and permission. The exported flag
 * stays false unless the constructor or setter changes it. Unlike ChildIterm, it keeps no context
 * and does no lookups.
 */
package rentalia.android.apkanalyse.model;

public class ComponentInfo {
	private String componentName;
	private boolean exportedValue = false;
	private String permissionValue;

	public ComponentInfo(){
	}

	/**
	 * Values are stored as given; a null permission stays null rather than becoming the text
	 * "null".
	 */
	public ComponentInfo(String componentName, boolean exportedValue, String permissionValue){
		this.componentName = componentName;
		this.exportedValue = exportedValue;
		this.permissionValue = permissionValue;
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

}
