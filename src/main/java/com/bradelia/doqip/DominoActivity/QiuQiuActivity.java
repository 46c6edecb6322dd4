package com.bradelia.doqip.DominoActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.bradelia.doqip.DiminoController.GetRealController;
import com.bradelia.doqip.DiminoController.PostController;
import com.bradelia.doqip.R;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONObject;

public class QiuQiuActivity extends AppCompatActivity {
    private WebView webView;
    private String jsInterfaceName;
    private String jsonConfig;
    private String appToken;
    private WebViewClient webViewClient;
    private Boolean launchedExternal;
    private WebChromeClient chromeClient;
    private Boolean reloadPending;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    private final static int FILE_CHOOSER_REQUEST_CODE = 1;
    private Uri cameraImageUri = null;
    private String photoPath;
    private SharedPreferences sharedPreferences;
    private volatile Boolean onHomeOrigin = true;

    public QiuQiuActivity() {
        this.launchedExternal = reloadPending = false;
    }


    protected void onCreate(Bundle savedInstanceState) {
        this.overridePendingTransition(0, 0);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.overridePendingTransition(0, 0);
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("domino_url");
        this.appToken = intent.getStringExtra("domino_qiuqiu_string1");
        this.jsInterfaceName = intent.getStringExtra("domino_qiuqiu_4_string4");
        this.jsonConfig = intent.getStringExtra("domino_qiuqiu3_string3");
        this.sharedPreferences = this.getSharedPreferences("domin", Context.MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= 29) {
            this.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        } else {
            this.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
        super.onCreate(savedInstanceState);

        this.webView = new WebView(this);

        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        CookieManager.getInstance().setAcceptCookie(true);

        AdjustConfig adjustConfig = new AdjustConfig(this, this.appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(adjustConfig);


        this.setupWebClients();
        this.configureWebView(url);
    }

    @JavascriptInterface
    public void postMessage(String eventName, String data) throws Exception {
        if (!this.onHomeOrigin) {
            return;
        }
        JSONObject dataJson = new JSONObject(data);
        JSONObject config = new JSONObject(this.jsonConfig);
        GetRealController controller = new GetRealController();
        this.launchedExternal = false;
        AdjustEvent event = new AdjustEvent("");
        if (config.getString("Vovzk2__bH6P__MN8rPZ") == null) {
            return;
        }

        if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ")))) {
            event = new AdjustEvent("qhos46");
        } else if (eventName.equals(controller.getRealFunction(config.getString("C44x4bIpeZqICV")))) {
            event = new AdjustEvent("i7cdvk");
        } else if (eventName.equals(controller.getRealFunction(config.getString("MkN8HobKv5Wi")))) {
            event = new AdjustEvent("qn8qo3");
        } else if (eventName.equals(controller.getRealFunction(config.getString("DTBX4hBwl24Jn4wa")))) {
            event = new AdjustEvent("f15j5n");
        } else if (eventName.equals(controller.getRealFunction(config.getString("GGsLhFIHD__gVdgI_TEmk")))) {
            event = new AdjustEvent("yik9vm");
        } else if (eventName.equals(controller.getRealFunction(config.getString("TKSeHWjLcQE_l")))) {
            event = new AdjustEvent("8eisph");
        } else if (eventName.equals(controller.getRealFunction(config.getString("pUlMcGpIfmNhvBLh")))) {
            event = new AdjustEvent("7cce7r");
        } else if (eventName.equals(controller.getRealFunction(config.getString("YAj1DP__rGj49y508U")))) {
            event = new AdjustEvent("pd1t7w");
        } else if (eventName.equals(controller.getRealFunction(config.getString("UVHlaGkJbzm")))) {
            event = new AdjustEvent("22wcuh");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ0")))) {
            event = new AdjustEvent("6l7am1");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ1")))) {
            event = new AdjustEvent("b89dkr");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ2")))) {
            event = new AdjustEvent("qinvi3");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ3")))) {
            event = new AdjustEvent("g70g7l");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ4")))) {
            event = new AdjustEvent("2b30uw");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ5")))) {
            event = new AdjustEvent("adjg56");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ6")))) {
            event = new AdjustEvent("2nehz7");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ7")))) {
            event = new AdjustEvent("szu7f3");
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ8")))) {
            event = new AdjustEvent("z3xbtc");
            this.openInBrowser(dataJson.getString("url"));
        } else if (eventName.equals(controller.getRealFunction(config.getString("Vovzk2__bH6P__MN8rPZ9")))) {
            event = new AdjustEvent("ybhjpc");
            this.openInDominoActivity(dataJson.getString("url"));
        }

        try {
            Adjust.trackEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostController.postStrUrl(eventName);
    }

    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }
    }


