package com.bradelia.doqip.DominoActivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bradelia.doqip.DiminoController.DataController;
import com.bradelia.doqip.DominoModel.DominoDataModel;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String LOCAL_PAGE = "file:///android_asset/domino/home.html";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("domin", Context.MODE_PRIVATE);
    private final Path configFile = Path.of("target/test-config.json");
    private JSONObject config;
    private HttpServer server;

    // Starts MainActivity as a device would and returns the intent of the activity it opens.
    static Intent launch() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    // Starts the config server stand-in on a free port and points the app at it.
    static HttpServer serve(Path config, PrintStream out) throws IOException {
        HttpServer server = ConfigServer.start(config, 0, out);
        DataController.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        return server;
    }

    @Before
    public void setUp() throws Exception {
        config = new JSONObject(Files.readString(Path.of("stubs/config.json")));
        server = serve(configFile, System.out);
        DominoDataModel.Bollean1 = DominoDataModel.Bollean3 = false; // a new process
        DominoDataModel.String3 = null;
        setSimState(TelephonyManager.SIM_STATE_READY);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // A first start (no cache) against a server that serves the given config.
    private Intent launchWith(JSONObject served) throws Exception {
        prefs.edit().clear().commit();
        Files.writeString(configFile, served.toString());
        return launch();
    }

    private void setSimState(int state) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(state);
    }

    @Test
    public void firstStartFetchesCachesAndOpensTheRemotePage() throws Exception {
        Intent intent = launchWith(config);

        assertEquals(QiuQiuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(config.getString("String3"), intent.getStringExtra("domino_url"));
        assertEquals(config.getString("String1"), intent.getStringExtra("domino_qiuqiu_string1"));
        assertEquals(config.getString("String2"), intent.getStringExtra("domino_qiuqiu_4_string4"));
        assertEquals(config.getJSONObject("String4").toString(), intent.getStringExtra("domino_qiuqiu3_string3"));
        assertEquals("String5", prefs.getString("HasCacha", null));
        assertEquals(config.getString("String3"), prefs.getString("String3", null));
        assertTrue(prefs.getBoolean("Bollean3", false));
    }

    @Test
    public void switchedOffNoSimOrNoString3OpensTheLocalPage() throws Exception {
        for (String off : new String[] {"Bollean1", "Bollean3"}) {
            assertEquals(LOCAL_PAGE, launchWith(new JSONObject(config.toString()).put(off, false)).getStringExtra("domino_url"));
        }
        setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(LOCAL_PAGE, launchWith(config).getStringExtra("domino_url"));
        setSimState(TelephonyManager.SIM_STATE_READY);
        config.remove("String3");
        assertEquals(LOCAL_PAGE, launchWith(config).getStringExtra("domino_url"));

        try (InputStream page = context.getAssets().open(LOCAL_PAGE.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), UTF_8).contains("Domino QiuQiu"));
        }
    }

    @Test
    public void serverDownOrUnreadableClearsTheCacheAndOpensTheLocalPage() throws Exception {
        launchWith(config.put("Bollean3", false)); // a cache that is fetched again at the next start
        Files.writeString(configFile, "not a config");
        assertEquals(LOCAL_PAGE, launch().getStringExtra("domino_url"));
        assertTrue(prefs.getAll().isEmpty());

        launchWith(config.put("Bollean3", false));
        server.stop(0);
        assertEquals(LOCAL_PAGE, launch().getStringExtra("domino_url"));
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void laterStartOpensTheCachedPageWithoutFetching() throws Exception {
        String cached = config.getString("String3");
        launchWith(config);
        Files.writeString(configFile, config.put("String3", "http://localhost/other").toString());

        assertEquals(cached, launch().getStringExtra("domino_url"));
    }
}
