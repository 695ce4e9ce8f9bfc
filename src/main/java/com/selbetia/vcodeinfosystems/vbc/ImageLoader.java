package com.selbetia.vcodeinfosystems.vbc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
    Context context;

    // Activities create it in field initializers, before they have a context: only store it here
    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Downloads the image at url off the UI thread, decodes it and sets it on imageView
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        new AsyncTask<String, String, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... args) {
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.e("ImageLoader", "Error loading " + url, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }.execute();
    }
}