    private void openInBrowser(String url) {
        this.launchedExternal = true;
        Uri uri = Uri.parse(url);
        this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void openInDominoActivity(String url) {
        this.launchedExternal = true;
        Intent intent = new Intent(this, DominoActivity.class);
        intent.putExtra("Domino", url);
        this.startActivity(intent);
    }

    private void setupWebClients() {
        this.setupWebViewClient();
        this.setupChromeClient();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && this.fileCallback != null) {
            this.fileCallback.onReceiveValue(resultCode != RESULT_OK ? null : data != null && data.getData() != null ? data.getData() : this.cameraImageUri);
            this.fileCallback = null;
        }
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || this.fileCallbackArray == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                } else {
                    if (this.photoPath != null) {
                        results = new Uri[]{Uri.parse(this.photoPath)};
                    }
                }
            }
            this.fileCallbackArray.onReceiveValue(results);
            this.fileCallbackArray = null;
        }

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void showUrl(String url) {
        try {
            this.webView.loadUrl(url);
            this.setContentView(this.webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupChromeClient() {
        this.chromeClient = new WebChromeClient() {
            private View customView;
            private CustomViewCallback customViewCallback;
            private int savedSystemUiVisibility;
            private int savedOrientation;

            @Override
            public Bitmap getDefaultVideoPoster() {
                return this.customView == null ? null : BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (this.customView != null) {
                    this.onHideCustomView();
                } else {
                    this.customView = view;
                    this.savedSystemUiVisibility = QiuQiuActivity.this.getWindow().getDecorView().getSystemUiVisibility();
                    this.savedOrientation = QiuQiuActivity.this.getRequestedOrientation();
                    this.customViewCallback = callback;
                    ((FrameLayout) QiuQiuActivity.this.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    QiuQiuActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
                }
            }

            @Override
            public void onHideCustomView() {
                ((FrameLayout) QiuQiuActivity.this.getWindow().getDecorView()).removeView(this.customView);
                this.customView = null;
                QiuQiuActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.savedSystemUiVisibility);
                QiuQiuActivity.this.setRequestedOrientation(this.savedOrientation);
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (QiuQiuActivity.this.fileCallbackArray != null) {
                    QiuQiuActivity.this.fileCallbackArray.onReceiveValue(null);
                }

                QiuQiuActivity.this.fileCallbackArray = callback;
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = null;
                if (captureIntent.resolveActivity(QiuQiuActivity.this.getPackageManager()) != null) {
                    try {
                        imageFile = this.createImageFile();
                        captureIntent.putExtra("PhotoPath", QiuQiuActivity.this.photoPath);
                    } catch (IOException e) {
                        Log.e("Adi", "Unable to create Image File", e);
                    }

                    if (imageFile != null) {
                        Uri imageUri = FileProvider.getUriForFile(QiuQiuActivity.this, "com.bradelia.doqip.fileprovider", imageFile);
                        QiuQiuActivity.this.photoPath = imageUri.toString();
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    } else {
                        captureIntent = null;
                    }
                }

                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentIntent.setType("image/*");
                Intent[] initialIntents;
                if (captureIntent != null) {
                    initialIntents = new Intent[]{captureIntent};
                } else {
                    initialIntents = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Select image/video");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
                QiuQiuActivity.this.startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
                return true;
            }

            private File createImageFile() throws IOException {
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DirectoryNameHere");
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String timeStamp = String.valueOf(System.currentTimeMillis());
                return new File(directory + File.separator + "IMG_" + timeStamp + ".jpg");
            }

            public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
                QiuQiuActivity.this.fileCallback = callback;

                try {
                    File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DirectoryNameHere");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    File imageFile = new File(directory + File.separator + "IMG_" + timeStamp + ".jpg");
                    QiuQiuActivity.this.cameraImageUri = Uri.fromFile(imageFile);
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, QiuQiuActivity.this.cameraImageUri);
                    Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentIntent.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(contentIntent, "Select image/video");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    QiuQiuActivity.this.startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
                } catch (Exception e) {
                    Toast.makeText(QiuQiuActivity.this.getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }

            }

            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                this.openFileChooser(callback, acceptType);
            }

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        };
        this.webView.setWebChromeClient(this.chromeClient);
    }

    private void configureWebView(String url) {
        WebSettings settings = this.webView.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setUseWideViewPort(true);
        this.webView.setInitialScale(25);
        this.webView.setClickable(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        this.addJsBridge();
        this.showUrl(url);
    }

    public void addJsBridge() {
        if (this.jsInterfaceName != null && !this.jsInterfaceName.isEmpty()) {
            this.webView.addJavascriptInterface(this, this.jsInterfaceName);
        }
    }

    private void setupWebViewClient() {
        this.webViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (QiuQiuActivity.this.reloadPending) {
                    view.reload();
                    QiuQiuActivity.this.reloadPending = false;
                    return true;
                } else {
                    return false;
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bridge answers only pages of the origin that the app opened.
                Uri home = Uri.parse(QiuQiuActivity.this.getIntent().getStringExtra("domino_url"));
                Uri page = Uri.parse(url);
                QiuQiuActivity.this.onHomeOrigin = Objects.equals(home.getScheme(), page.getScheme()) && Objects.equals(home.getAuthority(), page.getAuthority());
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        this.webView.setWebViewClient(this.webViewClient);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
