/*
 * Shows a news list in a fragment, filtered by a category spinner. Choosing a spinner entry clears
 * categoryList, sets new_url to the feed with or without a cat_id query, and starts a LoadNews
 * task. The task shows a blocking progress dialog, parses each element of the response's "content"
 * array into a HashMap off the UI thread, then appends those rows to categoryList and binds a
 * fresh NewsListAdapter, or shows a "No News Found" alert. Each row renders its title and
 * description as HTML, loads a thumbnail with Glide, and on tap opens NewsDetails with the row's
 * fields as extras. new_url is shared state between the listener and the task, so it has to be
 * written before execute() is called.
 */
package com.selbetia.vcodeinfosystems.vbc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selbetia.vcodeinfosystems.vbc.connection.AlertDialogManager;
import com.selbetia.vcodeinfosystems.vbc.connection.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends Fragment {
    Spinner spinner;
    ListView list;
    /**
     * Rows shown by the list; cleared on every selection and filled by LoadNews, and this same
     * instance is handed to each NewsListAdapter, so clearing it also empties what the list
     * displays once the adapter is notified.
     */
    ArrayList<HashMap<String, String>> categoryList;
    public boolean visibility = false;
    AlertDialogManager alert = new AlertDialogManager();
    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();
    /**
     * News list adapter currently bound to the ListView; stays null until a load finds at least
     * one row, which is why onPreExecute checks it before notifying.
     */
    NewsListAdapter adapter;
    /**
     * Created fresh in each onPreExecute and set back to null after it is dismissed in
     * onPostExecute.
     */
    private ProgressDialog pDialog;
    // url to get the news list
    static final String url = "http://news-portal.example/webservices/Newsdescription_Mob.php";
    // JSON Node names
    public static final String TAG_ID = "id";
    public static final String TAG_TITLE = "Title";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_SHORT_DESCRIPTION = "shortdescription";
    /**
     * Key of the array of news objects in the response; the other TAG_ constants name fields
     * inside each object and are reused as HashMap keys for the rows.
     */
    public static final String TAG_CATEGORY = "content";
    // news JSONArray
    JSONArray category = null;
    /**
     * Request address for the next LoadNews; written by the spinner listener just before execute()
     * and read in doInBackground.
     */
    String new_url;
    Activity activity;
    /**
     * Scratch fields overwritten for each array element in doInBackground, so after a load they
     * hold the values of the last element parsed.
     */
    public String news_id,news_title,news_image,news_description,news_short_description;
    TextView news_category;
    ListAdapter listAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so LoadNews has a Context for its ProgressDialog and for building NewsListAdapter.
        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.news, container, false);

        // Spinner labels; the listener matches the selected label against these by index to choose
        // the cat_id, so renaming or reordering an entry here must be matched in the if-chain
        // below.
        final String values[] = { "All",  "Top Stories","Business", "Gulf", "Health", "Idukki News","International","Kerala","National","Pravasi","Sports","World"};

        list = rootView.findViewById(R.id.news_listView);


        spinner = rootView.findViewById(R.id.schedule_spinner);

        news_category = rootView.findViewById(R.id.schedule_day);
        news_category.setText("Select Category");


        categoryList = new ArrayList<HashMap<String, String>>();

        // Spinner adapter; this local shadows the adapter field, which holds the news list adapter
        // instead.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,values);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);


        if (spinner != null) {
            // A Spinner reports its initial selection once its adapter is set, so "All" is loaded
            // on first display without a user action, and every later change triggers a reload.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Example: selecting position 2 yields "Business", which equals values[2], so
                    // new_url gets cat_id=12 and one LoadNews starts.
                    String category = parent.getItemAtPosition(position).toString();


                    // "All" requests the feed with no cat_id query, i.e. unfiltered.
                    if (category.equals(values[0])) {
                        // Clearing first lets onPreExecute's notify show an empty list while
                        // loading; without it the new category's rows would be appended after the
                        // old ones.
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[1])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=7";
                        new LoadNews().execute();
                    }

                    else if (category.equals(values[2])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=12";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[3])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=9";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[4])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=13";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[5])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=8";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[6])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=11";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[7])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=6";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[8])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=10";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[9])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=15";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[10])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=14";
                        new LoadNews().execute();
                    }
                    else if (category.equals(values[11])) {
                        categoryList.clear();
                        new_url = "http://news-portal.example/webservices/Newsdescription_Mob.php?cat_id=16";
                        new LoadNews().execute();
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }


            });
        }

        // Set after the listener is attached, so the initial selection event reaches the listener
        // and triggers the first load.
        spinner.setAdapter(adapter);
        return rootView;



    }

    /**
     * Turns each HashMap in data into a listitem_news row; it holds the caller's list by
     * reference, so changes to categoryList appear after notifyDataSetChanged.
     */
    public class NewsListAdapter extends BaseAdapter {

        Activity activity;

        LayoutInflater inflater = null;
        public ImageLoader imageLoader;
        ArrayList<HashMap<String, String>> data;
        Context context;
        /**
         * Reassigned on every bind and again in the click handler, so it holds whichever row was
         * bound or tapped last.
         */
        HashMap<String, String> item = new HashMap<String, String>();

        public NewsListAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> value) {
            this.activity = activity;
            data = value;
            imageLoader = new ImageLoader(activity.getApplicationContext());
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position, not the row map; row data is read through data.get(position).
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the ListView offers one; every displayed field is
            // set again below on each call, so reused views show the current position's data.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.listitem_news, null);
            WebView title = convertView.findViewById(R.id.news_title);
            WebView desc = convertView.findViewById(R.id.news_desc);
            TextView newsid = convertView.findViewById(R.id.newsid);
            newsid.setText(data.get(position).get(TAG_ID));
            ImageView thumb_image = convertView.findViewById(R.id.list_image);
            item = data.get(position);
            // Title and description are wrapped in a justified paragraph and loaded as HTML, so
            // markup inside the server's text is rendered rather than shown literally.
            title.loadDataWithBaseURL("file:///android_asset/", "<p style=\"text-align:justify; line-height:170%; word-spacing:0px; \"><font color ='#000000'size='3'><b>" + item.get(TAG_TITLE) + "</b></font></p>", "text/html", "utf-8", null);
            desc.loadDataWithBaseURL("file:///android_asset/", "<p style=\"text-align:justify; line-height:170%; word-spacing:0px; \"><font color ='#000000'size='3'>" + item.get(TAG_DESCRIPTION) + "</font></p>", "text/html", "utf-8", null);

            // With memory and disk caching both off, each bind downloads the thumbnail again; the
            // app icon is shown while loading and if the request fails.
            Glide.with(getActivity())
                    .load("http://news-portal.example/gallery/" + item.get(TAG_IMAGE))
                    .placeholder(R.mipmap.vbc_sml)
                    .error(R.mipmap.vbc_sml)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(thumb_image);


            // A new listener is attached on each bind and captures that call's final position, so
            // a recycled view opens the row it currently displays.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Creating new intent for class NewsDetails
                    item = data.get(position);
                    // The extra keys Title, Description, Image and NewsID are the ones NewsDetails
                    // reads back.
                    Intent i = new Intent(getActivity(),NewsDetails.class);
                    i.putExtra("Title", item.get(TAG_TITLE));
                    i.putExtra("Description", item.get(TAG_DESCRIPTION));
                    i.putExtra("Image", item.get(TAG_IMAGE));
                    i.putExtra("NewsID", item.get(TAG_ID));
                    startActivity(i);

                }
            });
            return convertView;
        }

    }


    /**
     * Background Async Task to load the news list by making HTTP Request
     */
    class LoadNews extends AsyncTask<String, String, String> {
        // the news read in the background; the adapter's list changes on the UI thread alone
        ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (adapter != null) adapter.notifyDataSetChanged(); // the list was cleared for the new category
            // Uses the activity captured in onCreate; being non-cancellable, the dialog stays up
            // until onPostExecute dismisses it.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting all news from url
         */
        @Override
        protected String doInBackground(String... args) {
            // A new parser per task, separate from the jParser field.
            JSONParser jParser = new JSONParser();

            Log.d("url from ViewCompany", new_url);
            // getting JSON string from URL
            JSONObject json = jParser.getJSONFromUrl(new_url);

            // A JSONException, such as a missing "content" key or a field absent from one element,
            // ends the loop; rows completed before it stay in loaded and are still shown.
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



                    // adding to the loaded news
                    loaded.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads the loaded list instead.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after getting all news
            try {
                // Any exception from dismissing is swallowed so the list update below still runs.
                pDialog.dismiss();
                pDialog = null;
            } catch (Exception e) {

            }

            // onPostExecute runs on the UI thread, so appending here keeps the adapter's list from
            // changing while the ListView lays out.
            categoryList.addAll(loaded);
            // An empty array and a parse failure on the first element both leave the list empty
            // and end in the alert.
            if (categoryList != null && categoryList.size() > 0) {
                // updating UI from Background Thread
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // A new adapter is built on each successful load over the same
                        // categoryList and replaces the previous one.
                        adapter = new NewsListAdapter(activity, categoryList);
                        list.setAdapter(adapter);


                    }
                });
            }
            else {
                alert.showAlertDialog(getActivity(), "No News Found", false);
            }
        }
    }

}
