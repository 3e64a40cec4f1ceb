package n3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quasavel.whocalledme.R;

/**
 * The reminder screen's quick time choice: in 15 minutes, 1 hour, 4 hours, or a custom time. A tap
 * on any of them goes to the listener.
 */
public class CustomDialog extends Dialog {
    private final android.view.View.OnClickListener listener;

    public CustomDialog(Context context, int theme, android.view.View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder_time);
        findViewById(R.id.fl_15).setOnClickListener(listener);
        findViewById(R.id.fl_1).setOnClickListener(listener);
        findViewById(R.id.fl_4).setOnClickListener(listener);
        findViewById(R.id.fl_custom).setOnClickListener(listener);
    }
}
