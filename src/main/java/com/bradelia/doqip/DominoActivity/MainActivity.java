package com.bradelia.doqip.DominoActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bradelia.doqip.DiminoController.DataController;
import com.bradelia.doqip.DiminoController.HandlerController;
import com.bradelia.doqip.DominoModel.DominoDataModel;
import com.bradelia.doqip.R;

public class MainActivity extends AppCompatActivity {

    public DataController dataController;
    private String defaultUrl = "file:///android_asset/domino/home.html";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private HandlerController handlerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.prefs = this.getSharedPreferences("domin", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();

        this.startFlow();
    }

    private void startFlow() {
        this.prefs = this.getSharedPreferences("domin", Context.MODE_PRIVATE);

        this.dataController = new DataController();

        if (!(this.prefs.getString("HasCacha", null) != null && this.prefs.getBoolean("Bollean3", Boolean.FALSE))) {
            this.fetchDataInBackground();
        } else {
            this.loadCache();
        }
    }


    private void setWindow() {
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


    private void loadCache() {
        DominoDataModel.Bollean1 = this.prefs.getBoolean("Bollean1", Boolean.TRUE);
        DominoDataModel.String1 = this.prefs.getString("String1", null);
        DominoDataModel.String2 = this.prefs.getString("String2", null);
        DominoDataModel.String3 = this.prefs.getString("String3", null);
        DominoDataModel.Bollean2 = this.prefs.getBoolean("Bollean2", Boolean.TRUE);
        DominoDataModel.Bollean3 = this.prefs.getBoolean("Bollean3", Boolean.TRUE);
        DominoDataModel.String4 = this.prefs.getString("String4", null);
        this.openStartPage();
    }

    private HandlerThread workerThread;
    private Handler messageHandler;
    private Handler mainHandler;

    private void fetchDataInBackground() {
        this.mainHandler = new Handler();
        this.workerThread = new HandlerThread("HandlerThread");
        this.workerThread.start();
        this.messageHandler = new Handler(this.workerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        MainActivity.this.dataController.getDataMessage();
                        MainActivity.this.workerThread.quit();
                        MainActivity.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.saveCache();
                                MainActivity.this.openStartPage();
                            }
                        });
                        break;
                    case 2:
                        MainActivity.this.openPage(MainActivity.this.defaultUrl);
                        break;
                    default:
                }
            }
        };
        Message message = Message.obtain();
        message.what = 1;
        this.messageHandler.sendMessage(message);
    }

    // The remote page is only opened when a SIM card is present.
    private void openStartPage() {
        if (DominoDataModel.Bollean3 && DominoDataModel.Bollean1) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN && DominoDataModel.String3 != null) {
                this.openPage(DominoDataModel.String3);
                return;
            }
        }

        this.openPage(this.defaultUrl);
    }

    private void saveCache() {
        SharedPreferences.Editor editor = this.prefs.edit();
        if (DataController.DataBollen == null) {
            editor.clear();
            editor.apply();
        } else {
            editor.putBoolean("Bollean1", DominoDataModel.Bollean1);
            editor.putString("String1", DominoDataModel.String1);
            editor.putString("String2", DominoDataModel.String2);
            editor.putString("String3", DominoDataModel.String3);
            editor.putBoolean("Bollean2", DominoDataModel.Bollean2);
            editor.putBoolean("Bollean3", DominoDataModel.Bollean3);
            editor.putString("String4", DominoDataModel.String4);
            editor.putString("HasCacha", "String5");
            editor.apply();
        }
    }

    private void openPage(String url) {
        this.finish();
        this.overridePendingTransition(0, 0);
        Intent intent = new Intent(this, QiuQiuActivity.class);
        intent.putExtra("domino_url", url);
        intent.putExtra("domino_qiuqiu_string1", DominoDataModel.String1);
        intent.putExtra("domino_qiuqiu_4_string4", DominoDataModel.String2);
        intent.putExtra("domino_qiuqiu3_string3", DominoDataModel.String4);
        this.startActivity(intent);
    }

}
