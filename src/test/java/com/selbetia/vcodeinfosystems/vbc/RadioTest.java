/*
 * Drives the radio page's play/pause button and seek bar against Robolectric's media player
 * shadow, advancing the main looper's simulated clock instead of waiting in real time. The tests
 * cover buffering, progress, seeking, the end of the stream, two ways a stream can fail, and
 * releasing the player when the page is removed.
 */
package com.selbetia.vcodeinfosystems.vbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class RadioTest extends WithPortal {

    /**
     * idleFor moves the simulated clock forward and runs everything due in that span, so media
     * events and progress updates happen with no real waiting.
     */
    private static void play(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * A one-element array lets the create listener lambda record the player the page makes, and it
     * holds whichever player was created last.
     */
    final MediaPlayer[] player = new MediaPlayer[1];
    Home home;
    ImageButton button;

    /**
     * Gives the host's media player a 20-second stream at the page's URL, which takes 2 seconds to
     * buffer, has it act in an invalid state as a device's does, and starts the launcher.
     */
    private void launchWithStream() throws InterruptedException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.testsong_20_sec);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 2000));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player[0] = mediaPlayer;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        home = launch();
        button = home.findViewById(R.id.ButtonTestPlayPause);
    }

    @Test
    public void playPauseSeekAndTheEndOfTheStream() throws Exception {
        launchWithStream();
        SeekBar seekBar = home.findViewById(R.id.SeekBarTestPlay);

        // the press returns at once; the stream plays once it has buffered
        long pressed = SystemClock.uptimeMillis();
        button.performClick();
        assertEquals(pressed, SystemClock.uptimeMillis());
        // Two seconds covers the 2000 ms preparation delay given to the stream, after which the
        // button shows pause.
        play(Duration.ofSeconds(2));
        assertTrue(player[0].isPlaying());
        assertEquals(R.drawable.button_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        play(Duration.ofSeconds(5));
        // Five seconds into a 20000 ms stream is 5000 / 20000 = 25 percent, so progress is the
        // position as a percentage of the duration.
        assertEquals(25, seekBar.getProgress());

        seekBar.setProgress(50);
        // Progress 50 means 10000 ms. The seek takes effect once the touch reaches the seek bar
        // and the looper runs, and is checked within 100 ms.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        play(Duration.ZERO);
        assertEquals(10000, player[0].getCurrentPosition(), 100);

        button.performClick();
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.button_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertTrue(player[0].isPlaying());
        // Playback resumes near 10000 ms, so eleven more seconds run past the 20000 ms end, and
        // completion stops playback and restores the play icon.
        play(Duration.ofSeconds(11));
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.button_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aStreamThatFailsCanBeTriedAgain() throws Exception {
        launchWithStream();
        EditText field = home.findViewById(R.id.EditTextSongURL);
        String url = field.getText().toString();

        // a source that can't be set
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://news-portal.example/radio/gone.mp3"), new IOException());
        field.setText("http://news-portal.example/radio/gone.mp3");
        button.performClick();
        play(Duration.ofSeconds(2));
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.button_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        // a stream that fails while it buffers
        field.setText(url);
        button.performClick();
        // Raising an error before preparation finishes must also leave the player stopped with the
        // play icon shown, and a later press still plays.
        shadowOf(player[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        play(Duration.ofSeconds(2));
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.button_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        play(Duration.ofSeconds(2));
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void leavingThePageReleasesThePlayer() throws Exception {
        launchWithStream();
        button.performClick();
        play(Duration.ofSeconds(3));

        home.getSupportFragmentManager().beginTransaction()
                .remove(home.getSupportFragmentManager().findFragmentById(R.id.radio)).commitNow();
        play(Duration.ofSeconds(2));
        // END is the shadow state after release, reached once the page's removal has been
        // committed and the looper has run.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }
}
