package rentalia.android.apkanalyse.tools;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * The app picked in the list, shared by the screens that show it.
 */
public class Constants {
    public static ApplicationInfo currentApplication;
    public static Drawable LOGO;
}
