package dialog;

import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;

import com.quasavel.whocalledme.R;

/**
 * Asks the user to make this app the default phone app, which the call log needs before it may
 * delete calls. "Set" opens the system screen for it: the dialer role request from Android 10 on,
 * the change-default-dialer screen before that. Built on the application context, so the screen
 * is started as a new task.
 */
public class DefaultDialerDialog extends Dialog {

    public DefaultDialerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_dialer);
        findViewById(R.id.default_dialer_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                requestDefaultDialer();
            }
        });
        findViewById(R.id.default_dialer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void requestDefaultDialer() {
        try {
            Context context = getContext();
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RoleManager roleManager = context.getSystemService(RoleManager.class);
                if (roleManager == null || !roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)
                        || roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                    return;
                }
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
            } else {
                intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
