/*
 * Dialog-styled activity that shows a message passed in the intent and offers two choices. Leaving
 * clears the activity stack and reopens IndexActivity, while logging in again uses the stored
 * password. Two static starters build the intent, one from a BasicActivitySupport and one from any
 * Context with a new-task flag. On creation it calls CommonActivitySupport.exitAppNoDialog and
 * stops outside touches from closing the window.
 */
package com.example.risenstapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.basiclibery.ActivityCollector;
import com.example.basiclibery.BasicActivitySupport;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.route.HomeActivityFragmentUtil;

public class SingleLoginActivity extends Activity implements View.OnClickListener{
    private TextView txt_title,
            txt_msg;
    private Button btn_neg, btn_pos;
    private ImageView img_line;
    private static BasicActivitySupport mActivitySupport;
    private LinearLayout lLayout_bg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertdialog);
        initView();
        CommonActivitySupport.exitAppNoDialog( this , false , true );
        // A touch outside the window leaves the activity open.
        setFinishOnTouchOutside(false);
        txt_title.setVisibility(View.GONE);
        // Without the extra the message view keeps the text from its layout.
        if(getIntent().hasExtra("singleLoginContent")){
            txt_msg.setText(getIntent().getStringExtra("singleLoginContent"));
        }
        btn_neg.setText("退出");
        btn_pos.setText("重新登录");
    }

    private void initView() {
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_msg = (TextView)findViewById(R.id.txt_msg);
        btn_neg = (Button)findViewById(R.id.btn_neg);
        img_line = (ImageView)findViewById(R.id.img_line);
        btn_pos = (Button)findViewById(R.id.btn_pos);
        lLayout_bg = (LinearLayout)findViewById(R.id.lLayout_bg);
        btn_neg.setOnClickListener(this);
        btn_pos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.btn_neg){
            // Order matters: this screen finishes, the HomeActivityFragmentUtil instance is
            // cleared, all collected activities are finished, and only then is IndexActivity
            // started from this context.
            finish();
            HomeActivityFragmentUtil.newInstance().clear();
			ActivityCollector.finishAll();
            startActivity(new Intent(SingleLoginActivity.this, IndexActivity.class));
        } else if (v.getId() ==R.id.btn_pos){
            // The copy step runs before getUserInfo is read, so the password passed to singleLogin
            // is taken after that copy.
            MyApplication.copyOtherToPreferencesUserInfo();
            BasicActivitySupport.singleLogin(SingleLoginActivity.this,BasicActivitySupport.getUserInfo("passWord"));
            finish();
        }
    }

    /**
     * Also stores the caller in the static mActivitySupport field, which keeps that activity
     * referenced after this call returns.
     */
    public static void startSingleLoginActivity(BasicActivitySupport activitySupport, String content){
        Intent intent = new Intent();
        mActivitySupport = activitySupport;
        intent.setClass(activitySupport, SingleLoginActivity.class);
        intent.putExtra("singleLoginContent",content);
        activitySupport.startActivity(intent);
    }
    public static void startSingleLoginActivity(Context mContext, String content){
        Intent intent = new Intent();
        intent.setClass(mContext, SingleLoginActivity.class);
        intent.putExtra("singleLoginContent",content);
        // A plain Context, such as the application, can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK; the activity overload above does not need it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
