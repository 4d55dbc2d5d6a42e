package rentalia.android.customdialog;

/**
 * What a custom dialog reports to its owner.
 */
public interface EventDialog {
    void onSubmit(String value);

    void onCancel();

    void onDismiss(int value);
}
