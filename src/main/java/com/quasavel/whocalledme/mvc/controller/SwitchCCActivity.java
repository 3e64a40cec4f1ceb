/*
 * Lists country codes and lets the user pick one to save. onCreate loads the codes into
 * countryCodes, which stays empty if reading or parsing fails, and binds them to a ListView
 * through the inner CountryAdapter. The adapter reads the outer list and ListView directly. A tap
 * on a row's inner layout is forwarded to the ListView's item-click listener, which saves the
 * chosen EZCountryCode and finishes. The close button finishes with a fade. The icon and status
 * bar colour come from theme attributes.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.bean.EZCountryCode;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import utils.CountryCodeHelper;
import utils.ThemeUtils;
import utils.FontManager;
import utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.quasavel.whocalledme.R;

import org.json.JSONException;

public class SwitchCCActivity extends NormalBaseActivity {

    private TextView titleView;
    private int statusBarColor;
    private ListView countryListView;
    private List countryCodes;
    private String selectedCountryName;
    private int iconResId;
    /**
     * On IOException or JSONException the initial empty list is returned, so the list shows no
     * rows. Other exceptions propagate.
     */
    public List loadCountryCodes() {
        List list = new ArrayList();
        try {
            list = CountryCodeHelper.getCountryCodes(this);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_cc);

        // Resolves a theme attribute, falling back to the given drawable. The result is applied
        // only when a custom theme is enabled; otherwise the layout's icon stays.
        iconResId = ThemeUtils.getAttrResourceId(EZCallApplication.getInstance(),
                R.attr.back_arrow_icon_ex, R.drawable.ic_close_primary_24dp);
        titleView = findViewById(R.id.title);
        titleView.setTypeface(FontManager.getSecondaryTypeface());

        MaterialButton closeBtn = findViewById(R.id.close_btn);
        if (AppUtils.isCustomThemeEnabled(getApplicationContext())) {
            closeBtn.setIconResource(iconResId);
        }

        closeBtn.setOnClickListener(this::closeActivity);

        // Resolves colorAccent from the theme, falling back to the given colour resource.
        statusBarColor = ThemeUtils.getAttrColor(this,
                R.attr.colorAccent, R.color.default_theme_primary_dark);
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        countryListView = findViewById(R.id.listview_cc);
        // Must be assigned before the adapter is set, since getCount and getView read this list.
        countryCodes = loadCountryCodes();

        CountryAdapter adapter = new CountryAdapter(this);
        countryListView.setAdapter(adapter);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index countryCodes directly because getItemId returns the position
                // itself.
                EZCountryCode selectedCountry = (EZCountryCode) countryCodes.get(position);
                CountryCodeHelper.saveCountryCode(getApplicationContext(), selectedCountry);
                // Reads the stored selection back rather than using the clicked object.
                selectedCountryName = CountryCodeHelper.getCountryCode(SwitchCCActivity.this).getCountry_name();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void closeActivity(View view) {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * A non-static inner class, so it shares countryCodes and countryListView with the activity.
     */
    public class CountryAdapter extends BaseAdapter {

        public Context context;
        /**
         * A single field reassigned on every getView call, so it always refers to the row
         * currently being bound.
         */
        ViewHolder holder;

        @Override
        public int getCount() {
            // Returns 0 when loading failed.
            return countryCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return countryCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views cached in the tag only once. Recycled rows reuse
            // the cached holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_item_country_code, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.country_name_text);
                holder.codeText = convertView.findViewById(R.id.country_code_text);
                holder.nameText.setTypeface(FontManager.getSecondaryTypeface());
                holder.codeText.setTypeface(FontManager.getSecondaryTypeface());
                holder.itemLayout = convertView.findViewById(R.id.layout_current_cc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position tag is refreshed on every bind because recycled rows change position.
            // The click handler reads the tag at click time.
            holder.itemLayout.setTag(Integer.valueOf(position));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = ((Integer) v.getTag()).intValue();
                    // The row layout has its own click listener, so taps on it are forwarded here
                    // to the item-click listener set in onCreate.
                    countryListView.performItemClick(countryListView, index, getItemId(index));
                }
            });

            EZCountryCode item = (EZCountryCode) countryCodes.get(position);

            holder.nameText.setText(item.getCountry_name());

            // Wraps the code in "(+" and ")", so a code of "1" is shown as "(+1)".
            String countryCode = "(+";
            countryCode += item.getCountry_code();
            countryCode += ")";

            holder.codeText.setText(countryCode);

            return convertView;
        }

        /**
         * Private, but still reachable from the enclosing activity, which is the only place it is
         * built.
         */
        private CountryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Caches the row's child views so that findViewById runs only when a row is inflated.
         */
        private class ViewHolder {
            private TextView nameText;
            private TextView codeText;
            private RelativeLayout itemLayout;
        }
    }
}
