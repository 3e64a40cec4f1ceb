/*
 * Shows the language picker: one row per language, with a check image on the language code
 * currently saved in preferences. A tap on a row passes that row's code to the inherited
 * changeLanguage, sets AppUtils.languageChanged, opens SettingActivity and finishes this screen.
 * onCreate first colours the status bar from the theme and mirrors the window for right-to-left
 * locales, then calls bindViews. bindViews finds each view, applies the shared typeface, registers
 * this activity as the click listener and ends with showCurrentLanguageCheck, which needs the
 * check fields already assigned. The back key and the switch button also leave for
 * SettingActivity, but they do not change the language.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import i4.PrefsStore;
import i4.ThemeUtils;
import i4.FontManager;
import i4.AppUtils;

/**
 * Implements View.OnClickListener so that a single onClick, switching on the view id, handles
 * every language row; the switch button uses its own listener instead.
 */
public class SwitchLanguageActivity extends NormalBaseActivity implements View.OnClickListener {
    /**
     * Kept as a field like the German and Italian rows, although only bindViews reads it.
     */
    private FrameLayout frenchOption;
    /**
     * One check image per language, assigned in bindViews; showCurrentLanguageCheck sets at most
     * one of them to VISIBLE.
     */
    private ImageView checkEnglish, checkArabic, checkSpanish, checkPortuguese, checkTurkish, checkHindi,
            checkIndonesian, checkFrench, checkItalian, checkGerman, checkRussian, checkHebrew,
            checkPersian, checkUrdu, checkMalay, checkGujarati, checkMarathi,
            checkUzbek, checkBengali;
    private FrameLayout germanOption;
    private FrameLayout italianOption;
    /**
     * Resolved from the pc_horizontal_color theme attribute, falling back to fc_indigo_one, and
     * applied to the status bar in onCreate.
     */
    private int statusBarColor;
    /**
     * Mirrored back icon resolved from the back_mirror_day_night attribute with ic_back as
     * fallback; it is only put on the switch button when the locale is right-to-left.
     */
    private int buttonIconResource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        // Resolved against this activity's theme, while the icon on the next line is resolved
        // against the application instance.
        statusBarColor = ThemeUtils.getThemeColor(this, R.attr.pc_horizontal_color, R.color.fc_indigo_one);
        buttonIconResource = ThemeUtils.getThemeResourceId(EZCallApplication.getInstance(), R.attr.back_mirror_day_night, R.drawable.ic_back);
        // Window styling is wrapped so that any exception is only printed and onCreate still goes
        // on to bind the views.
        try {
            Window window = getWindow();
            // The window must draw the system bar backgrounds, or setStatusBarColor has no visible
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Forces right-to-left direction on the whole decor view when AppUtils reports an RTL
        // locale, so rows and icons mirror whatever the layout attributes say.
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Runs last, after the content view is set, because bindViews looks up views in that
        // layout.
        bindViews();
    }

    /**
     * Unlike openSettings, this path does not override the transition animation, and
     * AppUtils.languageChanged keeps whatever value it had.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns to the settings screen; every key is consumed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(getApplicationContext(), SettingActivity.class);
            startActivity(i);
            // Finishing stops this screen from staying on the back stack underneath the new
            // settings screen.
            finish();
        }
        return true;
    }

    /**
     * Looks up the row, label and check image of each language, gives the labels the FontManager
     * typeface and registers this activity on each row. It must end with showCurrentLanguageCheck,
     * since that reads the check fields assigned here. Each row registered here has a matching
     * case in onClick; a new language needs a row lookup and listener here, a check field, a
     * branch in showCurrentLanguageCheck and a case in onClick.
     */
    private void bindViews() {
        ((FrameLayout) findViewById(R.id.layoutHindi)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.layoutIndonesian)).setOnClickListener(this);

