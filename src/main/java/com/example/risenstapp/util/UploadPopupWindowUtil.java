/*
 * Shows a bottom popup with three upload choices (album, camera, file) over a dimmed activity, and
 * starts the matching flow when one is tapped. Picking the album calls CrameUtils.album. Picking
 * the camera calls camera(), which records the target file in the static saveFile before launching
 * capture. Picking a file registers the caller's receiver for the "com.uploadFile" action and then
 * opens FileUpLoadActivity. Dismissing the popup by any route restores full window opacity through
 * the dismiss listener.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.FileUtils;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.FileUpLoadActivity;

import java.io.File;

/**
 * com.example.risenstapp.util.UploadPopupWindowUtil
 *
 * RisenstApp
 * <p/>
 * 上传下拉框
 */
public class UploadPopupWindowUtil {
    private Context context;
    IntentFilter intentFilter;
    /**
     * Target file of the latest camera launch; each launch overwrites it, so only the most recent
     * capture is reachable here.
     */
    public static File saveFile;

    /**
     * Builds and shows a new popup on every call; the receiver is only registered when the file
     * option is tapped, not when the popup opens.
     */
    public void setUploadFileView(final Activity mContext, final BroadcastReceiver receiver) {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_uploadfile, null);
        LinearLayout tk = (LinearLayout) view.findViewById(R.id.layoutTK);
        LinearLayout pz = (LinearLayout) view.findViewById(R.id.layoutPZ);
        LinearLayout wj = (LinearLayout) view.findViewById(R.id.layoutWJ);
        tk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new CrameUtils().album(mContext);
            }
        });
        pz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                camera(mContext);
            }
        });
        wj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                try {
                    // intentFilter is non-null only after an earlier file tap on this same
                    // instance, so the first tap skips unregistering.
                    if (intentFilter != null) {

                        // unregisterReceiver throws IllegalArgumentException for a receiver that
                        // is not registered; the empty catch below absorbs that so registration
                        // still proceeds.
                        mContext.unregisterReceiver(receiver);
                    }
                } catch (Exception e) {

                }
                intentFilter = new IntentFilter("com.uploadFile");
                // Registered before FileUpLoadActivity starts so that the "com.uploadFile"
                // broadcast can reach the receiver. This instance only unregisters it on the next
                // tap of this option. The receiver uploads the path it is given, so on TIRAMISU
                // and later it takes broadcasts from this app only.
                ReceiverUtil.registerAppReceiver(mContext, receiver, intentFilter);
                Intent intent = new Intent(mContext, FileUpLoadActivity.class);
                mContext.startActivity(intent);
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside dismisses the popup, which also runs the dismiss listener and undoes
        // the dimming.
        popupWindow.setOutsideTouchable(true);
        // Dims the whole activity window to 50% while the popup is up; onDismiss sets it back to
        // 1.
        backgroundAlpha(mContext, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);

            }
        });

        //显示窗口    设置layout在popupWindow中显示的位置
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the activity's own window, so every view in it fades together; 0 is
        // fully transparent, 1 is opaque.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Asks a camera app to write a full-size JPEG to a new file under BasicApplication.photoPath,
     * with request code 2 so the activity's result handler can tell it apart.
     */
    public void camera(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String pName = FileUtils.setFileName();
            // The name comes from FileUtils.setFileName() with ".jpg" appended.
            File file = new File(BasicApplication.photoPath, pName + ".jpg");
            // With EXTRA_OUTPUT set, the capture app writes the image to this path instead of
            // returning a thumbnail in the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Assigned before launching, so if startActivityForResult throws, saveFile still
            // points to the new, unwritten file.
            saveFile = file;
            activity.startActivityForResult(intent, 2);
        } catch (Exception e) {
            // Any failure, such as no app handling the capture intent, is only printed; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

}
