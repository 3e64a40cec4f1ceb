/*
 * Shows a privacy screen with styled text and a button that asks for phone-state, call-log, call
 * and contacts permissions in one request. Results for request code 100 go through PermissionTool,
 * which is handed mPermissionGrant. Both that grant listener and onRestart run checkPermissions.
 * checkPermissions moves on to MainActivity with a fade and finishes this screen only once all
 * four permissions read as granted, so the user stays here until then.
 */
package com.quasavel.whocalledme.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.PermissionTool;
import com.quasavel.whocalledme.util.TypeUtils;
import com.umeng.analytics.MobclickAgent;

public class PrivatyActivity extends Activity {
    private TextView tv_privacy1;
    private TextView tv_privacy2;
    private TextView tv_privacy2_1;
    private TextView tv_privacy2_2;
    private TextView tv_privacy3;
    private Button bt_privacy;

    private Typeface type_reg;
    private Typeface type_mid;

    //全局授权操作
    private PermissionTool.PermissionGrant mPermissionGrant = new PermissionTool.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Only PermissionTool.CODE_MULTI_PERMISSION is handled and other codes are ignored.
            // Each grant leads to a fresh check of all four permissions rather than being taken as
            // enough on its own.
            switch (requestCode) {
                case PermissionTool.CODE_MULTI_PERMISSION:
                    checkPermissions(PrivatyActivity.this);
                    break;
            }
        }
    };

    /**
     * 检查权限是否通过
     */
    private void checkPermissions(Activity activity) {
        int READ_PHONE_STATE_int = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        // 999 differs from PERMISSION_GRANTED, so below API 16, where the call-log check is
        // skipped, the combined test below does not pass.
        int READ_CALL_LOG_int = 999;
        if (Build.VERSION.SDK_INT >= 16) {
            READ_CALL_LOG_int = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALL_LOG);
        }
        int CALL_PHONE_int = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        int READ_CONTACTS_int = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);

        // All four results must equal PERMISSION_GRANTED; if any one is denied, nothing happens
        // and the screen stays open.
        if (READ_PHONE_STATE_int == PackageManager.PERMISSION_GRANTED && READ_CALL_LOG_int == PackageManager.PERMISSION_GRANTED
                && CALL_PHONE_int == PackageManager.PERMISSION_GRANTED && READ_CONTACTS_int == PackageManager.PERMISSION_GRANTED) {
            //权限都已勾
            LogE.e("checkper", "授权页全部授权成功");
            //所有授权OK，进入主页面
            Intent intent = new Intent();
            intent.setClass(PrivatyActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            // finish() removes this screen from the back stack, so pressing Back in MainActivity
            // does not return to the privacy page.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privaty);
        tv_privacy1 = (TextView) findViewById(R.id.tv_privacy1);
        tv_privacy2 = (TextView) findViewById(R.id.tv_privacy2);
        tv_privacy2_1 = (TextView) findViewById(R.id.tv_privacy2_1);
        tv_privacy2_2 = (TextView) findViewById(R.id.tv_privacy2_2);
        tv_privacy3 = (TextView) findViewById(R.id.tv_privacy3);
        bt_privacy = (Button) findViewById(R.id.bt_privacy);
        type_reg = TypeUtils.getRegular();
        type_mid = TypeUtils.getMedium();
        tv_privacy1.setTypeface(type_mid);
        tv_privacy2.setTypeface(type_reg);
        tv_privacy2_1.setTypeface(type_reg);
        tv_privacy2_2.setTypeface(type_reg);
        tv_privacy2.setTypeface(type_reg);
        bt_privacy.setTypeface(type_reg);
        // Needed so that link spans in tv_privacy3's text respond to taps.
        tv_privacy3.setMovementMethod(LinkMovementMethod.getInstance());
        bt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "first_enter_privacy_btn");
                // count5 is post-incremented, so the first click logs 0; the counter lasts only as
                // long as this activity instance.
                LogE.e("clickmob", "隐私页Button点击次数：" + (count5++));
                //多个权限一起请求
                PermissionTool.requestMultiPermissions(PrivatyActivity.this, mPermissionGrant);
            }
        });
    }

    private int count5 = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //全局授权操作
        switch (requestCode) {
            // Only request code 100 is forwarded; results for any other code are dropped.
            case 100:
                PermissionTool.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs again when the user comes back to this stopped activity, for example after granting
        // permissions elsewhere, so leaving and returning can also open MainActivity.
        checkPermissions(PrivatyActivity.this);
    }

}
