/*
 * Reads one 1D barcode with the device's Barcode1D reader and returns it to the calling activity.
 * onResume makes a fresh thread pool and opens the reader in InitTask. A hardware key press then
 * toggles a GetBarcode loop on that pool, which scans about once a second until it gets a
 * non-empty code. Results go back as result code 9999 with the text in the value extra, empty when
 * the reader can't be used. threadStop is shared between the main thread and the loop; onPause
 * sets it, shuts the pool and closes the reader if it was opened.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.administrator.clothingeditionclient.R;
import com.rscja.deviceapi.Barcode1D;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanningActivity extends AppCompatActivity {

    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            // 设备不支持时 mInstance 为空
            return mInstance != null && mInstance.open();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Records success so onPause only closes a reader that was opened; on failure the
            // activity returns an empty value and finishes.
            isBarcodeOpened = result;
            mypDialog.cancel();
            if (!result) {
                Toast.makeText(ScanningActivity.this, "当前设备不支持该设备", Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                i.putExtra("value", "");
                ScanningActivity.this.setResult(9999, i);
                ScanningActivity.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ScanningActivity.this);
            //实例化
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            //设置进度条风格，风格为圆形，旋转的
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }

    }

    private Barcode1D mInstance;

    /**
     * true means no scan loop is running or the running one should stop; written by the main
     * thread and read by the loop, hence volatile.
     */
    private volatile boolean threadStop = true;

    /**
     * Recreated on every onResume because onPause shuts it down, and a shut-down pool accepts no
     * more tasks.
     */
    private ExecutorService executor;

    private boolean isBarcodeOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.databos_scanning_view);
        init();
    }

    private void init() {
        try {
            mInstance = Barcode1D.getInstance();
        } catch (ConfigurationException e) {
            // When the reader can't be obtained, an empty value is posted to handler, which
            // returns it and finishes; mInstance stays null, which InitTask checks.
            Toast.makeText(this,"当前设备不支持该设备",Toast.LENGTH_SHORT).show();
            Message msg = new Message();
            msg.arg1 = 1;
            msg.obj = "";
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        executor = Executors.newFixedThreadPool(6);//创建线程池
        new InitTask().execute(new String[0]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the flag before shutdownNow: the interrupt only breaks the sleep, and the loop then
        // exits because threadStop is already true.
        threadStop = true;
        executor.shutdownNow();
        if (isBarcodeOpened) {
            mInstance.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event counts, so holding the key does not toggle the scan
        // repeatedly.
        if (keyCode == KeyEvent.KEYCODE_F9 && event.getRepeatCount() == 0) {
            scan();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void scan() {
        /**
         * 未在扫描时启动扫描线程，否则停止扫描
         **/
        if (threadStop) {
            // A press while scanning only sets the flag, and the loop ends after its current scan
            // or sleep.
            threadStop = false;
            executor.execute(new GetBarcode());
        } else {
            threadStop = true;
        }
    }

    class GetBarcode implements Runnable {
        private long sleepTime = 1000;

        String barCode = "";
        Message msg = null;

        public GetBarcode() {
        }

        public void run() {

            do {
                // Each pass blocks in scan(); a non-empty code is sent once and ends the loop,
                // otherwise the loop sleeps sleepTime ms and retries while threadStop is false.
                barCode = mInstance.scan();
                Log.i("MY", "barCode" + " " + barCode.trim());
                if (!StringUtility.isEmpty(barCode)) {
                    msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = barCode;
                    handler.sendMessage(msg);
                    threadStop = true;
                }
                if (!threadStop) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } while (!threadStop);

        }
    }
    /*
    * 返回扫描结果
    * */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message is treated as a result whatever its arg1, so msg.obj must be non-null.
            if (msg != null) {
                String value = msg.obj.toString();
                Intent i = new Intent();
                i.putExtra("value", value);
                ScanningActivity.this.setResult(9999, i);
                ScanningActivity.this.finish();
            }
        }
    };
}
