/*
 * Lets a signed-in user enter a name, an email and an optional photo for the number passed in the
 * "phone_number" extra, then submits them. Two TextWatchers copy the inputs into userName and
 * userEmail and restyle the underlines, icons and save button. onClick sends the data through
 * RectifyApi with needDelete "0", but only when both fields are filled and the email contains "@".
 * It also uploads the photo when photoPath is set. The photo comes either from the camera (request
 * 161, written to photoFile) or from the gallery (request 160), each behind a permission request.
 * onActivityResult fills selectedPhotoUri and photoPath and shows the image. A reply of exactly
 * "1" switches the form into a read-only saved state.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.b_2;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.SearchInputView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import i4.AppUtils;
import i4.Analytics;
import i4.BatteryUtil;
import i4.DebugLog;
import i4.FontManager;
import i4.ImagePicker;
import i4.ThemeUtils;

import i9.AppInitializer;

import j4.ConnectivityHelper;

import y3.PhotoUploader;
import y3.RectifyApi;
import y3.RectifyCallback;

import java.io.File;

public class ManageDataActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * These are theme-resolved underline colours: active while a field has text, inactive when it
     * is empty.
     */
    private int activeColor;
    private int inactiveColor;
    private int placeholderRes;
    /**
     * updateSaveButton chooses between these save-button backgrounds: filled when both name and
     * email are non-empty, empty otherwise.
     */
    private int filledBackgroundRes;
    private int emptyBackgroundRes;

    private LinearLayout successLayout;

    /**
     * This is the camera's output target: a file Uri for photoFile, or on API 24 and above a
     * FileProvider content Uri for the same file.
     */
    private Uri photoUri;
    /**
     * This Uri is shown in photoView and passed to PhotoUploader; for the camera it is a file Uri,
     * for the gallery the Uri the picker returned.
     */
    private Uri selectedPhotoUri;
    private ImageView photoView;
    private ImageView emailValidIcon;
    private ImageView emailClearIcon;

    private SearchInputView emailInput;
    private SearchInputView nameInput;
    private SearchInputView phoneInput;

    private AlertDialog loadingDialog;
    private FrameLayout saveButton;

    /**
     * This is a single fixed file in the app-specific external files directory, and every camera
     * capture targets it.
     */
    final private File photoFile = new File(EZCallApplication.getInstance()
            .getExternalFilesDir("") + "/photo.jpg");

    /**
     * True until the first onResume, which uses it to focus the name field only once.
     */
    private boolean firstResume;
    /**
     * This is the filesystem path of the chosen photo, set only in onActivityResult; a non-null
     * value means the photo is uploaded on save.
     */
    private String photoPath;
    private ImageView clearNameButton;
    private View nameUnderline;
    private FrameLayout resultContainer;
    private TextView statusText;
    private View emailUnderline;
    private String phoneNumber;
    /**
     * userEmail and userName stay null until the first text change, then mirror the fields on
     * every edit.
     */
    private String userEmail;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_info);

        this.firstResume = true;
        ImageView backImageView = findViewById(R.id.modify_info_title_back);
        this.photoView = findViewById(R.id.modify_info_photo);
        TextView titleTextView = findViewById(R.id.modify_info_title);
        this.nameInput = findViewById(R.id.modify_info_name);
        this.clearNameButton = findViewById(R.id.ic_clear_name_input);
        this.nameUnderline = findViewById(R.id.modify_info_name_underline);
        this.statusText = findViewById(R.id.modify_info_text_status);
        this.resultContainer = findViewById(R.id.result_container);
        this.phoneInput = findViewById(R.id.modify_info_phone);
        findViewById(R.id.modify_info_phone_underline);
        TextView photoTextView = findViewById(R.id.modify_info_tv_phone);
        this.emailInput = findViewById(R.id.modify_info_email);
        this.emailValidIcon = findViewById(R.id.ic_email_valid);
        this.emailClearIcon = findViewById(R.id.ic_clear_email_input);
        this.emailUnderline = findViewById(R.id.modify_info_email_underline);
        this.saveButton = findViewById(R.id.modify_info_save_layout);
        TextView emailTextView = findViewById(R.id.modify_info_tv_email);
        this.successLayout = findViewById(R.id.result_layout);
        TextView saveLabel = findViewById(R.id.modify_info_save_label);
        TextView footerText = findViewById(R.id.footer_text);
        Typeface typeface = FontManager.getTypeface();
        titleTextView.setTypeface(typeface);
        this.nameInput.setTypeface(typeface);
        this.statusText.setTypeface(typeface);
        this.phoneInput.setTypeface(typeface);
        photoTextView.setTypeface(typeface);
        this.emailInput.setTypeface(typeface);
        emailTextView.setTypeface(typeface);
        saveLabel.setTypeface(typeface);
        footerText.setTypeface(typeface);

        backImageView.setOnClickListener(this);
        this.photoView.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);

        this.inactiveColor = ThemeUtils.resolveColor(this, R.attr.colorAccent, R.color.divider_color);
        this.activeColor = ThemeUtils.resolveColor(this, R.attr.activeSwitchColor, R.color.progress_final);
        this.emptyBackgroundRes = ThemeUtils.resolveDrawable(this, R.attr.emptyInputBackground, R.drawable.empty_input_bg);
        this.filledBackgroundRes = ThemeUtils.resolveDrawable(this, R.attr.filledInputBackground, R.drawable.input_edittext_bg);
        this.placeholderRes = ThemeUtils.resolveDrawable(this, R.attr.placeholderRes, R.drawable.photo_selector);

        this.nameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ManageDataActivity.this.userName = s.toString();
                // A non-empty name highlights the underline and shows the clear button; clearing
                // the name reverts both.
                if (!"".equals(ManageDataActivity.this.userName)) {
                    ManageDataActivity.this.nameUnderline.setBackgroundColor(ManageDataActivity.this.activeColor);
                    ManageDataActivity.this.clearNameButton.setVisibility(View.VISIBLE);
                } else {
                    ManageDataActivity.this.nameUnderline.setBackgroundColor(ManageDataActivity.this.inactiveColor);
                    ManageDataActivity.this.clearNameButton.setVisibility(View.GONE);
                }
                updateSaveButton();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.emailInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ManageDataActivity.this.userEmail = s.toString();
                if (!"".equals(ManageDataActivity.this.userEmail)) {
                    ManageDataActivity.this.emailUnderline.setBackgroundColor(ManageDataActivity.this.activeColor);
                    // The only validity check is the presence of "@": with it the valid icon
                    // shows, without it the clear icon shows, and an empty field hides both.
                    if (ManageDataActivity.this.userEmail.contains("@")) {
                        ManageDataActivity.this.emailValidIcon.setVisibility(View.VISIBLE);
                        ManageDataActivity.this.emailClearIcon.setVisibility(View.GONE);
                    } else {
                        ManageDataActivity.this.emailValidIcon.setVisibility(View.GONE);
                        ManageDataActivity.this.emailClearIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    ManageDataActivity.this.emailUnderline.setBackgroundColor(ManageDataActivity.this.inactiveColor);
                    ManageDataActivity.this.emailValidIcon.setVisibility(View.GONE);
                    ManageDataActivity.this.emailClearIcon.setVisibility(View.GONE);
                }
                updateSaveButton();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        AppInitializer.init(getApplicationContext());

        this.phoneNumber = getIntent().getStringExtra("phone_number");
        // If the extra is missing, a fixed number is used so that formatting and submitting still
        // have a value.
        if (this.phoneNumber == null) {
            this.phoneNumber = "+15555550100";
        }
        this.phoneInput.setText(BatteryUtil.formatPhoneNumber(this.phoneNumber));
    }

    private void updateSaveButton() {
        // This is only visual. The real guard in onClick also requires "@" in the email, so a save
        // button that looks filled can still ignore a click.
        if (this.userEmail == null || "".equals(this.userEmail) || this.userName == null || "".equals(this.userName))
            this.saveButton.setBackgroundResource(this.emptyBackgroundRes);
        else
            this.saveButton.setBackgroundResource(this.filledBackgroundRes);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.modify_info_title_back)
            closeActivity();
        else if (view.getId() == R.id.modify_info_photo) {
            hideKeyboard();
            showPhotoChoiceDialog(this);
        } else if (view.getId() == R.id.modify_info_save_layout && this.userName != null && !"".equals(this.userName) && this.userEmail != null && !"".equals(this.userEmail) && this.userEmail.contains("@")) {
            hideKeyboard();
            // Without a network, only a toast is shown and nothing is submitted or uploaded.
            if (AppUtils.hasNetwork(getApplicationContext())) {
                showLoadingDialog(this);
                Analytics.getInstance().logEvent("rectifydatasave");
                String needDelete = "0";
                // needDelete "0" marks an edit, as opposed to the "1" that ManageActivity sends
                // for a delete.
                RectifyApi.submit(phoneNumber, userName, userEmail, needDelete, new RectifyCallback() {
                    @Override
                    public void onResult(String result) {
                        onSaveResult(result);
                    }
                });
                if (null != photoPath) {
                    // The upload starts alongside the submit rather than after it. Its outcome is
                    // only logged and does not affect the saved state.
                    PhotoUploader.upload(phoneNumber, selectedPhotoUri, photoPath, (isUploadSuccess,isTooBig) -> logUploadResult(isUploadSuccess, isTooBig));
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void logUploadResult(boolean isUploadSuccess, boolean isTooBig){
        if (DebugLog.enabled) {
            DebugLog.log("manageNumber", "isUploadSuccess:" + isUploadSuccess + " isTooBig:" + isTooBig);
        }
    }

    /**
     * Dismisses the loading dialog first. Only the exact string "1" counts as success; anything
     * else, including null, shows an error toast and leaves the form editable.
     */
    private void onSaveResult(String result){
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        final boolean isSubmitSuccess = "1".equals(result);
        if (isSubmitSuccess) {
            Analytics.getInstance().logEvent("rectifydatasavesuccessfuly");
            showSavedState();
        } else {
            Toast.makeText(this, EZCallApplication.getInstance().getResources().getString(R.string.manage_number_error_full), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Locks the form: it hides save, shows the result views, makes all three inputs non-focusable
     * and makes the photo unclickable. It shows the placeholder when no photo was chosen. Any
     * exception is printed.
     */
    private void showSavedState() {
        try {
            this.successLayout.setVisibility(View.VISIBLE);
            this.saveButton.setVisibility(View.GONE);
            this.resultContainer.setVisibility(View.VISIBLE);
            this.nameInput.setCursorVisible(false);
            this.emailInput.setCursorVisible(false);
            this.nameInput.setFocusable(false);
            this.nameInput.setFocusableInTouchMode(false);
            this.phoneInput.setFocusable(false);
            this.phoneInput.setFocusableInTouchMode(false);
            this.emailInput.setFocusable(false);
            this.emailInput.setFocusableInTouchMode(false);
            this.statusText.setVisibility(View.VISIBLE);
            this.emailValidIcon.setVisibility(View.GONE);
            this.emailClearIcon.setVisibility(View.GONE);
            this.clearNameButton.setVisibility(View.GONE);
            this.photoView.setClickable(false);
            if (null == photoPath || "".equals(photoPath)) {
                this.photoView.setImageResource(this.placeholderRes);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by the user. A Handler on the calling thread's looper
     * dismisses it after 5000 ms even if no reply has arrived, and onSaveResult may dismiss it
     * earlier.
     */
    private void showLoadingDialog(ManageDataActivity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_manage_number_loading, null);
        loadingDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        if (loadingDialog != null) {
            if (loadingDialog.getWindow() != null)
                loadingDialog.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismissLoading();
                }
            }, 5000L);
        }
    }

    /**
     * Checking isShowing avoids dismissing again a dialog that onSaveResult already closed.
     */
    private void dismissLoading() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Camera result: the image is in photoFile, so its file Uri and path are used and the
            // returned Intent is ignored.
            if (requestCode == 161) {
                Uri fileUri = Uri.fromFile(photoFile);
                this.selectedPhotoUri = fileUri;
                loadPhoto(this.selectedPhotoUri);
                if (DebugLog.enabled) {
                    DebugLog.log("manageNumber", "photo_path:" + fileUri.getPath());
                }

                this.photoPath = fileUri.getPath();
            } else if (requestCode == 160) {
                // Gallery result: this needs mounted external storage and non-null data. The
                // picker's Uri is shown and later uploaded, while the path from
                // ImagePicker.getPathFromUri becomes photoPath. Example: "/storage/a.jpg" parses
                // to a Uri whose getPath is again "/storage/a.jpg".
                if (isSdCardMounted()) {
                    if (data != null) {
                        Uri uri = data.getData();
                        String filePath = ImagePicker.getPathFromUri(this, uri);
                        Uri fileUri = Uri.parse(filePath);
                        String path = fileUri.getPath();
                        this.selectedPhotoUri = uri;
                        loadPhoto(uri);
                        if (DebugLog.enabled) {
                            DebugLog.log("manageNumber", "photo_path:" + path);
                        }

                        this.photoPath = path;
                    }
                } else {
                    Toast.makeText(this, "Has no SD card!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void loadPhoto(Uri photo) {
        b_2.u(this.getApplicationContext())
                .p(photo)
                .U(R.drawable.photo_selector)
                .i(2131230850)
                .d()
                .x0(this.photoView);
    }

    /**
     * The chooser can be closed with back or by tapping outside it. Each option starts its own
     * flow and then dismisses the dialog.
     */
    private void showPhotoChoiceDialog(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_photo_source, null);
        TextView title = dialogView.findViewById(R.id.distort_title);
        TextView takePhoto = dialogView.findViewById(R.id.take_camera);
        TextView getPhoto = dialogView.findViewById(R.id.select_picture);
        FrameLayout fl_take = dialogView.findViewById(R.id.fl_take_camera);
        FrameLayout fl_get = dialogView.findViewById(R.id.fl_select_picture);
        Typeface typeface = FontManager.getTypeface();
        title.setTypeface(typeface);
        takePhoto.setTypeface(typeface);
        getPhoto.setTypeface(typeface);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(true)
                .create();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.show();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
        }

        // These listeners are attached even when the dialog has no window and was not shown.
        fl_take.setOnClickListener((v) -> onTakePhotoClick(dialog, v));
        fl_get.setOnClickListener((v) -> onPickPhotoClick(dialog, v));
    }

    private void onTakePhotoClick(AlertDialog dialog, View view){
        takePhoto();
        if (dialog != null)
            dialog.dismiss();
    }

    private void onPickPhotoClick(AlertDialog dialog, View view){
        pickPhoto();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The gallery opens with request code 160 only after the storage permission callback reports
     * it was granted.
     */
    public void pickPhoto() {
        ConnectivityHelper.requestStoragePermission(this, new ConnectivityHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (DebugLog.enabled) {
                    DebugLog.log("manageNumber", "开启了权限");
                }

                ImagePicker.openGallery(ManageDataActivity.this, 160);
            }
        });

    }

    //键盘隐藏
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE); //隐藏软键盘
            imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //键盘显示
    public void showKeyboard(SearchInputView edittext) {
        // Focus is re-enabled before requesting it, because showSavedState turns focusability off.
        try {
            edittext.setFocusable(true);
            edittext.setFocusableInTouchMode(true);
            edittext.requestFocus();
            InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE); //显示软键盘
            manager.showSoftInput(edittext, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only or absent external storage returns false.
     */
    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Runs once camera permission is granted, and needs mounted storage. From API 24, a file Uri
     * handed to another app raises FileUriExposedException, so a FileProvider content Uri for
     * photoFile replaces it. The camera result comes back as request 161.
     */
    public void takePhoto() {
        ConnectivityHelper.requestCameraPermission(this, new ConnectivityHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (DebugLog.enabled) {
                    DebugLog.log("manageNumber", "开启了权限");
                }

                if (isSdCardMounted()) {
                    ManageDataActivity.this.photoUri = Uri.fromFile(photoFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ManageDataActivity.this.photoUri = FileProvider.getUriForFile(ManageDataActivity.this, "com.quasavel.whocalledme.start.MessageBoxListActivity.provider", photoFile);
                    }

                    ImagePicker.openCamera(ManageDataActivity.this, photoUri, 161);
                } else {
                    Toast.makeText(ManageDataActivity.this, "Has no SD card!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void closeActivity() {
        this.finish();
        overridePendingTransition(0x7f010028, 0x7f010029);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume schedules the focus, 500 ms later, so returning from the camera or
        // gallery does not reopen the keyboard.
        if (firstResume) {
            firstResume = false;
            nameInput.postDelayed(() -> focusNameInput(), 500);
        }
    }

    private void focusNameInput(){
        showKeyboard(nameInput);
    }
}