        TextView textViewHindi, textViewIndonesian;
        textViewHindi = (TextView) findViewById(R.id.textViewHindi);
        textViewIndonesian = (TextView) findViewById(R.id.textViewIndonesian);
        checkHindi = (ImageView) findViewById(R.id.imgvwHindiCheck);
        checkIndonesian = (ImageView) findViewById(R.id.imgvwIndonesianCheck);
        TextView textViewMalay = (TextView) findViewById(R.id.textViewMalay);
        TextView textViewGujarati = (TextView) findViewById(R.id.textViewGujarati);
        TextView textViewMarathi = (TextView) findViewById(R.id.textViewMarathi);
        TextView textViewUzbek = (TextView) findViewById(R.id.textViewUzbek);
        TextView textViewBengali = (TextView) findViewById(R.id.textViewBengali);

        FrameLayout layoutEnglish = (FrameLayout) findViewById(R.id.layoutEnglish);
        FrameLayout layoutMalay = (FrameLayout) findViewById(R.id.layoutMalay);
        FrameLayout layoutGujarati = (FrameLayout) findViewById(R.id.layoutGujarati);
        FrameLayout layoutMarathi = (FrameLayout) findViewById(R.id.layoutMarathi);
        FrameLayout layoutUzbek = (FrameLayout) findViewById(R.id.layoutUzbek);
        FrameLayout layoutBengali = (FrameLayout) findViewById(R.id.layoutBengali);
        FrameLayout layoutArabic = (FrameLayout) findViewById(R.id.layoutArabic);
        final TextView textViewEnglish = (TextView) findViewById(R.id.textViewEnglish);
        final TextView textViewArabic = (TextView) findViewById(R.id.textViewArabic);
        checkEnglish = (ImageView) findViewById(R.id.imgvwEnglishCheck);
        checkArabic = (ImageView) findViewById(R.id.imgvwArabicCheck);

        // Spanish, Portuguese and Turkish are wired inline: listener, check image and label
        // typeface are set together for each of them.
        findViewById(R.id.layoutSpanish).setOnClickListener(this);
        checkSpanish = (ImageView) findViewById(R.id.imgvwSpanishCheck);
        ((TextView) findViewById(R.id.textViewSpanish)).setTypeface(FontManager.getTypeface());

        findViewById(R.id.layoutPortuguese).setOnClickListener(this);
        checkPortuguese = (ImageView) findViewById(R.id.imgvwPortugueseCheck);
        ((TextView) findViewById(R.id.textViewPortuguese)).setTypeface(FontManager.getTypeface());

        findViewById(R.id.layoutTurkish).setOnClickListener(this);
        checkTurkish = (ImageView) findViewById(R.id.imgvwTurkishCheck);
        ((TextView) findViewById(R.id.textViewTurkish)).setTypeface(FontManager.getTypeface());

        // The switch button normally keeps its icon from the layout; in a right-to-left locale it
        // gets the mirrored back icon resolved in onCreate.
        MaterialButton button = (MaterialButton) findViewById(R.id.fc_button_switch);
        if (AppUtils.isRtl(getApplicationContext())) {
            button.setIconResource(buttonIconResource);
        }
        // These three rows use the ids frenchOption, germanOption and italianOption rather than
        // the layoutX pattern, and onClick matches on those ids.
        frenchOption = (FrameLayout) findViewById(R.id.frenchOption);
        TextView textViewFrench = (TextView) findViewById(R.id.textViewFrench);
        checkFrench = (ImageView) findViewById(R.id.imgvwFrenchCheck);
        germanOption = (FrameLayout) findViewById(R.id.germanOption);
        TextView textViewGerman = (TextView) findViewById(R.id.textViewGerman);
        checkGerman = (ImageView) findViewById(R.id.imgvwGermanCheck);
        italianOption = (FrameLayout) findViewById(R.id.italianOption);
        TextView textViewItalian = (TextView) findViewById(R.id.textViewItalian);
        checkItalian = (ImageView) findViewById(R.id.imgvwItalianCheck);

