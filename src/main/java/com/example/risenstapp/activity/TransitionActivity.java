package com.example.risenstapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.risenstapp.R;
import com.example.risenstapp.route.ActionUtil;

public class TransitionActivity extends CommonActivitySupport{
    String vduuid="",vdtitle="",vdurl="",appaction="";
    ActionUtil actionUtil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.activity_transition);
        Intent intent = getIntent();
        vduuid  = intent.getStringExtra("vduuid");
        vdtitle  = intent.getStringExtra("vdtitle");
        vdurl  = intent.getStringExtra("vdurl");
        appaction  = intent.getStringExtra("appaction");
        actionUtil = new ActionUtil(TransitionActivity.this);
        // dataUrl is set before getConfigInfo runs.
        actionUtil.dataUrl=vdurl;
        // Builds an openView call (the push's record at dataUrl, shown in PushFromActivity) from the
        // four extras, each in single quotes, with an empty fifth argument; a missing extra is
        // concatenated as the text "null".
        actionUtil.getConfigInfo("openView('"+vduuid+"','"+vdtitle+"','"+vdurl+"','"+appaction+"','')","");
    }
}
