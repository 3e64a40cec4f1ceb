/*
 * Shows a permission help dialog: on creation it applies the language saved in preferences,
 * inflates its layout, makes the close area dismiss the dialog, sets the regular typeface on the
 * description and, for Arabic, swaps in another image.
 */
package com.quasavel.whocalledme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.util.SharedPreferencesConfig;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;

public class DialogPermission extends Dialog {
	private Context context;

	public DialogPermission(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the layout's strings resolve in the chosen language.
		Utils.switchLanguage(context,
				SharedPreferencesConfig.GetSwitchLanguage(context));
		setContentView(R.layout.percenter_layout);
		((RelativeLayout) findViewById(R.id.rl_close))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		TextView textDesContent = (TextView) findViewById(R.id.tv_des);
		textDesContent.setTypeface(TypeUtils.getRegular());
		ImageView imageView = (ImageView) findViewById(R.id.iv_percenter);
		// Only the Arabic case changes the image; otherwise the image from the layout stays.
		if (Utils.isArLanguage(getContext())) {
			imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.percenterar));
		}
	}

}
