package com.bradelia.doqip.DominoActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class QiuQiuActivityTest {
    private static final String PAGE = "http://localhost/game";
    private final Context context = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream posted = new ByteArrayOutputStream();
    private JSONObject config;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AdjustTestOptions newProcess = new AdjustTestOptions();
        newProcess.teardown = true;
        newProcess.context = context;
        Adjust.setTestOptions(newProcess);
        Adjust.setOfflineMode(true);
        config = new JSONObject(Files.readString(Path.of("stubs/config.json")));
        server = MainActivityTest.serve(Path.of("stubs/config.json"), new PrintStream(posted, true));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // The page screen as MainActivity opens it from its cache.
    private QiuQiuActivity open(String bridge) throws Exception {
        context.getSharedPreferences("domin", Context.MODE_PRIVATE).edit().clear()
                .putString("HasCacha", "String5").putBoolean("Bollean1", true).putBoolean("Bollean3", true)
                .putString("String1", config.getString("String1")).putString("String2", bridge)
                .putString("String3", PAGE).putString("String4", config.getString("String4")).commit();
        return Robolectric.buildActivity(QiuQiuActivity.class, MainActivityTest.launch()).setup().get();
    }

    static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // The values of one parameter in the packages that Adjust queued, once it queued any with it.
    private List<String> queued(String parameter) throws Exception {
        File queue = new File(context.getFilesDir(), "AdjustIoPackageQueue");
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            Thread.sleep(10);
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(queue))) {
                for (Object activityPackage : (List<?>) in.readObject()) {
                    String value = ((ActivityPackage) activityPackage).getParameters().get(parameter);
                    if (value != null) {
                        values.add(value);
                    }
                }
            } catch (Exception notWrittenYet) {
                values.clear();
            }
        }
        return values;
    }

    @Test
    public void showsThePageFullScreenWithTheBridgeAndStartsAdjust() throws Exception {
        QiuQiuActivity activity = open("DominoBridge");
        WebView webView = webView(activity);

        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertSame(activity, shadowOf(webView).getJavascriptInterface("DominoBridge"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getAllowFileAccess());
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertEquals(1024, activity.getWindow().getAttributes().flags & 1024);
        assertEquals(List.of(config.getString("String1")), queued("app_token"));

        assertNull(shadowOf(webView(open(""))).getJavascriptInterface(""));
    }

    @Test
    public void pageEventTracksItsAdjustTokenAndReachesTheServer() throws Exception {
        QiuQiuActivity bridge = (QiuQiuActivity) shadowOf(webView(open("DominoBridge"))).getJavascriptInterface("DominoBridge");

        bridge.postMessage("unknown", "{}");
        bridge.postMessage("event0", "{}");

        assertEquals(List.of("qhos46"), queued("event_token"));
        assertEquals("event: unknown\nevent: event0\n", posted.toString());
    }

    @Test
    public void linkEventOpensTheBrowserOnlyFromTheOpenedOrigin() throws Exception {
        QiuQiuActivity activity = open("DominoBridge");
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();

        client.onPageStarted(webView(activity), "https://example.com/", null);
        activity.postMessage("event17", "{\"url\":\"https://example.com/offer\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        client.onPageStarted(webView(activity), PAGE + "/next", null);
        activity.postMessage("event17", "{\"url\":\"https://example.com/offer\"}");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), intent.getData());
    }

    @Test
    public void pageEventOpensDominoActivity() throws Exception {
        QiuQiuActivity activity = open("DominoBridge");

        activity.postMessage("event18", "{\"url\":\"https://example.com/table\"}");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DominoActivity.class.getName(), intent.getComponent().getClassName());
        DominoActivity page = Robolectric.buildActivity(DominoActivity.class, intent).setup().get();
        assertEquals("https://example.com/table", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsTheChosenFileTheCameraPhotoOrNothingBack() throws Exception {
        QiuQiuActivity activity = open("DominoBridge");
        ComponentName cameraApp = new ComponentName("camera", "camera.Capture");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter("android.media.action.IMAGE_CAPTURE");
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // as on a device
        WebChromeClient chromeClient = shadowOf(webView(activity)).getWebChromeClient();
        List<Uri[]> results = new ArrayList<>();
        ValueCallback<Uri[]> callback = results::add;

        chromeClient.onShowFileChooser(webView(activity), callback, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/1")));
        chromeClient.onShowFileChooser(webView(activity), callback, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", camera.<Uri>getParcelableExtra("output").getScheme());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        chromeClient.onShowFileChooser(webView(activity), callback, null);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        assertArrayEquals(new Uri[] {Uri.parse("content://images/1")}, results.get(0));
        assertEquals(camera.<Uri>getParcelableExtra("output").getPath(), results.get(1)[0].getPath());
        assertNull(results.get(2));
    }

    @Test
    public void backWalksThePageHistoryThenLeaves() throws Exception {
        QiuQiuActivity activity = open("DominoBridge");
        ShadowWebView webView = shadowOf(webView(activity));
        webView.pushEntryToHistory(PAGE);
        webView.pushEntryToHistory(PAGE + "/next");

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, webView.getGoBackInvocations());
        assertEquals(PAGE, webView(activity).getOriginalUrl());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoCoversTheWindowWithThePosterUntilHidden() throws Exception {
        QiuQiuActivity activity = open("DominoBridge");
        WebChromeClient chromeClient = shadowOf(webView(activity)).getWebChromeClient();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View video = new View(activity);
        List<Boolean> hidden = new ArrayList<>();

        chromeClient.onShowCustomView(video, () -> hidden.add(true));
        assertSame(decor, video.getParent());
        assertEquals(3846, decor.getSystemUiVisibility());
        assertNotNull(chromeClient.getDefaultVideoPoster());
        chromeClient.onHideCustomView();

        assertNull(video.getParent());
        assertEquals(List.of(true), hidden);
    }
}
