/*
 * Plays one audio source at a time from the path or URL in the start intent, and stops playback
 * when that path is empty. Each play first releases the previous MediaPlayer, then prepares the
 * new one asynchronously and starts it in onPrepared. Completion, errors and setup failures all
 * call release, which leaves mediaPlayer null. That single field is the state shared by every
 * method, and onDestroy releases it as well.
 */
package com.example.risenstapp.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.example.basiclibery.util.LogUtil;

import java.io.IOException;

/**
 * 播放语音文件。startService 时 extra "path" 为本地路径或网络地址：有则播放（替换正在播放的），
 * 无则停止播放。绑定时通过 MusicBinder.getService() 取得本服务。
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";
    public static final String EXTRA_PATH = "path";

    /**
     * Bound clients receive this binder, and getService hands them this instance directly, so it
     * is meant for callers in the same process.
     */
    private final MusicBinder binder = new MusicBinder();
    private MediaPlayer mediaPlayer;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent == null ? null : intent.getStringExtra(EXTRA_PATH);
        if (path == null || "".equals(path)) {
            release();
        } else {
            play(path);
        }
        // Not sticky, so a killed service is not restarted to replay the last path.
        return START_NOT_STICKY;
    }

    private void play(String path) {
        // Releasing first means a new request cuts off the current sound rather than playing over
        // it.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG, "播放出错 " + what + "," + extra);
                release();
                // Returning true marks the error as handled, so the completion listener is not
                // called afterwards.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "无法播放 " + path + " " + e);
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 尚未开始播放
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
