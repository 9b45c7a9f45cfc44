package com.example.risenstapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.basiclibery.dialog.BaseDialog;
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
import com.example.risenstapp.config.body.ExtraModel;
import com.example.risenstapp.dialog.NormalDialog;
import com.example.risenstapp.model.AttachFile;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This form view serves as the callback target for photo paths, picture handling, head-bar clicks
 * and back handling from several activities.
 */
public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath, XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal,FromActivity.HeadBarOnClick, ActionUtil.ChangeActivityData,FromActivity.HeadBarBackOnClick, ShowPicActivity.PictureDealXc {
    String province, city, district;
    public LinearLayout llContent;
    LinearLayout llUploadFile;
    View view;
    private ArrayList<String> pictureList;
    Activity mContext;
    WindowsManagerUtil wmUtil;
    private XCFlowLayout xcflowLayout;
    /**
     * Field configs keyed by the same tag that marks each form row in llContent.
     */
    public Map<String, FromSubmitConfigModel> mapType;
    private ArrayList<AttachFile> attachFiles;
    UploadFile uploadFile;
    DownLoadFile downLoadFile;
    ActionUtil actionUtil;
    /**
     * Static, so it holds a single label for all instances, and the latest assignment replaces it.
     */
    private static TextView tvUploadSize;
    private Map<String, XCFlowLayout> xcFlowLayoutMap;
    private String xcFlowLayoutId;
    private Map<String, List<PictureModel>> picMap;

    /**
     * Values chosen from list dialogs, keyed by the dialog's tag.
     */
    public Map<String, String> peopleMapValue;
    private StringBuilder areaStringBuilder;
    /**
     * 上传时的键值对的总数
     */
    public static int attachmentALL = 0;

    /**
     * 城市控件
     *
     * @param districtView 控件
     * @param number1  默认省
     * @param number2  默认市
     * @param id       默认区
     */
    private void areaSelect(final TextView districtView, String number1, String number2, String id) {
        CityConfig.Builder cityBuilder = new CityConfig.Builder(mContext).title("选择城市").titleTextSize(18)
                .titleTextColor("#585858").titleBackgroundColor("#E9E9E9").confirTextColor("#585858").confirmText("确定").confirmTextSize(16)
                .cancelTextColor("#585858").cancelText("取消").cancelTextSize(16).setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true).visibleItemsCount(5).province("北京").city("北京").district("东城区").provinceCyclic(false)
                .cityCyclic(false).districtCyclic(false).setCustomItemLayout(R.layout.item_city).setCustomItemTextViewId(R.id.item_city_name_tv);

        // The preset position is replaced only when all three values are non-empty; if any one is
        // missing, the builder's fixed defaults stay.
        if (!TextUtils.isEmpty(number1) && !TextUtils.isEmpty(number2) && !TextUtils.isEmpty(id)) {

            cityBuilder.province(number1).city(number2).district(id);

        }
        CityConfig cityConfig = cityBuilder.build();
        // CityPickerView is a single shared instance, so each call replaces the config and
        // listener, and the most recent caller receives the result.
        CityPickerView.getInstance().setConfig(cityConfig);
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) { // 要将选择的值放到这个对象中
                // Rebuilt on every selection as "name#id*name#id*name#id", for example province P
                // id 11, city C id 1101, district D id 110101 gives "P#11*C#1101*D#110101"; a
                // level that comes back null is left out along with its separator.
                areaStringBuilder = new StringBuilder();
                StringBuilder stringBuilder = new StringBuilder();
                if (province != null) {
                    stringBuilder.append(province.getName());
                    areaStringBuilder.append(province.getName() + "#" + province.getId() + "*");
                }
                if (city != null) {
                    stringBuilder.append(city.getName());
                    areaStringBuilder.append(city.getName() + "#" + city.getId() + "*");
                }
                if (district != null) {
                    stringBuilder.append(district.getName());
                    areaStringBuilder.append(district.getName() + "#" + district.getId());
                }

                // The visible text joins the names with no separator, so the ids exist only in
                // areaStringBuilder.
                districtView.setText(stringBuilder.toString());
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(mContext, "已取消");
            }
        });

        //显示
        CityPickerView.getInstance().showCityPicker(mContext);
    }

    /**
     * 时间控件
     *
     * @param timeView 控件
     * @param time     默认时间
     * @param mode
     */
    private void timeSelected(final TextView timeView, final String time, TimeSelector.MODE mode) {
        TimeSelector timeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String tm) {
                // The result is always cut to a date, whatever mode the selector uses.
                String str = TimeUtile.getsimpleDateForString(tm, "yyyy-MM-dd");
                timeView.setText(str);
            }
        }, "1970-01-01 01:01", "2026-12-30 24:00");
        timeSelector.show();
        // The mode and default time are applied after show().
        timeSelector.setMode(mode);
        // String.valueOf turns null into "null", so a null time is handled like an empty one and
        // falls back to the current date.
        if (!String.valueOf(time).equals("")&!String.valueOf(time).equals("null")) {
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(time, "yyyy-MM-dd"));
        } else {
            timeSelector.setDefaultTime(TimeUtile.getDate());
        }
    }

    /**
     * 弹窗层
     *
     * @param title     标题
     * @param textView  控件
     * @param strValues 要显示的值
     * @param tag       标识
     * @param strKey    key对应的值
     */
    @SuppressLint("NewApi")
    private void alertDialog(String title, final TextView textView, final String[] strValues, final String tag, final String[] strKey) {
        new AlertDialog.Builder(mContext, R.style.diag).
                setItems(strValues, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // strValues and strKey are parallel arrays, so strKey must be at least as
                        // long as strValues or the chosen index overflows it.
                        textView.setText(strValues[which]); // 重新对控件值进行赋值
                        peopleMapValue.put(tag, strKey[which]); // 设置key的值
                    }
                }).create().show();
    }


    @Override
    public void setBackOnClick(final ConfigModel configModel) {
        if (configModel.viewDesign.body.extras != null) {
            // Only the first extra named "save" is used.
            ExtraModel extraModelSave = null;
            for (ExtraModel extraModel : configModel.viewDesign.body.extras) {
                if ("save".equals(extraModel.extra)) {
                    extraModelSave = extraModel;
                    break;
                }
            }
            if (extraModelSave != null && "true".equals(extraModelSave.isSaved)) {
                final ExtraModel finalSaveExtra = extraModelSave;
                int temp = 0;
                String save = extraModelSave.save;
                String[] splitTxt = actionUtil.subTxtArray(save);
                // The save string is read from its third token on. Each token must look like
                // "x=[this.key]", and the scan stops at the first token without "=" or without a
                // right-hand side.
                if (splitTxt != null && splitTxt.length>2) {
                    for (int i = 2; i < splitTxt.length; i++) {
                        String target = splitTxt[i];
                        if (target.indexOf("=") != -1) {
                            String[] t = target.split("=");
                            if (t.length >= 2) {
                                String scope = t[1];
                                String key = scope.replace("[this.", "").replace("]", "");
                                // Form rows are found by a tag equal to the config key, and their
                                // EditText is expected at child index 1.
                                RelativeLayout trView = (RelativeLayout) llContent.findViewWithTag(key);

                                if (trView != null) {
                                    if (!mapType.containsKey(key)) {continue;
                                    }
                                    FromSubmitConfigModel fromSubmitConfigModel = mapType.get(key);
                                    String cationAction = fromSubmitConfigModel.action;
                                    // Only inputTextarea fields are compared with their loaded
                                    // content, and one changed field is enough to set temp to 1.
                                    if ("inputTextarea".equals(cationAction) ) {
                                        EditText ev = (EditText) (trView.getChildAt(1));
                                        String newFromContent = ev.getText().toString().trim();
                                            if(fromSubmitConfigModel.mFromContent == null&& newFromContent != null
                                                    ||!fromSubmitConfigModel.mFromContent.equals(newFromContent)){
                                                temp = 1;
                                            }
                                    }

                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                // With isTip set the user chooses between saving and leaving. Without it, a change
                // is saved at once, and with no change the normal back action runs.
                if ("true".equals(extraModelSave.isTip)&&temp==1) {
                    // The dialog is built on the UI thread because this method may be called from
                    // a head-bar callback.
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(mContext).setTitle(null).setMessage("是否保存已填写内容？")
                                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            String action = finalSaveExtra.save;
                                            // The item id comes from the launching intent's
                                            // "onclickItemId" extra and is passed through
                                            // unchanged.
                                            String itemId = mContext.getIntent().getStringExtra("onclickItemId");
                                            dealSave(action,null, itemId, configModel);
                                        }

                                    }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    doDefaultBack(configModel);
                                }

                            })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                } else if (temp==1){
                    //有表单变动就直接保存
                    String saveaction = extraModelSave.save;
                    String itemId = mContext.getIntent().getStringExtra("onclickItemId");
                    dealSave(saveaction,null, itemId, configModel);
                } else {
                    // 无表单变动，返回源数据
                    if (attachFiles.size() > 0) {
                        // Only the first attachment decides the outcome, because both branches
                        // break. The dialog's callback returns false to leave and true to stay on
                        // the page.
                        for (AttachFile item : attachFiles) {
                            if (item.uploadFileNmae != null) {
                                NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, "不放弃",
                                        "放弃", "是否放弃对本文件的修改？", new BaseDialog.PriorityListener() {
                                    @Override
                                    public void refreshPriorityUI(Object data) {
                                        boolean isback = (boolean) data;
                                        if (!isback) {
                                            doDefaultBack(configModel);
                                        }
                                    }
                                });
                                normalDialog.show();
                                break;
                            } else {
                                doDefaultBack(configModel);
                                break;
                            }
                        }
                    } else {
                        doDefaultBack(configModel);
                    }
                }
            } else {
                // 执行返回操作
                if (attachFiles.size() > 0) {
                    for (AttachFile item : attachFiles) {
                        if (item.uploadFileNmae != null) {
                            NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, "不放弃",
                                    "放弃", "是否放弃对本文件的修改？", new BaseDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI(Object data) {
                                    boolean isback = (boolean) data;
                                    if (!isback) {
                                        doDefaultBack(configModel);
                                    }
                                }
                            });
                            normalDialog.show();
                            break;
                        } else {
                            doDefaultBack(configModel);
                            break;
                        }
                    }
                } else {
                    doDefaultBack(configModel);
                }
            }
        } else {
            if (attachFiles.size() > 0) {
                for (AttachFile item : attachFiles) {
                    if (item.uploadFileNmae != null) {
                        NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, "不放弃",
                                "放弃", "是否放弃对本文件的修改？", new BaseDialog.PriorityListener() {
                            @Override
                            public void refreshPriorityUI(Object data) {
                                boolean isback = (boolean) data;
                                if (!isback) {
                                    doDefaultBack(configModel);
                                }
                            }
                        });
                        normalDialog.show();
                        break;
                    } else {
                        doDefaultBack(configModel);
                        break;
                    }
                }
            } else {
                doDefaultBack(configModel);
            }
        }
    }

    private void dealSave(String action, String viewAction, String itemId, ConfigModel configModel) {
        // An empty action does nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtil.d("CustomXmlListView", "+++++++CustomXmlListView的action=" + action);
        String[] strs = actionUtil.subTxtArray(action);
        for (int i = 0, length = strs.length; i < length; i++) {
            LogUtil.e("CustomXmlListView", "bottom提交数组:" + strs[i]);
        }

        // An empty result stops everything here, so neither routing branch runs.
        String hasValue = dealButtonViewOnClick(action, strs, viewAction, itemId);
        if(StringUtil.isEmpty(hasValue)){ // 提交数据为空直接返回
            return;
        }

        // Actions that contain "openRSView" load a new config. All others run through setOnclick
        // against the main data source URL.
        if (action.contains("openRSView")) {
            actionUtil.getConfigInfo(hasValue, itemId);
        } else if ("".equals(action)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");

        } else {
            LogUtil.d("CustomXmlListView", "2+++++++CustomXmlListView的action=" + hasValue);

            Log.e("attachFiles", hasValue);
            actionUtil.setOnclick(hasValue, itemId, null, configModel.viewData.ds_Main.url, "");
        }
    }

    private void doDefaultBack(ConfigModel configModel) {
        // Leaving without saving runs the top bar's left-button action with the current menus and
        // template id.
        actionUtil.setOnclick(configModel.viewDesign.top.leftButton.onClick,
                configModel.viewDesign.top.leftButton.caption, configModel.viewDesign.menus, "",
                configModel.viewTemplate.id);
    }

    private void submmitPic(String path) {
        String nameStr = "";
        // The path holds several files joined by "@@@".
        String[] arry = path.split("@@@");
        // attachmentALL counts every path passed in, oversized ones too, and is overwritten rather
        // than added to.
        attachmentALL=arry.length;
        for (int i = 0; i < arry.length; i++) {
            final String tempPath = arry[i];
            View view0 = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile_item, null);
            final LinearLayout llRightMenu = (LinearLayout) view0.findViewById(R.id.llRightMenu);
            final TextView tvAttachFileName = (TextView) view0.findViewById(R.id.tvAttachFileName);
            final TextView tvAttachFileSize = (TextView) view0.findViewById(R.id.tvAttachFileSize);
            Button btnOpen = (Button) view0.findViewById(R.id.btnOpen);
            Button btnDelete = (Button) view0.findViewById(R.id.btnDelete);
            ImageView ivIcon = (ImageView) view0.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(downLoadFile.getMIMEType(tempPath));
            final File file = new File(tempPath);
            long size = file.length();
            // Whole MiB by integer division, so a 10.9 MiB file gives 10 and is accepted, while an
            // 11 MiB file gives 11 and is rejected.
            long sz2 = size / (1024 * 1024);
            if (sz2 > 10) {
                // Rejected file names are gathered into one comma-separated list so that a single
                // toast reports them all.
                if ("".equals(nameStr)) {
                    nameStr += file.getName();
                } else {
                    nameStr += "," + file.getName();
                }
            } else {
                tvAttachFileName.setText(file.getName());
                if (llUploadFile == null) {
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_uploadfile, null);
                    llUploadFile = (LinearLayout) view1.findViewById(R.id.llArrachFile);
                }
                // Upload rows are added to llUploadFile, which is inflated lazily the first time a
                // file fits.
                llUploadFile.addView(view0, i);
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE, tvAttachFileSize);
                view0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row toggles the open/delete menu.
                        int i = llRightMenu.getVisibility();
                        if (i == View.GONE)
                            llRightMenu.setVisibility(View.VISIBLE);
                        else
                            llRightMenu.setVisibility(View.GONE);
                    }
                });
                btnOpen.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadFile.openDonwload(tempPath);
                    }
                });
                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strSize = tvAttachFileSize.getText().toString();
                        // Delete is refused until the status text shows one of these terminal
                        // messages. Any other text is taken to mean the upload is still running.
                        if (!"上传成功".equals(strSize) && !"上传失败".equals(strSize)
                                && !"请求服务器错误".equals(strSize) && !"网络错误,请检查您的网络".equals(strSize)
                                && !"文件写入错误".equals(strSize) && !"上传错误".equals(strSize)) {
                            ((CommonActivitySupport) mContext).toast("文件正在执行上传操作,请稍候再删除...");
                        } else {
                            // MyApplication.filePath is an "@@@"-separated list of "time/name"
                            // entries. Deleting "t/x" from "a@@@t/x@@@b" leaves "a@@@b", with no
                            // leading separator.
                            if (MyApplication.filePath.contains(uploadFile.time + "/" + file.getName())) {
                                String delFile = uploadFile.time + "/" + file.getName();
                                String[] filePath = MyApplication.filePath.split("@@@");
                                String sizeStr = "";
                                for (int j = 0; j < filePath.length; j++) {
                                    if (!delFile.equals(filePath[j])) {
                                        if (sizeStr.length() == 0)
                                            sizeStr += filePath[j];
                                        else
                                            sizeStr += "@@@" + filePath[j];
                                    }
                                }
                                MyApplication.filePath = sizeStr;
                            }
                            llUploadFile.removeView(view0);
                            // This undoes the count added for this file in attachmentALL.
                            attachmentALL--;
                        }
                    }
                });
            }
        }
        if (!"".equals(nameStr)) {
            ((CommonActivitySupport) mContext).toast(nameStr + "该文件太大，无法上传");
        }
    }
    private void xcflowSubmitPic(String path) {
        String nameStr = "";
        String[] arry = path.split("@@@");
        // This adds one per call, however many paths the string holds.
        attachmentALL=(++attachmentALL);
        for (int i = 0; i < arry.length; i++) {
            final String tempPath = arry[i];
            // The path is put at the front of pictureList before the size check, so oversized
            // files are listed too.
            this.pictureList.add(0,tempPath);
            View view0 = LayoutInflater.from(mContext).inflate(R.layout.picture_gridview_item, null);
            ImageView ivPhoto = (ImageView) view0.findViewById(R.id.iv_picture);
            // tvUploadSize is static, so it always points at the status label of the last item
            // inflated in any instance.
            tvUploadSize = (TextView) view0.findViewById(R.id.tv_picture_size);
            //加载图片
            ShowImageUtil.getInstance().showImageView(mContext, Uri.parse("file://" + tempPath), ivPhoto);
            final File file = new File(tempPath);
            long size = file.length();
            long sz2 = size / (1024 * 1024);
            if (sz2 > 10) {
                if ("".equals(nameStr)) {
                    nameStr += file.getName();
                } else {
                    nameStr += "," + file.getName();
                }
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, wmUtil.dip2px(5), wmUtil.dip2px(5));
                view0.setLayoutParams(params);
                xcflowLayout.addView(view0, i);
                // New items are inserted in front, and when the layout holds exactly six children
                // its last child is hidden.
                if(xcflowLayout.getChildCount()==6){
                    xcflowLayout.getChildAt(xcflowLayout.getChildCount()-1).setVisibility(GONE);
                }
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE, tvUploadSize);
            }
        }
        if (!"".equals(nameStr)) {
            ((CommonActivitySupport) mContext).toast(nameStr + "该文件太大，无法上传");
        }
    }

    private void xcflowSubmitPicList(String path) {
        String nameStr = "";
        String[] arry = path.split("@@@");
        attachmentALL=(++attachmentALL);
        for (int i = 0; i < arry.length; i++) {
            final String tempPath = arry[i];
            // picMap must already hold a list for xcFlowLayoutId. The model is put at the front
            // before the size check.
            List<PictureModel> pictureModels=picMap.get(xcFlowLayoutId);
            PictureModel pictureModel=new PictureModel();
            pictureModel.imageUrl = tempPath;
            pictureModel.upLoadType = 6;
            pictureModel.componentId = xcFlowLayoutId;
            pictureModel.id = getFileIndex();
            pictureModels.add(0,pictureModel);
            View view0 = LayoutInflater.from(mContext).inflate(R.layout.xcflow_item, null);
            ImageView ivPhoto = (ImageView) view0.findViewById(R.id.iv_picture);
            tvUploadSize = (TextView) view0.findViewById(R.id.tv_picture_size);
            //加载图片
            ShowImageUtil.getInstance().showImageView(mContext, Uri.parse("file://" + tempPath), ivPhoto);
            final File file = new File(tempPath);
            long size = file.length();
            long sz2 = size / (1024 * 1024);
            if (sz2 > 10) {
                if ("".equals(nameStr)) {
                    nameStr += file.getName();
                } else {
                    nameStr += "," + file.getName();
                }
            } else {
                /**
                 * 获取控件的宽
                 */
                int width = wmUtil.getWindowsWidth() / 3-35;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, wmUtil.dip2px(90));
                params.setMargins(0, 0, wmUtil.dip2px(5), wmUtil.dip2px(5));
                view0.setLayoutParams(params);
                // Items go to the flow layout registered under the current xcFlowLayoutId, not to
                // xcflowLayout.
                xcFlowLayoutMap.get(xcFlowLayoutId).addView(view0, i);
                // The item view and its model are passed along so the upload can update that exact
                // entry.
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE, view0,pictureModel);
            }
        }
        if (!"".equals(nameStr)) {
            ((CommonActivitySupport) mContext).toast(nameStr + "该文件太大，无法上传");
        }
    }

}