        final FrameLayout layoutRussian = (FrameLayout) findViewById(R.id.layoutRussian);
        TextView textViewRussian = (TextView) findViewById(R.id.textViewRussian);
        checkRussian = (ImageView) findViewById(R.id.imgvwRussianCheck);

        FrameLayout layoutHebrew = (FrameLayout) findViewById(R.id.layoutHebrew);
        TextView textViewHebrew = (TextView) findViewById(R.id.textViewHebrew);
        checkHebrew = (ImageView) findViewById(R.id.imgvwHebrewCheck);
        FrameLayout layoutPersian = (FrameLayout) findViewById(R.id.layoutPersian);
        TextView textViewPersian = (TextView) findViewById(R.id.textViewPersian);
        checkPersian = (ImageView) findViewById(R.id.imgvwPersianCheck);
        FrameLayout layoutUrdu = (FrameLayout) findViewById(R.id.layoutUrdu);
        TextView textViewUrdu = (TextView) findViewById(R.id.textViewUrdu);
        checkUrdu = (ImageView) findViewById(R.id.imgvwUrduCheck);
        checkMalay = (ImageView) findViewById(R.id.imgvwMalayCheck);
        checkGujarati = (ImageView) findViewById(R.id.imgvwGujaratiCheck);
        checkMarathi = (ImageView) findViewById(R.id.imgvwMarathiCheck);
        checkUzbek = (ImageView) findViewById(R.id.imgvwUzbekCheck);
        checkBengali = (ImageView) findViewById(R.id.imgvwBengaliCheck);
        // The typeface is fetched once and applied to the remaining labels.
        Typeface typeface = FontManager.getTypeface();
        textViewEnglish.setTypeface(typeface);
        textViewArabic.setTypeface(typeface);
        textViewFrench.setTypeface(typeface);
        textViewGerman.setTypeface(typeface);
        textViewItalian.setTypeface(typeface);
        textViewRussian.setTypeface(typeface);
        textViewHebrew.setTypeface(typeface);
        textViewPersian.setTypeface(typeface);
        textViewUrdu.setTypeface(typeface);
        textViewMalay.setTypeface(typeface);
        textViewGujarati.setTypeface(typeface);
        textViewMarathi.setTypeface(typeface);
        textViewUzbek.setTypeface(typeface);
        textViewBengali.setTypeface(typeface);

