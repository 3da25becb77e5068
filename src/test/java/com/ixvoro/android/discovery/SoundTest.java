/*
 * Checks that downloadSound saves the server's sound only once, as "discovery_ding" in the public
 * Music directory, and plays it on every call. The MediaPlayer shadow's info provider records each
 * played source and reports 500 ms of media, so plays can be counted without real audio.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.util.Base64;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.stubserver.LocalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends DiscoveryTestBase {

    @Test
    public void pushedSoundIsDownloadedOnceAndPlayed() throws Exception {
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "discovery_ding");

        // The first call downloads the sound. The saved bytes must equal the base64 data the stub
        // server holds under files/sound/ding.
        DiscoveryManager.getInstance().downloadSound("ding");

        waitFor(() -> played.size() == 1);
        byte[] served = Base64.decode(LocalServer.data("discovery").path("files").path("sound/ding").asText(), Base64.DEFAULT);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        long saved = file.lastModified();

        // A second call plays the sound again without any wait (count 2), and the unchanged
        // modification time shows the file was not rewritten.
        DiscoveryManager.getInstance().downloadSound("ding");

        assertEquals(2, played.size());
        assertEquals(saved, file.lastModified());
    }
}
