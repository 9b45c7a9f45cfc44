/*
 * Shows the text from the "itemId" extra as a QR code under a HeadBar whose only action is back.
 * setUpViewAndData stops with a toast when the text is empty or encoding fails. The static
 * createQRCode does the encoding and can be used without this activity.
 */
package com.example.risenstapp.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.view.HeadBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码（动作 createQRCode）：把 extra itemId 的文字编码成二维码图片显示出来。
 */
public class CreateQRCodeActivity extends CommonActivitySupport {

    private HeadBar headBar;
    private ImageView ivQRCode;
    private TextView tvQRText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_create_qrcode);
        headBar = (HeadBar) findViewById(R.id.headBar);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        tvQRText = (TextView) findViewById(R.id.tvQRText);
        headBar.setTitle("二维码");
        headBar.setBackIsHide(false);
        headBar.setRightIsHide(true);
        headBar.setHeadBarOnclick(this);

        // The content comes from "itemId", not "model", so this page needs no configuration JSON.
        String text = getIntent().getStringExtra("itemId");
        if (TextUtils.isEmpty(text)) {
            toast("没有可生成二维码的内容");
            return;
        }
        tvQRText.setText(text);
        // The image is 250 dp square, converted to pixels for this screen.
        int size = dip2px(this, 250);
        Bitmap bitmap = createQRCode(text, size);
        if (bitmap == null) {
            toast("二维码生成失败");
            return;
        }
        ivQRCode.setImageBitmap(bitmap);
    }

    /**
     * 用 zxing 把文字编码成 size×size 的黑白二维码图片，失败时返回 null
     */
    public static Bitmap createQRCode(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 is set so non-ASCII text such as Chinese encodes correctly, and a margin of 1
            // keeps the quiet zone around the code small.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // The size is read from the matrix instead of assumed, because the encoder can return
            // a matrix larger than requested when the code needs more modules.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The pixels are laid out row by row, so with width 500 the module at x=3, y=2
                    // goes to index 2*500+3=1003.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the pixels array holds exactly one image row per
            // width entries.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            finish();
        }
    }
}
