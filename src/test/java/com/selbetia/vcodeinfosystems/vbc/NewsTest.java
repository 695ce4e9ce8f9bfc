/*
 * Tests the news pages against the local portal. Picking a spinner category reloads the list, a
 * row click opens a details activity, and a details page fetches one item by id. Each empty or
 * failed fetch shows a No News Found alert, and helpers read the HTML last loaded into the
 * WebViews that show the text.
 */
package com.selbetia.vcodeinfosystems.vbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsTest extends WithPortal {
    Home home;
    ListView list;

    private void launchHome() throws InterruptedException {
        home = launch();
        list = home.findViewById(R.id.news_listView);
    }

    /**
     * Selects the spinner entry whose text matches, without animation, then waits for either a new
     * adapter or the no-news alert. The old adapter is captured first so the wait can tell a
     * replaced list apart, and the alert ends the wait for a category without news.
     */
    private void pick(String category) throws InterruptedException {
        Spinner spinner = home.findViewById(R.id.schedule_spinner);
        Adapter shown = list.getAdapter();
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(category)) {
                spinner.setSelection(i, false);
            }
        }
        idleUntil(() -> list.getAdapter() != shown || "No News Found".equals(alertMessage()));
    }

    private static String html(View webView) {
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static NewsDetailsPage openPage(String newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsPage.class).putExtra("news_id", newsId);
        return Robolectric.buildActivity(NewsDetailsPage.class, intent).setup().get();
    }

    /**
     * Resetting drops dialogs from earlier steps, and the wait skips the Loading... alert shown
     * while the fetch runs, so the message checked is the page's final one.
     */
    private static void assertPageFindsNoNews(String newsId) throws InterruptedException {
        ShadowAlertDialog.reset();
        openPage(newsId);
        idleUntil(() -> alertMessage() != null && !alertMessage().equals("Loading..."));
        assertEquals("No News Found", alertMessage());
    }

    @Test
    public void pickingACategoryListsOnlyItsNews() throws Exception {
        launchHome();
        pick("Business");

        News news = (News) home.getSupportFragmentManager().findFragmentById(R.id.news);
        // The Business entry maps to category 12 in the request URL, and the portal answers with
        // news 1 and 2 only.
        assertEquals("http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=12", news.new_url);
        assertEquals(Arrays.asList("1", "2"), shownIds(list));
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(html(row.findViewById(R.id.news_title)).contains("State budget presented"));
        assertTrue(html(row.findViewById(R.id.news_desc)).contains("presented the budget in the assembly"));

        // while the next category loads, the shown list changes on the UI thread alone
        Spinner spinner = home.findViewById(R.id.schedule_spinner);
        Adapter shown = list.getAdapter();
        // Calling the listener directly starts the Sports load without running the main looper, so
        // nothing posted back to the UI thread happens until the test idles it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 10, 10); // Sports
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks in the order they are queued, so the latch opens only
        // after tasks queued before it, such as that load's background work, are done.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        // The old adapter is already empty although the looper has not run, and the new list
        // appears only after idling.
        assertEquals(0, shown.getCount());
        idleUntil(() -> list.getAdapter() != shown);
        assertEquals(Arrays.asList("3", "4"), shownIds(list));
    }

    @Test
    public void clickingARowOpensThatNews() throws Exception {
        launchHome();
        list.getAdapter().getView(0, null, list).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        // A row click carries the news id and image name as extras, and the details activity built
        // from that intent renders the heading and text and shows the image view.
        assertEquals(NewsDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("NewsID"));
        assertEquals("market.png", intent.getStringExtra("Image"));
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
        assertTrue(html(details.findViewById(R.id.news_heading1)).contains("Markets open higher"));
        assertTrue(html(details.findViewById(R.id.news_details)).contains("Shares opened higher on Monday"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageView).getVisibility());

        // news 4 has no image
        list.getAdapter().getView(3, null, list).performClick();
        intent = shadowOf(home).getNextStartedActivity();
        details = Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
        // Row 3 is news 4, whose missing image hides the image view entirely.
        assertEquals(View.GONE, details.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void newsPageShowsTheNewsOfItsId() throws Exception {
        NewsDetailsPage page = openPage("3");
        ImageView image = page.findViewById(R.id.imageView);
        // The image arrives asynchronously, so the wait ends once a drawable is set, and its
        // 64-pixel width shows that image bytes were decoded.
        idleUntil(() -> image.getDrawable() != null);

        assertTrue(html(page.findViewById(R.id.news_heading1)).contains("Home side wins the final"));
        assertTrue(html(page.findViewById(R.id.news_details)).contains("won the final by six wickets"));
        assertEquals(64, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void noNewsFoundForAnEmptyCategoryAnUnknownIdAndNoPortal() throws Exception {
        launchHome();
        pick("Gulf");
        assertEquals("No News Found", alertMessage());
        assertEquals(0, list.getAdapter().getCount());

        assertPageFindsNoNews("99");

        // With the server stopped, the fetch itself fails, and the page must still report no news.
        portal.stop(0);
        assertPageFindsNoNews("1");
    }
}
