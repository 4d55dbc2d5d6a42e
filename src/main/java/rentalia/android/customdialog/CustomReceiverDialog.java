package rentalia.android.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import rentalia.android.apkanalyse.R;

/**
 * Asks for the action to broadcast to a receiver. OK hands the text to onSubmit and closes the
 * dialog; Cancel calls onCancel.
 */
public class CustomReceiverDialog extends Dialog implements View.OnClickListener {

    private EventDialog evendialog;
    private EditText actionEt;

    public CustomReceiverDialog(Context context) {
        super(context);
        setContentView(R.layout.custom_receiver_dialog);
        actionEt = (EditText) findViewById(R.id.action_et);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    public void setEvendialog(EventDialog evendialog) {
        this.evendialog = evendialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            evendialog.onSubmit(actionEt.getText().toString());
            dismiss();
        } else {
            evendialog.onCancel();
        }
    }
}
