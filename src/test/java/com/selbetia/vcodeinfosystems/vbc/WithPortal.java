package com.selbetia.vcodeinfosystems.vbc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsportal.NewsPortal;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test with the news-portal stand-in (stubs/) serving its sample data, or the data file
 * that the system property "news" names, with the JVM's HTTP proxy setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithPortal {
    HttpServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = NewsPortal.start(new File(System.getProperty("news", "stubs/news.json")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
    }

    @After
    public void stopPortal() {
        portal.stop(0);
    }

    /** Starts the launcher activity and waits until the news list has loaded. */
    static Home launch() throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = home.findViewById(R.id.news_listView);
        idleUntil(() -> list.getAdapter() != null);
        return home;
    }

    /** The ids that the list's rows show. */
    static List<String> shownIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.newsid)).getText().toString());
        }
        return ids;
    }

    /** Idles the main looper in short steps until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; !done.getAsBoolean(); step++) {
            if (step == 400) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
