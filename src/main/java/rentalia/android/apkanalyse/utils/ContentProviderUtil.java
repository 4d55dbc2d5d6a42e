package rentalia.android.apkanalyse.utils;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the content:// URIs that a file such as classes.dex holds.
 */
public class ContentProviderUtil {

    private static final Pattern CONTENT_URI = Pattern.compile("content://([A-Za-z0-9._\\-]+)[A-Za-z0-9._\\-~%/?=&:+#]*");

    /**
     * The URIs in the file at path, only those with a listed authority when authorities is given.
     * With a null path, content://AUTHORITY for each authority. A file that can't be read gives an
     * empty list.
     */
    public ArrayList<String> findContentUrisbyPath(String path, ArrayList<String> authorities) {
        ArrayList<String> uris = new ArrayList<String>();
        if (path == null) {
            if (authorities != null) {
                for (String authority : authorities) {
                    uris.add("content://" + authority);
                }
            }
            return uris;
        }
        String text;
        try {
            text = readAsText(new File(path));
        } catch (IOException e) {
            Log.e("ContentProviderUtil", "Can't read " + path, e);
            return uris;
        }
        Matcher matcher = CONTENT_URI.matcher(text);
        while (matcher.find()) {
            if (authorities == null || authorities.contains(matcher.group(1))) {
                uris.add(matcher.group());
            }
        }
        return uris;
    }

    /** The same items without repeats, in the order they first appear. */
    public ArrayList<String> removeDuplicatedItemInArrayList(ArrayList<String> list) {
        return new ArrayList<String>(new LinkedHashSet<String>(list));
    }

    // One char a byte, so the bytes of ASCII strings in a binary file read as text.
    private static String readAsText(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return new String(bytes, "ISO-8859-1");
    }
}
