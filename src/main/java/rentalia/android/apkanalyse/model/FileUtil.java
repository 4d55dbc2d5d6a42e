/*
 * Moves APK bytes around on disk: copy and copyFile duplicate one file, unzip writes out each
 * entry of an archive, and getTotalSize gives a file's size in megabytes. Copying and unpacking
 * both stream through the private write helper, which owns only the output stream; each caller
 * opens and closes its own input.
 */
package rentalia.android.apkanalyse.model;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies, unpacks and measures APK files.
 */
public class FileUtil {

    /** The size of the app's APK in MB, with two decimals, e.g. "1.50". */
    public static String getTotalSize(ApplicationInfo applicationInfo) {
        long bytes = new File(applicationInfo.sourceDir).length();
        // Example: 1572864 bytes / 1048576 = 1.5, printed as "1.50". Locale.US keeps the dot
        // whatever the device locale, and a missing file has length 0, so it prints "0.00".
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
    }

    /** True once dest holds the whole of source. */
    public static boolean copy(File source, File dest) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            write(in, dest);
        } finally {
            in.close();
        }
        // The input is closed before the comparison, and success means only that both files now
        // have the same length.
        return dest.length() == source.length();
    }

    /** Creates the destination's folder; false when the copy fails. */
    public static boolean copyFile(String sourcePath, String destPath) {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try {
            return copy(new File(sourcePath), dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes every entry of the zip under destDir; false when the file is no zip or a write fails. */
    public static boolean unzip(String zipPath, String destDir) {
        try {
            // A file that is no zip makes this constructor throw a ZipException, which is an
            // IOException, so the method returns false.
            ZipFile zipFile = new ZipFile(zipPath);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File file = new File(destDir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // A file entry can come without a directory entry of its own, so each file's
                    // parent folder is made here as well.
                    file.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    try {
                        write(in, file);
                    } finally {
                        in.close();
                    }
                }
            } finally {
                zipFile.close();
            }
            // This is reached only after every entry is written; a failure midway returns false
            // but leaves the entries already written in place.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void write(InputStream in, File dest) throws IOException {
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end and may fill less than the whole buffer, so only the
            // count actually read is written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
