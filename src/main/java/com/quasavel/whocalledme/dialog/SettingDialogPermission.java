/*
 * Shows a settings help dialog whose only behaviour is applying the saved language before
 * inflating its layout and dismissing when the close button is tapped.
 */
package com.quasavel.whocalledme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.util.SharedPreferencesConfig;
import com.quasavel.whocalledme.util.Utils;

public class SettingDialogPermission extends Dialog {
	private Context context;

	public SettingDialogPermission(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the layout's text would load in the previous locale.
		Utils.switchLanguage(context,
				SharedPreferencesConfig.GetSwitchLanguage(context));
		setContentView(R.layout.misettinglayout);
		((LImageButton) findViewById(R.id.float_close))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

}
