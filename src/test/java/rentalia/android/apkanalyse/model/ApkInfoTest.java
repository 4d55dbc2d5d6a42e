/*
 * Checks three lookups on the package manager, using packages and permissions registered through
 * Robolectric. The first is the APK path of a package by name. The second is the list of
 * signing-certificate digests. The third is the naming of permission protection levels by ApkInfo
 * and by ChildIterm, which differ on one case.
 */
package rentalia.android.apkanalyse.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static rentalia.android.apkanalyse.Apps.install;
import static rentalia.android.apkanalyse.Apps.packageInfo;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void apkPathOfAnInstalledAndAnUnknownPackage() {
        // The path is given as an absolute file path so it can be compared verbatim with the
        // result.
        install(packageInfo("com.example.notes", "Notes", new File("/data/app/notes/base.apk")));
        AppUtil appUtil = new AppUtil(context);
        assertEquals("/data/app/notes/base.apk", appUtil.getApkSourceDirFromPackageName("com.example.notes"));
        // An unregistered package yields an empty string, not null or an exception.
        assertEquals("", appUtil.getApkSourceDirFromPackageName("com.example.missing"));
    }

    @Test
    public void signaturesGiveTheBase64Sha512OfEachCertificate() throws Exception {
        PackageInfo info = packageInfo("com.example.signed", "Signed", new File("signed.apk"));
        // The signature is built from a hex string, and its bytes feed the expected digest below.
        Signature signature = new Signature("30820102a0030201");
        info.signatures = new Signature[] {signature};
        install(info);

        // The expected value is computed the same way the code must: SHA-512 over the certificate
        // bytes, then standard Base64. There is one list entry per signature, here exactly one.
        String digest = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-512").digest(signature.toByteArray()));
        assertEquals(Collections.singletonList(digest), new ApkInfo(context, info.applicationInfo).getSignatures());
    }

    /**
     * Registers the permission with the shadow package manager so that lookups by name can find
     * it, and returns it so tests can pass it on directly.
     */
    private static PermissionInfo permission(String name, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.protectionLevel = level;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        return info;
    }

    @Test
    public void protectionLevelsAreNamed() {
        PermissionInfo normal = permission("com.example.NORMAL", PermissionInfo.PROTECTION_NORMAL);
        PermissionInfo dangerous = permission("com.example.DANGEROUS", PermissionInfo.PROTECTION_DANGEROUS);
        // A raw level that neither lookup matches by name.
        PermissionInfo odd = permission("com.example.ODD", 0x40);
        // The signature base level is combined with an extra flag bit, to check that the flag does
        // not change the name reported.
        PermissionInfo privileged = permission("com.example.PRIVILEGED",
                PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_PRIVILEGED);
        ApkInfo apkInfo = new ApkInfo(context);
        ChildIterm child = new ChildIterm(context, "c", true, "null", "p");

        assertEquals("normal", apkInfo.getProtectionLevel(normal.name));
        assertEquals("dangerous", apkInfo.getProtectionLevel(dangerous.name));
        // An unmatched level and a permission that is not registered both give "unknown" from
        // getProtectionLevel.
        assertEquals("unknown", apkInfo.getProtectionLevel(odd.name));
        assertEquals("unknown", apkInfo.getProtectionLevel("com.example.MISSING"));
        // recognizeProtectionLevel works on the PermissionInfo itself and returns upper-case
        // names. It reports the unmatched level as "NORMAL" rather than unknown.
        assertEquals("NORMAL", apkInfo.recognizeProtectionLevel(normal));
        assertEquals("DANGEROUS", apkInfo.recognizeProtectionLevel(dangerous));
        assertEquals("NORMAL", apkInfo.recognizeProtectionLevel(odd));
        assertEquals("SIGNATURE", apkInfo.recognizeProtectionLevel(privileged));
        assertEquals("normal", child.getProtectionLevel(normal.name));
        assertEquals("dangerous", child.getProtectionLevel(dangerous.name));
        // For ChildIterm, an unmatched level gives "<unknown>" while a missing permission gives
        // "unknown", so the two cases can be told apart.
        assertEquals("<unknown>", child.getProtectionLevel(odd.name));
        assertEquals("unknown", child.getProtectionLevel("com.example.MISSING"));
    }
}
