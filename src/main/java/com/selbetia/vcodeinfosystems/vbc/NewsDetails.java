/*
 * Shows one news item handed over as intent extras by the News list: the title as centered bold
 * HTML, the description as HTML exactly as sent, and the image loaded with Glide unless its name
 * is an empty string.
 */
package com.selbetia.vcodeinfosystems.vbc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NewsDetails extends AppCompatActivity {

    String Title, Description, Image, NewsID;
    ImageLoader imageLoader = new ImageLoader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);

        // Reads the extra keys News puts on the intent: Title, Description, Image and NewsID.
        Intent i = getIntent();
        Title = i.getStringExtra("Title");
        Description = i.getStringExtra("Description");
        Image = i.getStringExtra("Image");
        NewsID = i.getStringExtra("NewsID");

		Log.d("news_id",NewsID);

        Log.d("title", Title);

        WebView title=findViewById(R.id.news_heading1);
        WebView description=findViewById(R.id.news_details);
        ImageView imageView = findViewById(R.id.imageView);
        title.loadDataWithBaseURL("file:///android_asset/", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><body style=\"text-align:center\"><b>" + Title + "</b></body></Html>", "text/html", "utf-8", null);

        // The description is loaded after an XML declaration with no wrapping, so the server's
        // markup decides its layout.
        description.loadDataWithBaseURL("file:///android_asset/", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + Description, "text/html", "utf-8", null);

        // Only an exact empty string hides the image view; any other value, including a missing
        // extra, goes to the Glide branch.
        if ("".equals(Image)) {
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setVisibility(View.VISIBLE);

            // Caching is disabled, so the image is fetched again each time the screen opens; the
            // app icon stands in while loading and on error.
            Glide.with(getApplicationContext())
                    .load("http://news-portal.example/gallery/" + Image)
                    .placeholder(R.mipmap.vbc_sml)
                    .error(R.mipmap.vbc_sml)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }


	}
}
