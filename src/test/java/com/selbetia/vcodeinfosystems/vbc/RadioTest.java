package com.selbetia.vcodeinfosystems.vbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class RadioTest extends WithPortal {

    private static void play(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void playPauseSeekAndTheEndOfTheStream() throws Exception {
        // the host's media player is given a 20-second stream at the page's URL, and acts in an
        // invalid state, as a device's does
        String url = RuntimeEnvironment.getApplication().getString(R.string.testsong_20_sec);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player[0] = mediaPlayer;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        Home home = launch();
        ImageButton button = home.findViewById(R.id.ButtonTestPlayPause);
        SeekBar seekBar = home.findViewById(R.id.SeekBarTestPlay);

        button.performClick();
        assertTrue(player[0].isPlaying());
        assertEquals(R.drawable.button_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        play(Duration.ofSeconds(5));
        assertEquals(25, seekBar.getProgress());

        seekBar.setProgress(50);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        play(Duration.ZERO);
        assertEquals(10000, player[0].getCurrentPosition(), 100);

        button.performClick();
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.button_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertTrue(player[0].isPlaying());
        play(Duration.ofSeconds(11));
        assertFalse(player[0].isPlaying());
        assertEquals(R.drawable.button_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
