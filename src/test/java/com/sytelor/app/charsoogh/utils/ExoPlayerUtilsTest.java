/*
 * Tests the two ExoPlayer preparation helpers against real media. One gets a local WAV file the
 * test writes, the other an HTTP address on which no server listens. Each test polls the player
 * state until an expected outcome or a time limit, checks that it is not playing, and releases the
 * player.
 */
package com.sytelor.app.charsoogh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Lets the player's threads and the clock run until done, for 20 seconds at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Idling the main looper advances Robolectric's clock so player messages run. The short
        // sleep gives the player's own threads real time. At the deadline the loop just stops, and
        // the assertions after it fail.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
    }

    /** A second of 8 kHz 8-bit mono silence in a WAV file. */
    private File writeWav() throws Exception {
        // Header numbers for 8000 one-byte samples: the file is 44 + 8000 bytes, and the RIFF size
        // 8036 is that total minus 8. Then come fmt size 16, format 1 (PCM), 1 channel, 8000 Hz, a
        // byte rate of 8000 × 1 × 1, block align 1, 8 bits, and a data size of 8000.
        int samples = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        File file = new File(context.getCacheDir(), "sound.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    @Test
    public void localMediaIsPreparedAndPaused() throws Exception {
        // The helper is expected to prepare the player without starting playback.
        ExoPlayer player = new ExoPlayerUtils().prepareExoPlayerFromURL(context, Uri.fromFile(writeWav()).toString());
        runUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void videoAddressWhereNothingListensEndsInAnError() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed before use, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ExoPlayer player = new ExoPlayerUtils().prepareExoPlayerForVideoUrl(context, "http://localhost:" + port + "/video.mp4");
        runUntil(() -> player.getPlayerError() != null);
        assertNotNull(player.getPlayerError());
        assertFalse(player.isPlaying());
        player.release();
    }
}
