package com.example.risenstapp.view;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FileUpLoadActivity;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ShowImagActivity;
import com.example.risenstapp.activity.ShowPicActivity;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.model.PopBean;
import com.example.risenstapp.model.SpeechBean;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.JsonToParser;
import com.example.risenstapp.util.PopUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * xcflow的项目图片上传和显示
 * xml的listview
 */

public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath, XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal, FromActivity.HeadBarOnClick, ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick,ShowPicActivity.PictureDealXc {
    /**
     * 删除事件
     */
    private boolean isDelete;
    private String deleteUrl;
    /**
     * 从哪个Activity进入的
     */
    Activity mContext;

    /**
     * 附件总数
     */
    public  static int attachmentALL;
    public LinearLayout llContent;
    private TextView tvContent;
    private List<PopBean> popBeanList;
    private XCFlowLayout xcflowLayout;
    public File saveFile;
    CrameUtils crameUtils;
    private ProgressDialog dialog;
    WindowsManagerUtil wmUtil;
    private ArrayList<String> pictureList;
    UploadFile uploadFile;
    public CustomXmlListView<T>.uploadFileBroadCast uploadFileBroadCast;
    View view;
    Handler handler;

    private Map<String, List<PictureModel>> picMap;
    private Map<String, XCFlowLayout> xcFlowLayoutMap;
    private  static String UPLOADTYPE_PICTURE;//图片上传
    private  static String UPLOADTYPE_PICTURE_LIST;//图片上传列表
    private String uploadType;//上传类型
    //讯飞语音输入
    public static RecognizerDialog mIatDialog;// 语音听写Dialog
    private Map<Integer, String> mIatResults;// 存储听写结果
    private String mEngineType;
    /**
     * 听写监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener;


    public class uploadFileBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty "filesPath" extra is ignored.
            String filePath = "";
            if (intent.getStringExtra("filesPath") == null) {
                filePath = "";
            } else {
                filePath = intent.getStringExtra("filesPath");
            }
            if ("".equals(filePath)) return;
            submmitPic(filePath);
        }
    }

    public void deletePic(String localFilePath) {
        String str = tvUploadSize.getText().toString();

        // The shared path list and the count change only when the status text is one of these
        // finished-upload messages.
        if ("上传成功".equals(str) || "上传失败".equals(str) || "请求服务器错误".equals(str) || "网络错误,请检查您的网络".equals(str) || "文件写入错误".equals(str) || "上传错误".equals(str)) {

            File file = new File(localFilePath);
            // contains() is a substring test. The loop below then drops only list entries equal to
            // "time/name", keeping the order of the rest. Removing "b" from "a@@@b@@@c" gives
            // "a@@@c".
            if (MyApplication.filePath.contains(uploadFile.time + "/" + file.getName())) {
                String filePath = uploadFile.time + "/" + file.getName();
                String[] picPaths = MyApplication.filePath.split("@@@");
                String newPicPath = "";
                for (int i = 0; i < picPaths.length; i++) {
                    if (!filePath.equals(picPaths[i])) {
                        if (TextUtils.isEmpty(newPicPath)) {
                            newPicPath += picPaths[i];
                        } else {
                            newPicPath += "@@@" + picPaths[i];
                        }
                    }
                }
                MyApplication.filePath = newPicPath;
            }
            // The count drops whenever the status is final, even if no path was removed from the
            // list.
            attachmentALL--;
        }
    }

    /**
     * Reads the static status view. If that view is null, the text is empty and the result is
     * false.
     */
    public static boolean isDelete() {
        String str = "";
        if (tvUploadSize != null) {
            str = tvUploadSize.getText().toString();
        }

        return "上传成功".equals(str) || "上传失败".equals(str) || "请求服务器错误".equals(str) || "网络错误,请检查您的网络".equals(str) || "文件写入错误".equals(str) || "上传错误".equals(str);
    }

    /**
     * The task runs on the Timer's own thread, so it only sends message 1 to the handler after
     * 2000 ms. It then cancels the timer so the thread ends after one run.
     */
    private void hideProgress() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(1);
                timer.cancel();
            }
        }, 2000);
    }


    private static TextView tvUploadSize;

    /**
     * 选择文件上传方式
     */
    private void setUploadFileView() {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_uploadfile, null);

        LinearLayout layoutTK = (LinearLayout) view.findViewById(R.id.layoutTK);
        layoutTK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                crameUtils.album(mContext);
                popupWindow.dismiss();
            }
        });
        LinearLayout layoutPZ = (LinearLayout) view.findViewById(R.id.layoutPZ);
        layoutPZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                camera(mContext);
                popupWindow.dismiss();
            }
        });
        LinearLayout layoutWJ = (LinearLayout) view.findViewById(R.id.layoutWJ);
        layoutWJ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The receiver is registered every time this option is chosen, before
                // FileUpLoadActivity starts, so that its "com.uploadFile" broadcast arrives here.
                IntentFilter intentFilter = new IntentFilter("com.uploadFile");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On TIRAMISU and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts
                    // from this app.
                    mContext.registerReceiver(uploadFileBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(uploadFileBroadCast, intentFilter);
                }
                Intent intent = new Intent(mContext, FileUpLoadActivity.class);
                mContext.startActivity(intent);
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The window is dimmed before the popup is shown, and the dismiss listener below restores
        // full opacity.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 仅仅只是进入相机
     *
     * @param activity
     */
    public void camera(Activity activity) {
        try {
            Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
            intent1.addCategory(Intent.CATEGORY_DEFAULT);
            //要保存的文件名
            String fileName = FileUtils.setFileName();
            //将保存的图片转换成文件保存到本地
            File file1 = new File(BasicApplication.photoPath, fileName + ".jpg");
            Uri uri = Uri.fromFile(file1);  //将file转换成uri
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The target file is kept in saveFile so that getPhotopath can read it after the
            // camera returns with request code 2.
            saveFile = file1;
            activity.startActivityForResult(intent1, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 背景透明度
     *
     * @param alpha
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void getPhotopath() {
        // Paths are routed by uploadType, and any other type goes to submmitPic.
        if(UPLOADTYPE_PICTURE.equals(uploadType)){
            xcflowSubmitPic(saveFile.getPath());
        }else if(UPLOADTYPE_PICTURE_LIST.equals(uploadType)){
            xcflowSubmitPicList(saveFile.getPath());
        }else{
            submmitPic(saveFile.getPath());
        }
    }

    @Override
    public void getImagepath(String imagepath) {
        if(UPLOADTYPE_PICTURE.equals(uploadType)){
            xcflowSubmitPic(imagepath);
        }else if(UPLOADTYPE_PICTURE_LIST.equals(uploadType)){
            xcflowSubmitPicList(imagepath);
        }else{
            submmitPic(imagepath);
        }
    }

    /**
     * 语音
     */
    private void setXfyunSpeech() {
        // Results from a previous session are cleared so that new text is not appended to old
        // text.
        mIatResults.clear();
        setParam();
        mIatDialog.setListener(mRecognizerDialogListener);

        if (null != mIatDialog) {
            mIatDialog.show();
        }
        ((CommonActivitySupport) mContext).toast("请开始说话");
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mIatDialog.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIatDialog.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIatDialog.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIatDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIatDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIatDialog.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIatDialog.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIatDialog.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存格式和路径
        mIatDialog.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIatDialog
                .setParameter(SpeechConstant.ASR_AUDIO_PATH, mContext.getExternalFilesDir(null) + "/msc/iat.wav");
    }

    private String printResult(RecognizerResult results) {
        String text = JsonToParser.parseIatResult(results.getResultString());
        Gson gson = new Gson();
        SpeechBean mSpeechBean = gson.fromJson(results.getResultString(), SpeechBean.class);
        ArrayList<SpeechBean.WsBean> ws = (ArrayList<SpeechBean.WsBean>) mSpeechBean.getWs();
        // Results are keyed by sn, so a later result with the same sn replaces the earlier one.
        mIatResults.put(mSpeechBean.getSn(), text);
        // 按顺序拼接已识别的句子
        StringBuilder resultBuffer = new StringBuilder();
        // The joined text follows the iteration order of mIatResults.
        for (Integer key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

    /**
     * 弹出窗口选择相机或相册
     */
    private void showPopWindow() {
        PopUtil popUtil = PopUtil.getInstance(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, popBeanList);
        popUtil.show();
        popUtil.setListener(new PopUtil.OnDatePopClickListener() {
            @Override
            public void onClick(PopUtil pop, PopBean item) {
                String id = item.id;
                popUtil.dismiss();
                if ("0".equals(id)) {
                    crameUtils.album(mContext);
                } else if ("1".equals(id)) {
                    camera(mContext);
                } else if ("2".equals(id)) {
                }
            }
        });
    }

    @Override
    public void onSingleClick(View view, int position) {
        if(UPLOADTYPE_PICTURE_LIST.equals(uploadType)) {
            // The parent's tag is the key shared by picMap and xcFlowLayoutMap.
            String key = (String) ((View)(view.getParent())).getTag();
            List<PictureModel> picList = picMap.get(key);
            if (picList == null || picList.size() == 0) {
                ((CommonActivitySupport) mContext).toast("操作错误");
                return;
            }
            Intent intent = new Intent(mContext, ShowPicActivity.class);
            intent.putExtra("curPage", position);
            intent.putExtra("deleteUrl", deleteUrl);
            intent.putExtra("isDelete", isDelete);
            intent.putExtra("pictureList", (Serializable) picList);
            mContext.startActivity(intent);
        }else if(UPLOADTYPE_PICTURE.equals(uploadType)){
            // The last child is the add tile, and tapping it opens the album/camera picker instead
            // of the viewer.
            if (position == xcflowLayout.getChildCount() - 1) {
                showPopWindow();
            } else {
                Intent intent = new Intent(mContext, ShowImagActivity.class);
                intent.putExtra("curPage", position);
                intent.putStringArrayListExtra("pictureList", pictureList);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void deletePicture(int index) {
        // Index positions in pictureList and in the layout children must stay aligned for this
        // lookup to pick the right path.
        String deleteUrl = pictureList.get(index);
        xcflowLayout.removeViewAt(index);
        pictureList.remove(index);
        // After a removal, the last tile is shown again if it was hidden.
        View view2 = xcflowLayout.getChildAt(xcflowLayout.getChildCount() - 1);
        if (view2.getVisibility() == View.GONE) {
            view2.setVisibility(View.VISIBLE);
        }
        deletePic(deleteUrl);
    }
    @Override
    public void deletePictureXc(int index,String key) {
        List<PictureModel> picList = picMap.get(key);
        XCFlowLayout xcflowLayout = xcFlowLayoutMap.get(key);
        // The view and the model entry are removed at the same index to keep the two aligned.
        xcflowLayout.removeViewAt(index);
        picList.remove(index);
    }

    @Override
    public void setOnClick(TopRightButtonModel positionName) {
        headBarButtonSubmit(positionName);
    }

    @Override
    public void changeData(String speechText) {
        if (tvContent != null && !TextUtils.isEmpty(speechText)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(speechText);
        }
    }

    /**
     * 其他类型附件上传
     */
    private void submmitWPSFile(String str) {
        String[] strings = str.split("@@@");
        // The count covers every path in the "@@@" list, including files later skipped for size.
        attachmentALL = strings.length;
        String beyondLimitName = "";
        for (int i = 0; i < strings.length; i++) {
            String filePath = strings[i];
            File file = new File(filePath);
            // 超过10M的文件不上传
            double fileSize = file.length() / (1024 * 1024);
            if (fileSize > 10) {
                if ("".equals(beyondLimitName)) {
                    beyondLimitName += file.getName();
                } else {
                    beyondLimitName += "," + file.getName();
                }
            } else {
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE);
            }
        }
        if (!"".equals(beyondLimitName)) {
            ((CommonActivitySupport) mContext).toast(beyondLimitName + "该文件太大，无法上传");
        }
    }
    /**
     * One dialog is created and reused, and only its message changes between calls.
     */
    private void showProgressDialog(String message){
        if(dialog == null){
            dialog =new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    private void dismissProgressDialog(){
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Each comma-separated name in "valueRule" is checked in turn, and the first failure shows a
     * toast and returns false. When RegularExpressionUtil yields "", the field must not be empty.
     * Any other non-null value must be found somewhere in the text. A null result falls back to a
     * rule of that name stored in the map.
     */
    private boolean checkRules(String elementText,Map<String, String> map,String hintText){
        String[] regulars = map.get("valueRule").split(",");
        for(String regular:regulars){
            String regularExpr = RegularExpressionUtil.getRegular(regular);
            if(regularExpr != null){
                if ("".equals(regularExpr)) {//非空
                    if (elementText.length() == 0) {
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "不能为空！");
                        return false;
                    }
                }else if(!TextUtils.isEmpty(regularExpr)){ //正则
                    // find() passes if any part of the text matches, so the whole text is matched
                    // only when the expression is anchored.
                    boolean isMatchRule = Pattern.compile(regularExpr).matcher(elementText).find();
                    if (!isMatchRule) {
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "输入不合法，请重新输入！");
                        return false;
                    }
                }
            }else if(regularExpr != null || !map.containsKey(regular)){
                continue;
            }else{
                String regularExpression = map.get(regular);
                // A rule name that is present in the map with an empty value is ignored.
                if(TextUtils.isEmpty(regularExpression)){
                    continue;
                }
                if("regularExpression".equals(regular)){
                    if (!Pattern.compile(regularExpression).matcher(elementText).find()) {
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + map.get("alertMsg"));
                        return false;
                    }
                }else if("maxLength".equals(regular)){
                    if(!(elementText.length() <= Integer.parseInt(regularExpression))){
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容不超过" + Integer.parseInt(regularExpression)+"个字");
                        return false;
                    }
                }else if("minLength".equals(regular)){
                    if(!(elementText.length() >= Integer.parseInt(regularExpression))){
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容大于" + Integer.parseInt(regularExpression)+"个字");
                        return false;
                    }
                }else if("contentRange".equals(regular)){
                    String[] values = regularExpression.split(",");
                    if(values.length >1){
                        int min = Integer.parseInt(values[0]);
                        int max = Integer.parseInt(values[1]);
                        try {
                            int val =Integer.parseInt(elementText);
                            if(!(val >= min && val <= max)){
                                ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容范围在" +min+"到"+max);
                                return false;
                            }
                        }catch (Exception e){
                            ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容范围在" +min+"到"+max);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns a 14-digit yyyyMMddHHmmss stamp followed by a suffix from 1000 to 10000. nextInt(10)
     * gives 0..9, so a draw of 4 gives 5000. The seed is the same instant's millisecond time.
     */
    private String getFileIndex(){
        Date date =new Date();
        SimpleDateFormat upLoadFileDate = new SimpleDateFormat("yyyyMMddHHmmss");
        Random random=new Random(date.getTime());
        int i = random.nextInt(10);
        i =(i+1)*1000;
        String dates = upLoadFileDate.format(date)+i;
        return  dates;
    }
    private  void setXCFlowLayout(List<PictureModel>list, final XCFlowLayout xcflowLayout){
        for (int i = 0; i < list.size(); i++) {
            PictureModel pictureModel = list.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.xcflow_pic_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_picture);
            ShowImageUtil.getInstance().showImageView(mContext, pictureModel.imageUrl, img);
            // Each tile is a third of the window width minus 35 px, so 1080 px gives 325. The
            // height is 90 dp.
            int widthPadding = wmUtil.getWindowsWidth() / 3 -35;
            LinearLayout.LayoutParams lp = new LinearLayout.
                    LayoutParams(widthPadding,wmUtil.dip2px(90f));
            lp.setMargins(0, 0, wmUtil.dip2px(5f), wmUtil.dip2px(5f));
            view.setLayoutParams(lp);
            // Inserting at i places the pictures before any children that were already in the
            // layout.
            xcflowLayout.addView(view,i);
        }
    }
    /**
     * Inserts the view held in the view field at the given position in llContent.
     */
    public  void addIntollContentView(int index){
        llContent.addView(view,index);
    }


}
