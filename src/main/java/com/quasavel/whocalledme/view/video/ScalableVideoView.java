package com.quasavel.whocalledme.view.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video file in a TextureView through a MediaPlayer: the theme screens set the source,
 * mute it, loop it and start it once prepared.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private Surface videoSurface;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (isAvailable()) {
                attachSurface(getSurfaceTexture());
            }
        }
        return mediaPlayer;
    }

    private void attachSurface(SurfaceTexture texture) {
        if (videoSurface != null) {
            videoSurface.release();
        }
        videoSurface = new Surface(texture);
        mediaPlayer.setSurface(videoSurface);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        prepared = false;
        player().reset();
        player().setDataSource(context, uri);
    }

    public void setVolume(float left, float right) {
        player().setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        player().setLooping(looping);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player().setOnErrorListener(listener);
    }

    /** Prepares at once; the listener is called when done. */
    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException {
        player().setOnPreparedListener(onPrepared(listener));
        player().prepare();
    }

    /** Prepares in the background; the listener is called when done. */
    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        player().setOnPreparedListener(onPrepared(listener));
        player().prepareAsync();
    }

    private MediaPlayer.OnPreparedListener onPrepared(final MediaPlayer.OnPreparedListener listener) {
        return new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                listener.onPrepared(mp);
            }
        };
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void start() {
        player().start();
    }

    public void pause() {
        player().pause();
    }

    public void stop() {
        player().stop();
    }

    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) {
            attachSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
