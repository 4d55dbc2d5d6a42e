/*
 * Checks the process-wide uncaught-exception handler that the application installs. It must start
 * a mail send whose text begins "Debug-infos:" and includes the exception, then kill its own
 * process.
 */
package rentalia.android.apkanalyse.main;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void anUncaughtExceptionMailsTheReportAndEndsTheProcess() {
        // The handler is called directly rather than by throwing, so the test thread itself does
        // not die.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Debug-infos:"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        // Robolectric records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
