/*
 * Shows a language picker with fourteen rows, each made of a FrameLayout, a TextView label and a
 * check ImageView. setupViews binds every row and routes its click to onClick, then
 * showSelectedLanguage makes visible the check for the code returned by
 * QuasaVelPrefs.getSwitchLanguage. A row click passes that row's code to changeLanguage, sets
 * AppUtils.languageChanged and returns to SettingActivity, finishing this screen. The back key and
 * the on-screen back button also return to SettingActivity, and on right-to-left locales the
 * window and the back icon are mirrored.
 */
package com.quasavel.whocalledme.start;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;

/**
 * changeLanguage is not declared here, so it comes from NormalBaseActivity; this class also acts
 * as the click listener for all fourteen language rows.
 */
public class SwitchLanguageActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * On RTL locales its drawable is replaced with ic_action_return_icon, and it has its own
     * listener instead of going through onClick.
     */
    private LImageButton ibBack;

    /**
     * Each language has a label, a row frame and a check mark, matched by the language word in
     * their view ids; the fields stay null until setupViews runs.
     */
    private TextView tvEnglish, tvTurkish, tvSpanish, tvArabic, tvPortuguese, tvHindi, tvIndonesian, tvFrench, tvGerman, tvItalian, tvRussian, tvHebrew, tvPersian, tvUrdu;

    private FrameLayout flEnglish, flArabic, flPortuguese, flTurkish, flSpanish, flHindi, flIndonesian, flFrench, flGerman, flItalian, flRussian, flHebrew, flPersian, flUrdu;

    private ImageView imgEnglish, imgArabic, imgPortuguese, imgTurkish, imgSpanish, imgHindi, imgIndonesian, imgFrench, imgGerman, imgItalian, imgRussian, imgHebrew, imgPersian, imgUrdu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_language_activity);
        // When AppUtils.isRtl is true, the decor view's direction is forced to RTL, so the whole
        // layout mirrors, not just text.
        if (com.quasavel.whocalledme.util.AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Runs after setContentView because every findViewById inside reads from
        // switch_language_activity.
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts a new SettingActivity and finishes, without the fade that the
        // on-screen back button applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(),SettingActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }

    /**
     * Binding order is not grouped by language, but every field must be assigned before
     * showSelectedLanguage at the end dereferences the img fields.
     */
    private void setupViews() {
        flHindi = findViewById(R.id.fl_switch_language_hindi);
        flHindi.setOnClickListener(this);
        flIndonesian = findViewById(R.id.fl_switch_language_indonesian);
        flIndonesian.setOnClickListener(this);

        // The Hindi and Indonesian labels are bound but never given the FontUtil typeface, so they
        // keep whatever the layout defines.
        tvHindi = findViewById(R.id.tv_switch_language_hindi);
        tvIndonesian = findViewById(R.id.tv_switch_language_indonesian);

        imgHindi = findViewById(R.id.img_switch_language_hindi_check);
        imgIndonesian = findViewById(R.id.img_switch_language_indonesian_check);
        flEnglish = findViewById(R.id.fl_switch_language_english);
        flArabic = findViewById(R.id.fl_switch_language_arabic);

        tvEnglish = findViewById(R.id.tv_switch_language_english);
        tvArabic = findViewById(R.id.tv_switch_language_arabic);

        imgEnglish = findViewById(R.id.img_switch_language_english_check);
        imgArabic = findViewById(R.id.img_switch_language_arabic_check);

        flSpanish = findViewById(R.id.fl_switch_language_spanish);
        imgSpanish = findViewById(R.id.img_switch_language_spanish_check);
        tvSpanish = findViewById(R.id.tv_switch_language_spanish);
        // Spanish, Portuguese and Turkish get the typeface as they are bound; nine more labels get
        // it together further down.
        tvSpanish.setTypeface(FontUtil.getTypeface());
        flSpanish.setOnClickListener(this);


        flPortuguese = findViewById(R.id.fl_switch_language_portuguese);
        imgPortuguese = findViewById(R.id.img_switch_language_portuguese_check);
        tvPortuguese = findViewById(R.id.tv_switch_language_portuguese);
        tvPortuguese.setTypeface(FontUtil.getTypeface());
        flPortuguese.setOnClickListener(this);

        flTurkish = findViewById(R.id.fl_switch_language_turkish);
        imgTurkish = findViewById(R.id.img_switch_language_turkish_check);
        tvTurkish = findViewById(R.id.tv_switch_language_turkish);
        tvTurkish.setTypeface(FontUtil.getTypeface());
        flTurkish.setOnClickListener(this);

        ibBack = findViewById(R.id.ib_switch_language_back);
        // Only RTL locales swap the back icon; otherwise the layout's own drawable stays.
        if (AppUtils.isRtl(getApplicationContext())) {
            ibBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_return_icon));
        }

        flFrench = findViewById(R.id.fl_switch_language_french);
        tvFrench = findViewById(R.id.tv_switch_language_french);
        imgFrench = findViewById(R.id.img_switch_language_french_check);

        flGerman = findViewById(R.id.fl_switch_language_german);
        tvGerman = findViewById(R.id.tv_switch_language_german);
        imgGerman = findViewById(R.id.img_switch_language_german_check);

        flItalian = findViewById(R.id.fl_switch_language_italian);
        tvItalian = findViewById(R.id.tv_switch_language_italian);
        imgItalian = findViewById(R.id.img_switch_language_italian_check);

        flRussian = findViewById(R.id.fl_switch_language_russian);
        tvRussian = findViewById(R.id.tv_switch_language_russian);
        imgRussian = findViewById(R.id.img_switch_language_russian_check);

        flHebrew = findViewById(R.id.fl_switch_language_hebrew);
        tvHebrew = findViewById(R.id.tv_switch_language_hebrew);
        imgHebrew = findViewById(R.id.img_switch_language_hebrew_check);

        flPersian = findViewById(R.id.fl_switch_language_persian);
        tvPersian = findViewById(R.id.tv_switch_language_persian);
        imgPersian = findViewById(R.id.img_switch_language_persian_check);

        flUrdu = findViewById(R.id.fl_switch_language_urdu);
        tvUrdu = findViewById(R.id.tv_switch_language_urdu);
        imgUrdu = findViewById(R.id.img_switch_language_urdu_check);

        // The typeface is fetched once and shared by the nine remaining labels, giving twelve
        // styled labels in all.
        Typeface font = FontUtil.getTypeface();
        tvEnglish.setTypeface(font);
        tvArabic.setTypeface(font);
        tvFrench.setTypeface(font);
        tvGerman.setTypeface(font);
        tvItalian.setTypeface(font);
        tvRussian.setTypeface(font);
        tvHebrew.setTypeface(font);
        tvPersian.setTypeface(font);
        tvUrdu.setTypeface(font);

        // These nine rows, plus the five registered above, reach onClick, which tells them apart
        // by view id.
        flEnglish.setOnClickListener(this);
        flArabic.setOnClickListener(this);
        flFrench.setOnClickListener(this);
        flGerman.setOnClickListener(this);
        flItalian.setOnClickListener(this);
        flRussian.setOnClickListener(this);
        flHebrew.setOnClickListener(this);
        flPersian.setOnClickListener(this);
        flUrdu.setOnClickListener(this);
        // Starts a new SettingActivity before finishing, then applies a fade, so leaving this way
        // looks the same as choosing a language but without a language change.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
            }
        });

        // Called last because it reads the img fields bound above.
        showSelectedLanguage();
    }

    /**
     * Tests the stored code against each of the fourteen codes in turn and makes at most one check
     * visible; an unmatched code leaves every check as the layout set it. For example, a stored
     * "iw" reveals only imgHebrew.
     */
    private void showSelectedLanguage() {
        String language = QuasaVelPrefs.getSwitchLanguage(getApplicationContext());
        if (language.equals("en")) {
            imgEnglish.setVisibility(View.VISIBLE);
        } else if (language.equals("ar")) {
            imgArabic.setVisibility(View.VISIBLE);
        } else if (language.equals("es")) {
            imgSpanish.setVisibility(View.VISIBLE);
        } else if (language.equals("pt")) {
            imgPortuguese.setVisibility(View.VISIBLE);
        } else if (language.equals("tr")) {
            imgTurkish.setVisibility(View.VISIBLE);
        } else if (language.equals("hi")) {
            imgHindi.setVisibility(View.VISIBLE);
        } else if (language.equals("in")) {
            imgIndonesian.setVisibility(View.VISIBLE);
        } else if (language.equals("fr")) {
            imgFrench.setVisibility(View.VISIBLE);
        } else if (language.equals("de")) {
            imgGerman.setVisibility(View.VISIBLE);
        } else if (language.equals("it")) {
            imgItalian.setVisibility(View.VISIBLE);
        } else if (language.equals("ru")) {
            imgRussian.setVisibility(View.VISIBLE);
        } else if (language.equals("iw")) {
            imgHebrew.setVisibility(View.VISIBLE);
        } else if (language.equals("fa")) {
            imgPersian.setVisibility(View.VISIBLE);
        } else if (language.equals("ur")) {
            imgUrdu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each case calls changeLanguage with its row's code, sets the static AppUtils.languageChanged
     * flag, starts SettingActivity and finishes. The change is requested before the new
     * SettingActivity is created, and the codes here match the ones showSelectedLanguage tests
     * for.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_switch_language_portuguese:
                changeLanguage("pt");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;

            case R.id.fl_switch_language_turkish:
                changeLanguage("tr");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;

            case R.id.fl_switch_language_spanish:
                changeLanguage("es");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;

            case R.id.fl_switch_language_arabic:
                changeLanguage("ar");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_english:
                changeLanguage("en");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_hindi:
                changeLanguage("hi");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_indonesian:
                // Passes the legacy "in" code rather than "id", matching the check in
                // showSelectedLanguage.
                changeLanguage("in");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_french:
                changeLanguage("fr");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_german:
                changeLanguage("de");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_italian:
                changeLanguage("it");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_russian:
                changeLanguage("ru");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_hebrew:
                // Passes the legacy "iw" code rather than "he", matching the check in
                // showSelectedLanguage.
                changeLanguage("iw");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_persian:
                changeLanguage("fa");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            case R.id.fl_switch_language_urdu:
                changeLanguage("ur");
                AppUtils.languageChanged = true;
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finish();
                break;
            // Any other view id is ignored; the back button never arrives here because it has its
            // own listener.
            default:
                break;
        }
    }
}
