package rentalia.android.apkanalyse.model;

/**
 * A group header of the component lists, such as exported or un-exported.
 */
public class ParentItem {
    private String title;

    public ParentItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
