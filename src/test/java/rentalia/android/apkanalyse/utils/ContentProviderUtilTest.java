package rentalia.android.apkanalyse.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ContentProviderUtil util = new ContentProviderUtil();

    @Test
    public void urisAreFilteredByAuthority() throws Exception {
        File dex = folder.newFile("classes.dex");
        Files.write(dex.toPath(), "\u0001content://a.b/x\u0000\u0003content://c.d\u0000content://a.b/y?q=1\u0000"
                .getBytes("ISO-8859-1"));
        ArrayList<String> authorities = new ArrayList<String>(Collections.singletonList("a.b"));

        assertEquals(Arrays.asList("content://a.b/x", "content://a.b/y?q=1"),
                util.findContentUrisbyPath(dex.getPath(), authorities));
        assertEquals(3, util.findContentUrisbyPath(dex.getPath(), null).size());
        assertEquals(Collections.singletonList("content://a.b"), util.findContentUrisbyPath(null, authorities));
        assertEquals(Collections.emptyList(), util.findContentUrisbyPath(new File(folder.getRoot(), "none").getPath(), null));
    }

    @Test
    public void duplicatesAreRemovedInFirstOrder() {
        assertEquals(Arrays.asList("b", "a"),
                util.removeDuplicatedItemInArrayList(new ArrayList<String>(Arrays.asList("b", "a", "b"))));
    }
}
