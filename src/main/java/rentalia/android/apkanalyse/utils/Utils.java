package rentalia.android.apkanalyse.utils;

import android.app.AlertDialog;
import android.content.Context;

import rentalia.android.apkanalyse.main.MainApplication;

/**
 * The work folder and small UI helpers.
 */
public class Utils {

    /** Where APKs are copied and unpacked, in the app's own storage; ends with "/". */
    public static final String ROOT_DIR = MainApplication.getContext().getFilesDir().getAbsolutePath() + "/apk_analyse/";

    /** HTML for Html.fromHtml that shows text in the colour given, such as "#00FF00". */
    public static String highlightText(String text, String colour, boolean bold) {
        if (bold) {
            text = "<b>" + text + "</b>";
        }
        return "<font color=\"" + colour + "\">" + text + "</font>";
    }

    public static void showDialog(Context context, String text) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
