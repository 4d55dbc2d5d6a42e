/*
 * Sets up process-wide state when the app starts. It keeps the application context in a static
 * field so other classes can reach it without their own Context. It also installs a default
 * uncaught-exception handler. On a crash, that handler builds a report made of device details
 * followed by the stack trace, logs it, and sends it as mail before killing the process. When
 * isUTMode is false, it instead passes the crash on to the handler that was installed before it.
 */
package rentalia.android.apkanalyse.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MainApplication extends Application {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Null until onCreate runs, and assigned only once; callers such as ServiceFragment get it
	 * through getContext.
	 */
	private static Context context;
	private Thread.UncaughtExceptionHandler uncaughtHandler;
	/**
	 * Starts as true and is never reassigned here, so the mail-and-kill branch is the one that
	 * runs.
	 */
	private boolean isUTMode = true;

	@Override
	public void onCreate() {
		super.onCreate();
		if (context == null) {
			context = getApplicationContext();
		}
		// The previous default is saved before it is replaced so that the else branch can still
		// hand crashes to it.
		uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());
	}

	public static Context getContext() {
		return context;
	}

	class UncaughtExceptionHandlerApplication implements
			Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			String stackString = getStackTrace(ex);
			// getDeviceSuperInfo returns an empty string if its lookup fails, so the report then
			// holds only the trace.
			stackString = getDeviceSuperInfo() + stackString;
			Log.e(TAG, "uncaughtException occurred" + stackString);
			if (isUTMode) {
				// Send the crash log by mail, then kill the process
				String[] mails = {"crash-reports@mail.example"};
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, mails);
				intent.putExtra(Intent.EXTRA_SUBJECT,"[VOC for APK_Analyse] FC_Log");
				intent.putExtra(Intent.EXTRA_TEXT, stackString);
				// Needed because startActivity is called on the Application rather than on an
				// Activity, and that requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				// The process is ended right after the send request, so the crashed thread never
				// continues.
				int pid = android.os.Process.myPid();
				try {
					android.os.Process.killProcess(pid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				uncaughtHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * Prints each throwable in the cause chain in turn into one string. printStackTrace already
	 * includes "Caused by" sections, so a nested cause appears inside its parent's output and
	 * again on its own.
	 */
	private String getStackTrace(Throwable t) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		Throwable cause = t;
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String stacktraceAsString = result.toString();
		printWriter.close();
		return stacktraceAsString;
	}

	/**
	 * Collects build and device fields plus this app's versionCode into a text block ending with a
	 * "+" separator line. Any exception, such as a failed package lookup, yields "".
	 */
	private String getDeviceSuperInfo() {
		String logFiles = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String info = "Debug-infos:";
			info += "\n OS Version: "+ System.getProperty("os.version")+ "("+ Build.VERSION.INCREMENTAL+ ")";
			info += "\n OS API Level: " + Build.VERSION.SDK_INT;
			info += "\n Device: " + Build.DEVICE;
			info += "\n Model (and Product): " + Build.MODEL + " ("
					+ Build.PRODUCT + ")";
			info += "\n DISPLAY: " + Build.DISPLAY;
			// This line and the "APP VER" line are fixed text, not values read from the device.
			info += "\n "+"UNKNOWN"+": unknown";
			info += "\n "+"MANUFACTURER"+": "+Build.MANUFACTURER;
			info += "\n "+"SERIAL"+": "+Build.SERIAL;
			info += "\n "+"USER"+": "+Build.USER;
			info += "\n "+"APP VER"+": "+		"-1";
			info += "\n "+"HOST"+": "+Build.HOST;
			info += "\n "+"APPVER" +": "+pInfo.versionCode;

			logFiles = info + "\n ++++++++++++++++++++++++++++++++++++++\n";
		} catch (Exception e) {

		}

		return logFiles;
	}
}
