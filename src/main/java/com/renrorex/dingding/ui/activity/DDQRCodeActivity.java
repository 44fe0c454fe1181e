/*
 * Scans a QR code with the camera and hands the decoded text back into the app. The text goes out
 * as an ACTION_VIEW intent whose URI host is the package name, with the text under the "url"
 * extra. The ZBar view is started in onStart and stopped in onStop, so the camera runs only while
 * the screen is visible, and it is released in onDestroy; results arrive through the
 * QRCodeView.Delegate callbacks. A static helper packs RGBA pixel bytes into a Y plane followed by
 * interleaved chroma pairs.
 */
package com.renrorex.dingding.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.renrorex.dingding.R;

public class DDQRCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private QRCodeView mQRCodeView;
    private Toolbar toolbar;
    private TextView tvTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_qrcode);

        tvTitleName = (TextView) findViewById(R.id.tvTitleName);
        tvTitleName.setText("扫描网页二维码");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Cast to ZBarView, so the layout's zbarview must be that view type; the delegate set at
        // the end of onCreate receives its results.
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera, scan frame and recognition are started in that order each time the activity
        // becomes visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();

    }

    @Override
    protected void onStop() {
        // The camera is stopped before the base onStop runs, so it is not held while this screen
        // is hidden.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i("wdw", "识别成功result : " + result);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("native://" + getPackageName()));
        intent.putExtra("url", result);
        // The intent is only launched when some activity resolves it, which avoids
        // ActivityNotFoundException. Otherwise a toast asks the user to retry, and recognition
        // restarts so the next code can be read.
        if(!getPackageManager().queryIntentActivities(intent, 0).isEmpty()){
            startActivity(intent);
            // finish() does not end this method, so the vibration and startSpot below still run.
            finish();
            vibrate();
            mQRCodeView.startSpot();
        }else{
            Toast.makeText(this, "跳转出现问题，请重试", Toast.LENGTH_SHORT).show();
            mQRCodeView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("wdw", "打开相机出错");
    }

    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private static Bitmap getDecodeAbleBitmap(String picturePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            int sampleSize = options.outHeight / 400;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(picturePath, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 这个函数，主要用于把一个32位char转换为8位char
     *
     * @param rgba
     * @param yuv420sp
     * @param width
     * @param height
     */
    public static void rgba2Yuv420(byte[] rgba, byte[] yuv420sp, int width, int height) {
        // 帧图片的像素大小
        final int frameSize = width * height;

        // Y亮度
        for (int j = 0; j < height; j++) {
            // Each pixel takes 4 bytes, so pixel p starts at rgba[4*p], and its first byte is
            // copied unchanged into Y slot p. For width 4, row 1 fills Y slots 4..7 from rgba 16,
            // 20, 24 and 28. The bounds check ends the row early when either array is too short.
            int yIndex = j * width;
            int index = yIndex * 4;
            for (int i = 0; i < width; i++) {
                if (yIndex >= yuv420sp.length || index >= rgba.length) break;
                yuv420sp[yIndex++] = rgba[index];
                index += 4;
            }
        }

        // U V 分量
        for (int j = 0; j < height / 2; j++) {
            // There is one chroma row for every two pixel rows, stored after the width*height Y
            // bytes. Each of its width/2 pairs takes bytes 1 and 2 of the pixel at row 2j, column
            // 2i. For width 4 and height 2, j=0 writes slots 8 and 9 from rgba 1 and 2, then slots
            // 10 and 11 from rgba 9 and 10.
            int index = frameSize + j * width;
            for (int i = 0; i < width / 2; i++) {
                // 4*j*width*2 is the byte offset of pixel row 2j, and 8*i is the byte offset of
                // column 2i within that row.
                int rgbaIndex = (4 * j * width * 2) + (8 * i);
                if (index >= yuv420sp.length || rgbaIndex + 1 >= rgba.length ||
                        index + 1 >= yuv420sp.length || rgbaIndex + 2 >= rgba.length)
                    break;
                yuv420sp[index++] = rgba[rgbaIndex + 1];
                yuv420sp[index++] = rgba[rgbaIndex + 2];
            }
        }
    }
}
