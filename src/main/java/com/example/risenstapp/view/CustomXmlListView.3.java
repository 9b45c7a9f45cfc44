package com.example.risenstapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.TimeUtile;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ShowImagActivity;
import com.example.risenstapp.activity.ShowPicActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.StringUtil;

public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath, XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal, FromActivity.HeadBarOnClick, ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick, ShowPicActivity.PictureDealXc {

    private static final String TAG;

    LinearLayout llFootView;
    private boolean isNull;

    public static int attachment = 0;
    public static int attachmentALL = 0;

    public static FileObserver mFileObserver;

    Activity mContext;
    private static boolean lc_submit;

    private ProgressDialog dialog;
    private String itemId_lc;
    private String strAction_lc;
    private String url_lc;
    ActionUtil actionUtil;

    UploadFile uploadFile;
    public static String FILEPATH = "";

    private IndexDictionaries dictionaries;
    WindowsManagerUtil wmUtil;

    /**
     * Shows the left icon only when both its URL and type are set, and then hides iv. The text
     * gets 5dp top and bottom and 10dp right margins. Type "1" loads leftIconUrl as an image; any
     * other type uses it as a key into dictionaries.
     */
    private void doView(final ComponentsModel model, View view, ImageView iv, TextView tv) {
        if ("right".equals(model.gravity)) {
            tv.setGravity(Gravity.RIGHT);
        }
        final ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        if (!TextUtils.isEmpty(model.leftIconUrl) && !TextUtils.isEmpty(model.leftIconType)) {
            iv_left.setVisibility(VISIBLE);
            iv.setVisibility(GONE);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            WindowsManagerUtil wmUtil = new WindowsManagerUtil(mContext);
            mParams.setMargins(0, wmUtil.dip2px(5.0F), wmUtil.dip2px(10.0F), wmUtil.dip2px(5.0F));
            tv.setLayoutParams(mParams);
            if ("1".equals(model.leftIconType)) {
                ShowImageUtil.getInstance().showImageView(mContext, model.leftIconUrl, iv_left);
            } else {
                iv_left.setImageResource(dictionaries.getMapV(String.valueOf(model.leftIconUrl)));
            }
        }

    }

    /**
     * Builds one footer button for toolsBar entry curPosition and makes the footer visible.
     */
    private View getButtonView(final int curPosition, final String action, String title,
                               final String itemId, int size, final ConfigModel model, final String requireField) {
        final int finalSize;
        Button btn = new Button(mContext);
        btn.setSingleLine(true);

        btn.setText(title);
        btn.setTextSize(16.0F);
        // Color.parseColor throws IllegalArgumentException on a malformed fontColor string.
        if (!TextUtils.isEmpty(model.viewDesign.bottom.toolsBar.get(curPosition).fontColor)) {
            btn.setTextColor(Color.parseColor(model.viewDesign.bottom.toolsBar.get(curPosition).fontColor));
        } else {
            btn.setTextColor(Color.parseColor("#ffffff"));
        }
        // These config codes use the btn_shapred drawable; all others use btn_shap.
        if (MyApplication.CONFIGCODE == 10019 ||
                MyApplication.CONFIGCODE == 10035 ||
                MyApplication.CONFIGCODE == 10054 ||
                MyApplication.CONFIGCODE == 10033 ||
                MyApplication.CONFIGCODE == 10023) {
            btn.setBackgroundResource(R.drawable.btn_shapred);
        } else {
            btn.setBackgroundResource(R.drawable.btn_shap);
        }
        // at or above the per-row limit, each button takes the full width
        if (size >= (MyApplication.CONFIGCODE == 10025 || MyApplication.CONFIGCODE == 10053 ? 3 : 4)) {
            finalSize = 1;
        } else {
            finalSize = size;
        }
        // size must be at least 1, because zero would divide by zero. With a 1080 px window, size
        // 2 gives 540 px per button, while size 4 (or 3 for codes 10025/10053) gives 1080 px each.
        LayoutParams paraBtn = new LayoutParams(wmUtil.getWindowsWidth() / finalSize, wmUtil.dip2px(45.0F));
        btn.setLayoutParams(paraBtn);
        final String finalRequireField = requireField;
        llFootView.setVisibility(VISIBLE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonViewOnClick(action, finalRequireField, itemId, model, curPosition);
            }
        });
        return btn;
    }

    /**
     * Does nothing for an empty action or when dealButtonViewOnClick returns an empty result.
     */
    private void setButtonViewOnClick(final String action, String requireField, final String itemId, final ConfigModel model, int curPosition) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtil.d(TAG, "+++++++CustomXmlListView的action=" + action);
        final String[] actionArray = actionUtil.subTxtArray(action);
        for (String subAction : actionArray) {
            LogUtil.e(TAG, "bottom提交数组:" + subAction);
        }
        String dowhat = dealButtonViewOnClick(action, actionArray, requireField, itemId);
        if (StringUtil.isEmpty(dowhat)) {
            return;
        }
        // The openRSView test looks at the raw action, but dowhat is what gets passed on.
        if (action.contains("openRSView")) {
            actionUtil.getConfigInfo(dowhat, itemId);
        } else if ("".equals(action)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");
        } else {
            LogUtil.d(TAG, "2+++++++CustomXmlListView的action=" + dowhat);
            // Nothing is submitted unless isNull is set.
            if (isNull) {
                // Both counters are static and shared by every instance. Submitting is refused
                // while fewer attachments have finished than were started.
                if (attachment < attachmentALL) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示").setMessage("附件未上传完，请稍候提交！")
                            .setNegativeButton("确定", null).show();
                } else {
                    // Resets the counters before submitting so the next form starts counting from
                    // zero.
                    attachment = 0;
                    attachmentALL = 0;
                    // A non-empty defaultValue means confirm first. The dialog text has
                    // "[app.time]" replaced by the current HH:mm, and the submit runs only from
                    // the dialog's cancel-click listener.
                    if (!(model.viewDesign.bottom.toolsBar.get(curPosition).defaultValue == null || "".equals
                            (model.viewDesign.bottom.toolsBar.get(curPosition).defaultValue))) {

                        final DialogUtil du = new DialogUtil(mContext);
                        du.setOnCancelClick(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                du.dismiss();
                                actionUtil.setOnclick(dowhat, itemId, null, model.viewData.ds_Main.url, "");
                            }
                        });
                        du.viewInfo(R.layout.dialog_cancel, (String) model.viewDesign.bottom.toolsBar.get
                                (curPosition).defaultValue.replace("[app.time]", new TimeUtile().getHHmm()),
                                true, 0);
                    } else {
                        // Uploads first only when lc_submit is set and the first sub-action
                        // mentions "attachment". The file observer is stopped before the upload
                        // begins.
                        if (lc_submit && actionArray[0].contains("attachment")) {
                            mFileObserver.stopWatching();
                            dialog = new ProgressDialog(mContext);
                            dialog.setMessage("正在上传附件,请稍候...");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
                            IntentFilter localIntentFilter = new IntentFilter();
                            localIntentFilter.addAction("com.submitLC");
                            // Listens for "com.submitLC"; the action, item id and URL are kept in
                            // fields so they outlive this call.
                            mContext.registerReceiver(receiveBroadCast, localIntentFilter);
                            strAction_lc = dowhat;
                            itemId_lc = itemId;
                            url_lc = model.viewData.ds_Main.url;
                            uploadFile.uploadFile(FILEPATH, MyApplication.UPLOADFILE, (TextView) null);
                        } else {
                            Log.e("attachFiles", dowhat);
                            actionUtil.setOnclick(dowhat, itemId, null, model.viewData.ds_Main.url, "");
                        }
                    }

                }
            }
        }
    }

    /**
     * Passes an empty hint, so the default "<title>不能为空!" message is used.
     */
    private boolean judgeRequireField(String requireField, FromSubmitConfigModel model, boolean isCustomXmlDeal) {
        return judgeRequireField(requireField, model, isCustomXmlDeal, "");
    }

    //判断字段必填
    private boolean judgeRequireField(String requireField, FromSubmitConfigModel model, boolean isCustomXmlDeal, String notNullHint) {
        // requireField is read as a comma-separated list of field names; String.valueOf turns null
        // into "null" instead of throwing. The method returns false only when the field is listed
        // and isCustomXmlDeal is true.
        if ((String.valueOf(requireField).contains(model.mFrom + ",") ||
                String.valueOf(requireField).contains("," + model.mFrom) || String
                .valueOf(requireField).equals(model.mFrom)) && isCustomXmlDeal) {
            String msg = notNullHint;
            if (StringUtil.isEmpty(msg)) {
                // Strips both ASCII and full-width colons from the title, so "Name：" gives
                // "Name不能为空!".
                msg = model.mTitle.replace(":", "").replace("：", "") + "不能为空!";
            }

            ((CommonActivitySupport) mContext).toast(msg);
            return false;
        }
        return true;
    }

}
