/*
 * Presents one HomeInfo item taken from the intent extra "homeinfo". A downloaded item of type 2
 * is shown as an image, and one of type 3 as a muted looping video; any other type closes the
 * screen. An item that is not downloaded shows its icon, if it has one, and a download card.
 * Tapping the card starts a FileDownloader task that writes an .mp4 to the app's external files
 * directory, and onDestroy pauses that task by an id rebuilt from the URL and path. A touch-down
 * on the screen slides a panel and the back button, and the video follows the lifecycle: it starts
 * in onResume, pauses in onStop and is released in onDestroy, each time only once it is prepared.
 */
package com.quasavel.whocalledme.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.anim.Animation;
import com.quasavel.whocalledme.anim.AnimationBuilder;
import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.net.api.service.HomeInfoApi;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.CallController;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ImageLoadHelper;
import com.quasavel.whocalledme.util.Logger;
import com.quasavel.whocalledme.util.init.Initializer;
import com.quasavel.whocalledme.view.video.ScalableVideoView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class ResultsActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout slideLayout, selectContactLayout;
    private TextView titleView, detailView, descriptionView;
    private ImageView topIcon, backButton;
    ImageView imageView;
    ScalableVideoView videoView;
    private FrameLayout selectLayout;
    TextView labelView, downloadStatusView;
    /**
     * busy blocks the download_now request and collapsed chooses between expanding and collapsing
     * on touch; neither is changed in this class. pendingPermission is only ever cleared here, in
     * onResume.
     */
    boolean busy = false, collapsed = true, pendingPermission = false;
    /**
     * Horizontal shift in dp applied to the back button when the panel expands. In RTL it becomes
     * -52, so expanding moves the button by -slideOffset: -52 dp in LTR and +52 dp in RTL.
     */
    private int slideOffset = 52;
    private ImageView iconView;
    LinearLayout downloadedLayout;
    CardView downloadCard;
    private TextView infoView;
    ProgressBar progressBar;
    /**
     * animating keeps a second slide from starting while one is running and is set to true here
     * but never cleared in this class. downloading stops the download card from starting a second
     * task.
     */
    boolean animating, downloading = false;
    HomeInfo homeInfo;
    private CallController dataTask;
    private String filePath;
    /**
     * A single listener instance is shared by every download task this screen starts.
     */
    private com.liulishuo.filedownloader.FileDownloadListener downloadListener = new ProgressDownloadListener(this);

    @Override
    protected void initView() {
        // The fullscreen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_results);
        imageView = findViewById(R.id.dataImage);
        videoView = findViewById(R.id.dataView);
        topIcon = findViewById(R.id.topicon);
        titleView = findViewById(R.id.detailtitle);
        detailView = findViewById(R.id.details);
        backButton = findViewById(R.id.back);
        selectLayout = findViewById(R.id.download_now);
        labelView = findViewById(R.id.download_label);
        slideLayout = findViewById(R.id.panelout);
        selectContactLayout = findViewById(R.id.select_contact);
        descriptionView = findViewById(R.id.placeholder);
        iconView = findViewById(R.id.image_down);
        downloadedLayout = findViewById(R.id.layout_downloaded);
        downloadCard = findViewById(R.id.download_card);
        infoView = findViewById(R.id.info_label);
        progressBar = findViewById(R.id.progress);
        downloadStatusView = findViewById(R.id.downloadstatus);
        // The progress bar works on a 0 to 100 scale.
        progressBar.setMax(100);
        Typeface typeface = FontUtil.getTypeface();
        titleView.setTypeface(typeface);
        detailView.setTypeface(typeface);
        labelView.setTypeface(typeface);
        descriptionView.setTypeface(typeface);
        infoView.setTypeface(typeface);
        downloadStatusView.setTypeface(typeface);
        backButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        selectContactLayout.setOnClickListener(this);
        downloadCard.setOnClickListener(this);
        Initializer.init();
    }

    @Override
    protected void loadIntentData() {
        // rtl is read only after the superclass call.
        super.loadIntentData();
        if (rtl) {
            backButton.setRotation(180f);
            slideOffset = -52;
        }
        showHomeInfo();
        MobclickAgent.onEvent(this, "results_show_count");
        // Bobs the arrow icon between +5 and -5 dp in 400 ms cycles, with a repeat count of -1.
        AnimationBuilder animationBuilder = Animation.animate(iconView);
        animationBuilder.dp();
        animationBuilder.translationY(5, -5, 5);
        Animation animation = animationBuilder.build();
        animation.duration(400);
        animation.repeatCount(-1);
        animation.start();
    }

    private void showHomeInfo() {
        // If the extra is missing, nothing is shown and no info request is made.
        homeInfo = (HomeInfo) getIntent().getSerializableExtra("homeinfo");
        if (homeInfo != null) {
            if (homeInfo.isDownloaded()) {
                downloadedLayout.setVisibility(View.VISIBLE);
                downloadCard.setVisibility(View.GONE);

                // Type 2 is treated as an image and type 3 as a video.
                if (homeInfo.getType() == 2) {
                    loadImage(homeInfo);
                    imageView.setVisibility(View.VISIBLE);
                } else if (homeInfo.getType() == 3) {
                    playVideo(homeInfo);
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    // For any other type the method returns before loadHomeInfo, so no request is
                    // made for an item the screen cannot show.
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.right_out);
                    return;
                }
            } else {
                // The icon is loaded only when its URL is neither null nor empty; otherwise the
                // image view keeps its layout visibility.
                if (homeInfo.getDataIconUrl() != null && !"".equals(homeInfo.getDataIconUrl())) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoadHelper.load(this, homeInfo.getDataIconUrl(), imageView);
                }
                downloadedLayout.setVisibility(View.GONE);
                downloadCard.setVisibility(View.VISIBLE);
            }
            // Runs for both downloaded and not-downloaded items, after their views are set up.
            HomeInfoApi.loadHomeInfo(homeInfo, new HomeInfoCallback(this));
        }
    }

    private void playVideo(HomeInfo homeInfo) {
        try {
            // If setting the source fails, the error is printed and the screen closes, as for an
            // unsupported type.
            videoView.setDataSource(this, Uri.parse(homeInfo.getPath()));
            // Muted and looping. Playback starts only in onResume, once isPrepared reports true.
            videoView.setVolume(0, 0);
            videoView.setLooping(true);
            videoView.prepareAsync(new VideoPreparedListener2(this));
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.right_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.right_out);
                break;
            case R.id.download_now:
                // A tap does nothing while busy is set or when no item was passed.
                if (homeInfo != null && !busy) {
                    HomeInfoApi.loadDownloadInfo(homeInfo, new DownloadInfoCallback(this));
                }
                break;
            case R.id.download_card:
                // downloading is set right after the task starts, so repeated taps do nothing. It
                // is never reset here, so a second download needs a new screen.
                if (!downloading) {
                    startDownload(homeInfo.getDataUrl());
                    downloading = true;
                    downloadStatusView.setText(this.getString(R.string.downloading));
                    progressBar.setVisibility(View.VISIBLE);
                    downloadStatusView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.select_contact:
                Intent intent = new Intent(ResultsActivity.this, SelectContactActivity.class);
                intent.putExtra(SelectContactActivity.LIST_KEY, homeInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.right_out);
                break;
        }
    }

    private void startDownload(String url) {
        // The file name is built as name, underscore, data id and ".mp4" before encoding. For
        // example, a name of "Rain" and an id of 7 give "Rain_7.mp4", which is then passed to
        // encodeFileName.
        String name = AppUtil.encodeFileName(homeInfo.getName() + '_'
                + homeInfo.getDataId() + ".mp4");
        // getExternalFilesDir can return null when external storage is unavailable. In that case
        // the path falls back to the root of shared external storage.
        File filesDir = getExternalFilesDir("");
        if (filesDir != null) {
            filePath = filesDir.getPath() + "/" + name;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/" + name;
        }
        if (Logger.DEBUG) {
            Logger.d("dev", "filePath: " + filePath);
            Logger.d("dev", "url: " + url);
        }
        com.liulishuo.filedownloader.BaseDownloadTask task = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url);
        task.setPath(filePath);
        // homeInfo is stored under tag key 0 so the shared listener can tell which item a callback
        // belongs to.
        task.setTag(0, homeInfo);
        task.setListener(downloadListener);
        // Progress callbacks come at most 8 times per task and at least 1000 ms apart. Failures
        // are retried automatically up to 1000 times.
        task.setCallbackProgressTimes(8);
        task.setAutoRetryTimes(1000);
        task.setCallbackProgressMinInterval(1000);
        task.start();
        MobclickAgent.onEvent(this, "data_download_start");
        com.flurry.android.FlurryAgent.logEvent("data_download_start");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeInfo != null) {
            // Only a prepared video is stopped and released. Errors while doing so are printed and
            // ignored, and the field is cleared afterwards.
            if (homeInfo.getType() == 3 && videoView != null && videoView.isPrepared()) {
                try {
                    videoView.stop();
                    videoView.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoView = null;
            }
            // filePath is set only by startDownload, so only a download started on this screen is
            // paused.
            if (filePath != null && homeInfo.getDataUrl() != null) {
                pauseDownload(homeInfo.getDataUrl(), filePath);
            }
        }
        if (dataTask != null) {
            dataTask.release();
            throw null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the looping video when the screen returns to the foreground.
        if (homeInfo != null && homeInfo.getType() == 3 && videoView != null && videoView.isPrepared()) {
            videoView.start();
        }
        // On API 21 and above the flag is cleared once AppUtil reports the permission is granted;
        // otherwise it stays set.
        if (pendingPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppUtil.hasPermission(getApplicationContext())) {
                pendingPermission = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses rather than releases the video, so onResume can start it again.
        if (homeInfo != null && homeInfo.getType() == 3 && videoView != null && videoView.isPrepared()) {
            videoView.pause();
        }
    }

    private void loadImage(HomeInfo homeInfo) {
        ImageLoadHelper.load(this, homeInfo.getPath(), imageView);
    }

    /**
     * Slides the panel from 0 to 108 dp down and, at the same time, moves the back button from 0
     * to -slideOffset over 300 ms. In LTR that moves the button from 0 to -52 dp. The call is
     * skipped while another slide is running.
     */
    private void expandPanel() {
        if (!animating) {
            animating = true;
            AnimationBuilder animationBuilder = Animation.animate(slideLayout);
            animationBuilder.dp();
            animationBuilder.translationY(0, 108);
            AnimationBuilder animationBuilder2 = animationBuilder.andAnimate(backButton);
            animationBuilder2.dp();
            animationBuilder2.translationX(0, -slideOffset);
            Animation animation = animationBuilder2.build();
            animation.duration(300);
            animation.onStop(new ExpandEndListener(this));
            animation.start();
        }
    }

    /**
     * The reverse of expandPanel: the panel goes from 108 dp back to 0 and the back button from
     * -slideOffset back to 0.
     */
    private void collapsePanel() {
        if (!animating) {
            animating = true;
            AnimationBuilder animationBuilder = Animation.animate(slideLayout);
            animationBuilder.dp();
            animationBuilder.translationY(108, 0);
            AnimationBuilder animationBuilder2 = animationBuilder.andAnimate(backButton);
            animationBuilder2.dp();
            animationBuilder2.translationX(-slideOffset, 0);
            Animation animation = animationBuilder2.build();
            animation.duration(300);
            animation.onStop(new CollapseEndListener(this));
            animation.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int motionEvent = event.getAction();
        if (motionEvent == MotionEvent.ACTION_DOWN) {
            if (collapsed) {
                expandPanel();
            } else {
                collapsePanel();
            }
        }

        return super.onTouchEvent(event);
    }

    private void pauseDownload(String url, String path) {
        // The id is rebuilt from the same URL and path given to the task in startDownload, so it
        // refers to that same download.
        int id = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(url, path);
        com.liulishuo.filedownloader.FileDownloader.getImpl().pause(id);
    }
}
