/*
 * Fetches a URL over HTTP and parses the whole body as one JSON object. A failed connection, read
 * or parse is logged and yields an empty object, so the result is never null and a failure looks
 * like a response with no keys.
 */
package com.selbetia.vcodeinfosystems.vbc.connection;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Fetches url over HTTP and returns its body parsed as a JSONObject,
     * an empty one where the fetch or the parse fails
     */
    public JSONObject getJSONFromUrl(String url) {
        JSONObject jObj = new JSONObject();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line ends, so a newline goes back after each line to keep
                    // tokens on adjacent lines apart.
                    sb.append(line).append('\n');
                }
                jObj = new JSONObject(sb.toString());
            } finally {
                // Runs even when reading or parsing throws.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.e("JSONParser", "Error fetching " + url, e);
        }
        return jObj;
    }
}
