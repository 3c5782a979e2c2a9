/*
 * Plays one sound resource at a time through a single MediaPlayer held by a process-wide
 * singleton. The first getInstance call stores the application context that startPlay needs, and
 * later calls ignore their argument. startPlay always stops and releases any current player before
 * creating the next one. A non-looping sound releases its player when it completes.
 */
package com.lanberen.itooth.common;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayManager {

    private static volatile MediaPlayManager manager=null;
    MediaPlayer player=null;
    static Context context;

    public static MediaPlayManager getInstance(Context context) {
        if (manager==null) {
            synchronized (MediaPlayManager.class) {
                if (manager==null) {
                    manager=new MediaPlayManager();
                    MediaPlayManager.context=context.getApplicationContext();
                }
            }
        }
        return manager;
    }

    public void startPlay(int resourceId, final boolean isLooping) {
        stopPlay();
        // If create returns null, the next call throws, and the catch block resets the state
        // through stopPlay.
        player = MediaPlayer.create(context, resourceId);
        try {
            player.setLooping(isLooping);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 如果未启用循环播放，则直接停止播放
                    if (!isLooping) {
                        stopPlay();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    /**
     * Can be called any number of times: it stops only a playing player, releases it, and always
     * leaves the field null.
     */
    public void stopPlay() {
        if (player!=null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        player = null;
    }

}
