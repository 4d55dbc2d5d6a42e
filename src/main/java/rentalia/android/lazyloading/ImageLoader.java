package rentalia.android.lazyloading;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sets app icons on list rows. Each icon is loaded off the UI thread and kept in memory by
 * package name; a view that a recycled row has since bound to another app is left alone.
 */
public class ImageLoader {

    private final PackageManager pm;
    private final Map<String, Drawable> cache = Collections.synchronizedMap(new HashMap<String, Drawable>());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        pm = context.getPackageManager();
    }

    public void displayImage(final ApplicationInfo applicationInfo, final ImageView imageView) {
        final String packageName = applicationInfo.packageName;
        imageView.setTag(packageName);
        Drawable icon = cache.get(packageName);
        imageView.setImageDrawable(icon);
        if (icon != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable loaded = applicationInfo.loadIcon(pm);
                cache.put(packageName, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (packageName.equals(imageView.getTag())) {
                            imageView.setImageDrawable(loaded);
                        }
                    }
                });
            }
        });
    }
}
