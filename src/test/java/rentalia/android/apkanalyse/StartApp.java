package rentalia.android.apkanalyse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import rentalia.android.apkanalyse.activities.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric plays the host. It launches the launcher activity,
 * prints what each row of its list shows and saves a picture of the window as target/start.png.
 * Run by name only: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The icons load on a worker thread and are set through the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_list_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_name_app)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tv_app_pkname)).getText());
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
