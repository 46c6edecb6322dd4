package com.bradelia.doqip.DiminoController;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PostController {

    // Posts a page event's name to the server.
    public static void postStrUrl(String eventName) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(DataController.serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(eventName.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            Log.e("PostController", "Event not posted: " + eventName, e);
        }
    }
}
