// Stand-in for the Baidu OCR SDK's camera screen (com.baidu.ocr.ui.camera.CameraActivity), which no
// Maven repository serves. The real screen photographs an ID card into the "outputFilePath" extra
// and returns RESULT_OK with "contentType". This build has no OCR camera: the screen says so and
// returns RESULT_CANCELED (with the request's "contentType" echoed back) when closed.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CameraActivity extends Activity {

    public static final String KEY_CONTENT_TYPE = "contentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("身份证拍照识别不可用");
        root.addView(message);

        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);
        setContentView(root);

        Intent data = new Intent();
        data.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
        setResult(RESULT_CANCELED, data);
    }
}
