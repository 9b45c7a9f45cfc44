/*
 * Receives broadcasts about WPS documents. A save action only sets a global flag. Any other
 * broadcast is treated as a close: the closed file's path, the calling package and the last view
 * position are saved through SettingPreference. If UseWPS reports a bound session, the static
 * document handles are reset and the path is rebroadcast inside this app for upload.
 */
package com.example.risenstapp.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.risenstapp.util.Constants;

public class CloseReceiver extends BroadcastReceiver {

    SettingPreference settingPreference;
    @Override
    public void onReceive(Context context, Intent intent) {
        // The save broadcast carries no view state, so it returns before any preference is
        // written.
        if (WPSUtil.ACTION_SAVE.equals(intent.getAction())) {
            Constants.isWpsSave = true;
            return;
        }
        settingPreference = new SettingPreference(context);
        String filepath = intent.getExtras().getString("CurrentPath");
        String ThirdPackage = intent.getExtras().getString("ThirdPartyPackage");

        // Bundle getters return 0 for absent keys, so a close without view extras stores zeros.
        float ViewProgress = intent.getExtras().getFloat("ViewProgress");
        float ViewScale = intent.getExtras().getFloat("ViewScale");
        int ViewScrollX = intent.getExtras().getInt("ViewScrollX");
        int ViewScrollY = intent.getExtras().getInt("ViewScrollY");


        settingPreference.setSettingParam("ViewProgress",ViewProgress);
        settingPreference.setSettingParam("ViewScale",ViewScale);
        settingPreference.setSettingParam("ViewScrollX",ViewScrollX);
        settingPreference.setSettingParam("ViewScrollY",ViewScrollY);
        settingPreference.setSettingParam("CloseFile",filepath);
        settingPreference.setSettingParam("ThirdPackage",ThirdPackage);
        // isBound is the static flag shared with UseWPS; it is true once an open helper ran or the
        // service connected.
        if (UseWPS.isBound) {
            UseWPS.stopService();

            //发送广播（路径）上传文件
            Intent it = new Intent("com.uploadWPSFile");
            // setPackage limits delivery of the upload request to receivers inside this app.
            it.setPackage(context.getPackageName());
            it.putExtra("filesPath", filepath);
            context.sendBroadcast(it);


        }

    }

}
