package com.bradelia.doqip.DiminoController;

import android.util.Log;

import com.bradelia.doqip.DominoModel.DominoDataModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class DataController {
    public static String serverUrl = "http://localhost:8080/";
    public static Boolean DataBollen;

    // Reads the config from the server into DominoDataModel; DataBollen stays null when none was read.
    public void getDataMessage() {
        DataBollen = null;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = new URL(serverUrl).openStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject config = new JSONObject(body.toString("UTF-8"));
            DominoDataModel.Bollean1 = config.optBoolean("Bollean1");
            DominoDataModel.Bollean2 = config.optBoolean("Bollean2");
            DominoDataModel.Bollean3 = config.optBoolean("Bollean3");
            DominoDataModel.String1 = config.optString("String1", null);
            DominoDataModel.String2 = config.optString("String2", null);
            DominoDataModel.String3 = config.optString("String3", null);
            DominoDataModel.String4 = config.optString("String4", null);
            DataBollen = true;
        } catch (Exception e) {
            Log.e("DataController", "No config read from " + serverUrl, e);
        }
    }
}
