package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quasavel.whocalledme.R;

/**
 * Asks once more for the call-screening role after the user turned it down: "Set" and "Later"
 * run the listeners the screen gives.
 */
public class RepeatRequestDialog extends Dialog {
    private final View.OnClickListener okListener;
    private final View.OnClickListener laterListener;

    public RepeatRequestDialog(Context context, int themeResId, View.OnClickListener okListener,
                               View.OnClickListener laterListener) {
        super(context, themeResId);
        this.okListener = okListener;
        this.laterListener = laterListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repeat_request);
        findViewById(R.id.repeat_request_ok).setOnClickListener(okListener);
        findViewById(R.id.repeat_request_later).setOnClickListener(laterListener);
    }
}
