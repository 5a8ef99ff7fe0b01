package com.syderia.games.templars;

import org.robolectric.shadows.ShadowMediaPlayer;

/** What the device gives the app and Robolectric does not. */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * Robolectric has no audio decoder: media info for the app's raw tracks stands for what the
     * device's decoder reads from them, so that MediaPlayer.create gives a player.
     */
    public static void registerMedia() {
        // Every source gets a 200 ms track with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }
}
