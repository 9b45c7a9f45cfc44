/*
 * Parses the "model" JSON extra into a ConfigModel and shows it in a ThematicFragment placed in
 * llContent, passing true as the fragment's second argument.
 */
package com.example.risenstapp.activity;

import android.os.Bundle;

import com.example.risenstapp.R;
import com.example.risenstapp.fragment.ThematicFragment;
import com.example.risenstapp.model.ConfigModel;
import com.google.gson.Gson;

public class Thematic04Activity extends CommonActivitySupport {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.layout_tablist);
        String str = getIntent().getStringExtra("model");
        Gson gson = new Gson();
        ConfigModel configModel = gson.fromJson(str, ConfigModel.class);
        ThematicFragment fragment = ThematicFragment.newInstance(configModel,true);
        getSupportFragmentManager().beginTransaction().replace(R.id.llContent, fragment).commit();
    }
}
