/*
 * Lets the user choose one of two login types: either button opens LoginActivity3 with loginType
 * "HomePage1" or "HomePage2" under request code 100, and this screen closes once that activity
 * returns RESULT_OK.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.risenstapp.R;

public class LoginTypeActivity extends CommonActivitySupport {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_login_type);

        TextView bt_gqt = (TextView) findViewById(R.id.bt_gqt);
        TextView bt_sxd = (TextView) findViewById(R.id.bt_sxd);
        bt_gqt.setOnClickListener(this);
        bt_sxd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the two buttons register this listener here; any other id that reaches it still
        // opens LoginActivity3, but without a loginType extra.
        Intent intent = new Intent(LoginTypeActivity.this, LoginActivity3.class);
        if (id == R.id.bt_gqt) {
            intent.putExtra("loginType", "HomePage1");
        } else if (id == R.id.bt_sxd) {
            intent.putExtra("loginType", "HomePage2");
        }
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass, so a cancelled login leaves this chooser open for another try.
        if (resultCode == RESULT_OK && requestCode == 100) {
                finish();
        }
    }
}
