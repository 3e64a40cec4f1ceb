package com.quasavel.whocalledme.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.util.DialUtil;

/**
 * The dial keys (view_keyboard) under the typed number (view_phone_nubmer). Each key adds its
 * character; delete removes the last one ("del"), a long press on it clears all ("del_all").
 * The callback hears every key and every change of the number.
 */
public class CallKeyboardView extends LinearLayout implements View.OnClickListener {
    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_pound};
    private static final String KEYS = "0123456789*#";

    public interface NumberCallBack {
        void onNumberChanged(CharSequence str);

        /** str is the key ("0".."9", "*", "#", "del", "del_all"); formatKeyNum the number as shown. */
        void onKeyClick(String str, String formatKeyNum);
    }

    private final StringBuilder number = new StringBuilder();
    private TextView numberText;
    private NumberCallBack callBack;

    public CallKeyboardView(Context context) {
        this(context, null);
    }

    public CallKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_phone_nubmer, this, true);
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true);
        numberText = findViewById(R.id.phone_number_text);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        View delete = findViewById(R.id.phone_number_delete);
        delete.setOnClickListener(this);
        delete.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                number.setLength(0);
                changed("del_all");
                return true;
            }
        });
    }

    public void setNumberCallBack(NumberCallBack callBack) {
        this.callBack = callBack;
    }

    /** Shows the given number as if it had been typed. */
    public void setNumber(String value) {
        number.setLength(0);
        number.append(value);
        changed("");
    }

    public String getNumber() {
        return number.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_number_delete) {
            if (number.length() > 0) {
                number.setLength(number.length() - 1);
            }
            changed("del");
            return;
        }
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (id == KEY_IDS[i]) {
                number.append(KEYS.charAt(i));
                changed(String.valueOf(KEYS.charAt(i)));
                return;
            }
        }
    }

    private void changed(String key) {
        String formatted = number.length() == 0 ? "" : DialUtil.formatNumber(number.toString());
        if (formatted == null) {
            formatted = number.toString();
        }
        numberText.setText(formatted);
        if (callBack != null) {
            callBack.onKeyClick(key, formatted);
            callBack.onNumberChanged(number);
        }
    }
}
