/*
 * Process-wide player that keeps at most one MediaPlayer. Each play call releases the previous
 * player first, so a new sound stops the old one.
 */
package com.ixvoro.android.discovery.util;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

public class SoundPlayer {
    private static final SoundPlayer INSTANCE = new SoundPlayer();
    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * 播放声音文件，同时只播放一个
     */
    public synchronized void play(FileInputStream in) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(in.getFD());
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether playback started or failed; errors are only printed.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
