/*
 * Fetches one news item by id and shows it in the same layout NewsDetails uses. onCreate reads the
 * "news_id" extra, builds new_url with an id query, and starts LoadDetails. Its doInBackground
 * parses every element of the response's "content" array into categoryList and into the news_*
 * fields, and onPostExecute renders the title and description into the WebViews and shows the
 * image through ImageLoader, or alerts "No News Found" when nothing was parsed. Because the fields
 * are overwritten per element, the page shows the last element of the array.
 */
package com.selbetia.vcodeinfosystems.vbc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbetia.vcodeinfosystems.vbc.connection.AlertDialogManager;
import com.selbetia.vcodeinfosystems.vbc.connection.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsPage extends AppCompatActivity {
    public WebView title,description;
    public ImageView imageView;
    /**
     * Written for each array element in doInBackground and read in onPostExecute, so only the last
     * element's values are displayed.
     */
    public String news_id,news_title,news_image,news_description,news_short_description;

    ImageLoader imageLoader=new ImageLoader(this);
    /**
     * Filled in the background; the UI only tests it for emptiness, while the displayed values
     * come from the news_* fields.
     */
    ArrayList<HashMap<String, String>> categoryList;
    AlertDialogManager alert=new AlertDialogManager();
    /**
     * Prefix placed before both WebView documents.
     */
    String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();
    private ProgressDialog pDialog;


    /**
     * Taken from the "news_id" extra and appended to new_url as the id query parameter.
     */
    String NewsID;
    // url to get the news details
    static final String url = " http://news-portal.example/webservices/Newsdescription_Mob.php";

    public static final String TAG_ID = "id";
    public static final String TAG_TITLE = "Title";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_SHORT_DESCRIPTION = "shortdescription";

    public static final String TAG_CATEGORY = "content";

    // news JSONArray
    JSONArray category = null;
    public String new_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);

        Intent i = getIntent();
        NewsID = i.getStringExtra("news_id");
        Log.d("news_id",NewsID);

        title=findViewById(R.id.news_heading1);
        description=findViewById(R.id.news_details);
        imageView = findViewById(R.id.imageView);

        categoryList = new ArrayList<HashMap<String, String>>();

        // The id is concatenated as received, so an id of 42 ends the request in ?id=42.
        new_url = " http://news-portal.example/webservices/Newsdescription_Mob.php?id=" + NewsID;

        // Runs once per onCreate, so a recreated activity fetches the item again.
        new LoadDetails().execute();

    }

    /**
     * Background Async Task to load the news details by making HTTP Request
     */
    class LoadDetails extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Bound to this activity and non-cancellable, so the user waits until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(NewsDetailsPage.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting the news from url
         */
        @Override
        protected String doInBackground(String... args) {
            Log.d("new url details page",new_url);
            JSONParser jParser = new JSONParser();
            Log.d("url from ViewCompany", new_url);
            // getting JSON string from URL
            JSONObject json = jParser.getJSONFromUrl(new_url);

            // A JSONException stops parsing; elements completed before it stay in categoryList,
            // and the news_* fields keep whatever was read before the failure.
            try {
                // Getting Array of news
                category = json.getJSONArray(TAG_CATEGORY);
                // looping through all news
                for (int i = 0; i < category.length(); i++) {
                    JSONObject c = category.getJSONObject(i);

                    // Storing each json item in variable
                    news_id = c.getString(TAG_ID);
                    news_title = c.getString(TAG_TITLE);
                    news_description = c.getString(TAG_DESCRIPTION);
                    news_image = c.getString(TAG_IMAGE);
                    news_short_description = c.getString(TAG_SHORT_DESCRIPTION);

                    // creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put(TAG_ID, news_id);
                    map.put(TAG_TITLE, news_title);
                    map.put(TAG_DESCRIPTION, news_description);
                    map.put(TAG_IMAGE, news_image);
                    map.put(TAG_SHORT_DESCRIPTION, news_short_description);

                    categoryList.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after getting the news
            try {
                pDialog.dismiss();
                pDialog = null;
            } catch (Exception e) {

            }
            // Non-empty means at least one element was parsed completely; otherwise the alert is
            // shown and the views stay empty.
            if (categoryList != null && categoryList.size() > 0) {
                // updating UI from Background Thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Title rendered centered and bold, matching NewsDetails.
                        title.loadDataWithBaseURL("file:///android_asset/", header + "<html><body style=\"text-align:center\"><b>" + news_title + "</b></body></Html>", "text/html", "utf-8", null);

                        description.loadDataWithBaseURL("file:///android_asset/", header + news_description, "text/html", "utf-8", null);

                        // Only an exact empty image name hides the image view.
                        if ("".equals(news_image)) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            // Loads the image through ImageLoader, while NewsDetails uses Glide
                            // for the same gallery path.
                            imageLoader.DisplayImage("http://news-portal.example/gallery/" + news_image, imageView);
                        }
                    }
                });

            } else {
                alert.showAlertDialog(NewsDetailsPage.this, "No News Found", false);
            }
        }
    }
}