        // Registers this activity for the remaining fourteen rows, so every tap on them reaches
        // the onClick switch.
        layoutEnglish.setOnClickListener(this);
        layoutArabic.setOnClickListener(this);
        frenchOption.setOnClickListener(this);
        germanOption.setOnClickListener(this);
        italianOption.setOnClickListener(this);
        layoutRussian.setOnClickListener(this);
        layoutHebrew.setOnClickListener(this);
        layoutPersian.setOnClickListener(this);
        layoutUrdu.setOnClickListener(this);
        layoutMalay.setOnClickListener(this);
        layoutGujarati.setOnClickListener(this);
        layoutMarathi.setOnClickListener(this);
        layoutUzbek.setOnClickListener(this);
        layoutBengali.setOnClickListener(this);
        // The switch button gets its own listener, so it never reaches the language switch in
        // onClick and only returns to settings.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings(view);
            }
        });
        // Must stay after every check image has been assigned, or the branch it takes would call
        // setVisibility on a null field.
        showCurrentLanguageCheck();
    }

    /**
     * Returns to SettingActivity without touching the language; the fade pair replaces the default
     * transition for this exit.
     */
    private void openSettings(View view) {
        Intent i = new Intent(getApplicationContext(), SettingActivity.class);
        startActivity(i);
        finish();
        // Called after startActivity and finish so that the fade animations apply to this
        // transition.
        overridePendingTransition(R.anim.abc_fade_in,
                R.anim.abc_fade_out);
    }

    /**
     * Reads the saved language code and makes the matching check image visible. A null or
     * unrecognised code matches no branch, because each comparison calls equals on the literal,
     * and then no check is shown. The codes here must match those passed to changeLanguage in
     * onClick: Hebrew is stored as "iw" and Indonesian as "in", the legacy codes that
     * java.util.Locale uses. For example, a saved value of "iw" makes only checkHebrew visible.
     */
    private void showCurrentLanguageCheck() {
        String currentLanguage = PrefsStore.getLanguage(getApplicationContext());
        if ("en".equals(currentLanguage)) {
            checkEnglish.setVisibility(View.VISIBLE);
        } else if ("ar".equals(currentLanguage)) {
            checkArabic.setVisibility(View.VISIBLE);
        } else if ("es".equals(currentLanguage)) {
            checkSpanish.setVisibility(View.VISIBLE);
        } else if ("pt".equals(currentLanguage)) {
            checkPortuguese.setVisibility(View.VISIBLE);
        } else if ("tr".equals(currentLanguage)) {
            checkTurkish.setVisibility(View.VISIBLE);
        } else if ("hi".equals(currentLanguage)) {
            checkHindi.setVisibility(View.VISIBLE);
        } else if ("in".equals(currentLanguage)) {
            checkIndonesian.setVisibility(View.VISIBLE);
        } else if ("fr".equals(currentLanguage)) {
            checkFrench.setVisibility(View.VISIBLE);
        } else if ("de".equals(currentLanguage)) {
            checkGerman.setVisibility(View.VISIBLE);
        } else if ("it".equals(currentLanguage)) {
            checkItalian.setVisibility(View.VISIBLE);
        } else if ("ru".equals(currentLanguage)) {
            checkRussian.setVisibility(View.VISIBLE);
        } else if ("iw".equals(currentLanguage)) {
            checkHebrew.setVisibility(View.VISIBLE);
        } else if ("fa".equals(currentLanguage)) {
            checkPersian.setVisibility(View.VISIBLE);
        } else if ("ur".equals(currentLanguage)) {
            checkUrdu.setVisibility(View.VISIBLE);
        } else if ("ms".equals(currentLanguage)) {
            checkMalay.setVisibility(View.VISIBLE);
        } else if ("gu".equals(currentLanguage)) {
            checkGujarati.setVisibility(View.VISIBLE);
        } else if ("mr".equals(currentLanguage)) {
            checkMarathi.setVisibility(View.VISIBLE);
        } else if ("uz".equals(currentLanguage)) {
            checkUzbek.setVisibility(View.VISIBLE);
        } else if ("bn".equals(currentLanguage)) {
            checkBengali.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Maps the tapped row's id to a language code. Each case then runs the same four steps:
     * changeLanguage, set the static flag, start SettingActivity and finish this screen. An id
     * with no case does nothing. For example, a tap on layoutHebrew passes "iw", which
     * showCurrentLanguageCheck recognises on the next visit.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layoutArabic:
                changeLanguage("ar");
                // The flag is set before startActivity, so it already holds true when
                // SettingActivity is created.
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutBengali:
                changeLanguage("bn");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutEnglish:
                changeLanguage("en");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutGujarati:
                changeLanguage("gu");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutHebrew:
                changeLanguage("iw");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutHindi:
                changeLanguage("hi");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutIndonesian:
                // Indonesian uses the legacy code "in" rather than "id", matching the comparison
                // in showCurrentLanguageCheck.
                changeLanguage("in");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutMalay:
                changeLanguage("ms");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutMarathi:
                changeLanguage("mr");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.layoutPersian:
                changeLanguage("fa");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutPortuguese:
                changeLanguage("pt");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutRussian:
                changeLanguage("ru");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutSpanish:
                changeLanguage("es");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutTurkish:
                changeLanguage("tr");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            // These three cases match the rows bound as frenchOption, germanOption and
            // italianOption.
            case R.id.frenchOption:
                changeLanguage("fr");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.germanOption:
                changeLanguage("de");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.italianOption:
                changeLanguage("it");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutUrdu:
                changeLanguage("ur");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.layoutUzbek:
                changeLanguage("uz");
                AppUtils.languageChanged = true;
                intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
