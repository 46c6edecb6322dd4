package com.bradelia.doqip.DominoActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start (README): serves the config file named by -Dconfig with the stand-in server of stubs/, launches
// MainActivity under Robolectric as a device would, follows the activity it opens and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = MainActivityTest.serve(Path.of(System.getProperty("config", "stubs/config.json")), System.out);
        Adjust.setOfflineMode(true); // queue Adjust's packages here, send none
        Intent intent = MainActivityTest.launch();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        WebView webView = QiuQiuActivityTest.webView(page);
        System.out.println(page.getClass().getSimpleName() + " opened on " + shadowOf(webView).getLastLoadedUrl()
                + ", bridge " + intent.getStringExtra("domino_qiuqiu_4_string4") + ", app token " + intent.getStringExtra("domino_qiuqiu_string1"));
        server.stop(0);
    }
}
