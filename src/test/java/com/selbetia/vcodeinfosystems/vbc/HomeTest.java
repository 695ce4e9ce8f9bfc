/*
 * Checks that one launch of the home activity shows both pages together: the news list loaded from
 * the local portal, and the radio controls.
 */
package com.selbetia.vcodeinfosystems.vbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

public class HomeTest extends WithPortal {

    @Test
    public void launcherShowsTheNewsListAndTheRadioPage() throws Exception {
        Home home = launch();
        ListView list = home.findViewById(R.id.news_listView);

        assertEquals("Select Category", ((TextView) home.findViewById(R.id.schedule_day)).getText().toString());
        // With no category picked, the list holds every news item the portal serves, in the order
        // it serves them.
        assertEquals(Arrays.asList("1", "2", "3", "4"), shownIds(list));
        assertEquals(home.getString(R.string.testsong_20_sec),
                ((EditText) home.findViewById(R.id.EditTextSongURL)).getText().toString());
        assertNotNull(home.findViewById(R.id.ButtonTestPlayPause));
        assertNotNull(home.findViewById(R.id.SeekBarTestPlay));
    }
}
