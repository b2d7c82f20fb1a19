package com.example.administrator.clothingeditionclient.utils;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 摄像头扫码界面
 */
public class ScanActivity extends CaptureActivity {
}
