/*
 * Builds an evaluation form from a JSON ConfigModel passed in the intent under "model": each
 * configured component becomes an inflated view tagged with its id and recorded in mapType, and
 * each toolbar entry becomes an equal-width footer button. A button press runs submit, which fills
 * the placeholders in the button's onClick string with entered text, star marks, uploaded file
 * paths and intent extras, checks required fields, and then hands the string to ActionUtil.
 * Pictures come from the album (request 4) or the camera (request 2) and go through submmitPic
 * into the flow layout and on to UploadFile. ShowImagActivity calls deletePicture back to remove
 * one. The static counters attachment and attachmentALL let submit refuse to proceed while uploads
 * are outstanding.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.provider.MediaStore;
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

import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.config.bottom.ToolsBarModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.model.PopBean;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.PopUtil;
import com.example.risenstapp.view.HeadBar;
import com.example.risenstapp.view.Star_Bar;
import com.example.risenstapp.view.XCFlowLayout;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报告评价页面
 */
public class ReportEvaluationActivity extends CommonActivitySupport implements XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal{

    private LinearLayout llContent;
    private LinearLayout llFootView;
    private HeadBar headBar;
    private ConfigModel model;
    public ActionUtil actionUtil;
    /**
     * Keyed by component id; holds each component's type, id and label so submit can validate a
     * parameter by the type of the view it names.
     */
    private Map<String,FromSubmitConfigModel> mapType;
    private XCFlowLayout xcflowLayout;
    private WindowsManagerUtil wmUtil;
    private CrameUtils crameUtils;
    private String picturePath;
    /**
     * Static and overwritten for every new picture tile, so it always holds the status label of
     * the most recently added picture; deletePic and isDelete read only that label.
     */
    private static TextView tvUploadSize;
    /**
     * Compared with attachmentALL in submit; both are reset to 0 when a submit is dispatched.
     */
    public static int attachment=0;
    /**
     * Raised by one for each picture handed to the uploader and lowered by one when a finished
     * picture is deleted.
     */
    private static int attachmentALL=0;
    private  UploadFile uploadFile;
    private  DownLoadFile downLoadFile;
    public static FileObserver mFileObserver;
    public static String FILEPATH="";
    /**
     * Holds picture paths at the same indices as the picture tiles in xcflowLayout; the trailing
     * add tile has no entry.
     */
    private ArrayList<String> pictureList;
    private WindowsManagerUtil widManagerUtil;
    private List<PopBean> popBeanList;//Pop数据 拍照或者 从相册选择
    /**
     * Target file of the camera capture; saved to the state bundle so onActivityResult can still
     * find it if the activity is recreated while the camera is open.
     */
    private File saveFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("saveFile") != null) {
            saveFile = new File(savedInstanceState.getString("saveFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (saveFile != null) {
            outState.putString("saveFile", saveFile.getPath());
        }
    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null until then.
        setContentView(R.layout.report_evaluation_activity);
        initView();
        initData();
    }

    private void initView() {
        llContent=(LinearLayout)findViewById(R.id.ll_content);
        headBar=(HeadBar)findViewById(R.id.headBar);
        llFootView=(LinearLayout)findViewById(R.id.llFootView);
    }

    private void initData() {
        pictureList=new ArrayList<>();
        wmUtil=new WindowsManagerUtil(this);
        crameUtils = new CrameUtils();
        uploadFile = new UploadFile(this);
        downLoadFile=new DownLoadFile(this);
        widManagerUtil = new WindowsManagerUtil(this);
        popBeanList=new ArrayList<>();

        // Registers this activity as the listener through which ShowImagActivity calls
        // deletePicture.
        ShowImagActivity.setPictureListener(this);
        mapType=new HashMap<>();
        actionUtil=new ActionUtil(this);
        initPopData();
        String modelStr=getIntent().getStringExtra("model");
        Gson gson=new Gson();
        // Gson returns null for a null or empty string, so a missing "model" extra ends in the
        // toast below and an empty page.
        model = gson.fromJson(modelStr,ConfigModel.class);
        if (model == null){
            toast("数据加载失败,请稍候再试!");
            return;
        }
        setModel(model);
    }

    /**
     * 初始化Pop数据
     */
    private void initPopData() {
        // Each array entry becomes a PopBean whose id is its index; showPopWindow treats "0" as
        // album and "1" as camera.
        String [] option = getResources().getStringArray(R.array.picture_option);
        for (int i = 0; i < option.length; i++) {
            PopBean bean=new PopBean();
            bean.id=String.valueOf(i);
            bean.name=option[i];
            popBeanList.add(bean);
        }
    }
    /**
     * 解析数据,设置控件
     * @param model
     */
    private void setModel(ConfigModel model) {
        setHeadBarConfig(model);
        setConfigure(model);
    }

    /**
     * 设置HeadBar配置
     * @param model
     */
    private void setHeadBarConfig(ConfigModel model) {
        headBar.setTopInfo(model.viewDesign.top);
        headBar.setHeadBarOnclick(this);
    }

    /**
     * 配置设置
     * @param model
     */
    private void setConfigure(ConfigModel model) {
        // Every component is recorded in mapType, even one whose type produces no view; a repeated
        // id replaces the earlier entry.
        for (int i = 0; i < model.viewDesign.body.formView.components.size(); i++) {
                FromSubmitConfigModel mFromSubmit = new FromSubmitConfigModel();
                String action = model.viewDesign.body.formView.components.get(i).component;//获取对象的类型
                mFromSubmit.action=action;
                String id = model.viewDesign.body.formView.components.get(i).id;
                mFromSubmit.mFrom=id;
                String lable = model.viewDesign.body.formView.components.get(i).lable;
                mFromSubmit.mTitle=lable;
                mapType.put(model.viewDesign. body.formView.components.get(i).id,mFromSubmit);
                View view = getContentView(model.viewDesign. body.formView.components.get(i));
                if (view != null) {
                    llContent.addView(view);
                }
        }
        // With no toolsBar entries no footer button is built and submit can never run.
        if (model.viewDesign.bottom.toolsBar != null) {
            for (int i = 0; i < model.viewDesign.bottom.toolsBar.size(); i++) {
                View view = getButtonView(i,model.viewDesign.bottom.toolsBar.get(i),model.viewDesign.bottom.toolsBar.size());
                if (view != null) {
                    llFootView.addView(view);
                }
            }
        }
    }

    /**
     * 创建view, 根据不同的类型创建不同的view
     * @param componentsModel
     */
    private View getContentView(ComponentsModel componentsModel) {
        View view = null;
        if ("inputTextPicture".equals(componentsModel.component)) {//文本图片输入框
            view = LayoutInflater.from(this).inflate(R.layout.input_text_picture, null);
            EditText editText = (EditText)view.findViewById(R.id.ed_content);
            if (!TextUtils.isEmpty(componentsModel.hintText)) {
                editText.setHint(componentsModel.hintText);
            }
            if (!TextUtils.isEmpty(componentsModel.lines)) {
                // lines must be a decimal integer; anything else makes parseInt throw
                // NumberFormatException.
                editText.setMinLines(Integer.parseInt(componentsModel.lines));
            }
        } else if ("uploadPicture".equals(componentsModel.component)) {//上传图片
            view = LayoutInflater.from(this).inflate(R.layout.xcflow_layout, null);
            // If several uploadPicture components exist, the field keeps only the last one, and
            // all picture handling targets it.
            xcflowLayout = (XCFlowLayout) view.findViewById(R.id.xcflowLayout);
            // This first child is the add tile; it always stays the last child, which
            // onSingleClick relies on.
            View child = LayoutInflater.from(this).inflate(R.layout.picture_gridview_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, widManagerUtil.dip2px(5), widManagerUtil.dip2px(5));
            child.setLayoutParams(lp);
            xcflowLayout.addView(child);
            xcflowLayout.setOnItemClick(this);
        } else if ("view".equals(componentsModel.component)) {//背景view
            view = LayoutInflater.from(this).inflate(R.layout.view_background,null);
        } else if ("pureText".equals(componentsModel.component)){//纯文本控件
            view = LayoutInflater.from(this).inflate(R.layout.pure_text,null);
            TextView tvTitle= (TextView) view.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(componentsModel.lable)){
                tvTitle.setText(componentsModel.lable);
            }
        }else if ("inputTextareaStar".equals(componentsModel.component)){//星星文本控件
            view = LayoutInflater.from(this).inflate(R.layout.input_textarea_star,null);
            TextView tvTitle= (TextView) view.findViewById(R.id.tv_title);
            Star_Bar star_bar=(Star_Bar)view.findViewById(R.id.star_bar);
            star_bar.setIsMoved(false);
            star_bar.setIntegerMark(true);
            if (!TextUtils.isEmpty(componentsModel.lable)){
                tvTitle.setText(componentsModel.lable);
            }
        }
        if (view != null) {
            // The id tag is what submit uses to find the view with findViewWithTag.
            view.setTag(componentsModel.id);
        }
        return view;
    }

    /**
     * 根据屏幕的宽度生成相应的按钮，根据接口的数据设置按钮的点击事件，
     * @param index
     * @param toolsBarModel
     */
    private View getButtonView(final int index,final ToolsBarModel toolsBarModel, int count) {
        Button button = new Button(this);
        button.setText( toolsBarModel.caption );
        button.setTextSize( 16 );
        button.setTextColor( Color.parseColor( "#ffffff" ));
        // parseColor throws IllegalArgumentException for a null or malformed colour string.
        button.setBackgroundColor( Color.parseColor( toolsBarModel.backgroundColor));
        // Buttons share the window width equally: a 1080 px window with 3 buttons gives each 360
        // px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( wmUtil.getWindowsWidth()/count, LinearLayout.LayoutParams.MATCH_PARENT);
        button.setLayoutParams( lp );
        llFootView.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(index,toolsBarModel);
            }
        });
        return button;
    }

    /**
     * 按钮提交具体事件，
     * @param position
     */
    private void submit(int position,ToolsBarModel model) {
        String onclickAction = model.onClick;
        // Parts from index 2 on are treated as key=value parameters, each value naming a form
        // field or an intent extra.
        String[] onclickParts = actionUtil.subTxtArray(model.onClick);
        String require_visible = model.requireField;
        boolean isEmpty=true;
        if (onclickParts.length >2 ) {//存在键值对参数
            for (int i = 2; i < onclickParts.length; i++) {
                if (onclickParts[i].indexOf("=")==-1){
                    toast("按钮的键值对格式错误,缺少\"=\"符号");
                    return;
                }
                // For a part "content=[this.remark]" the id becomes "remark". The tagged root view
                // is cast to RelativeLayout, so a tagged root of another type would throw
                // ClassCastException here.
                String id=onclickParts[i].split("=")[1].replace("[this.", "").replace("]","");
                RelativeLayout relativeLayout = (RelativeLayout) llContent.findViewWithTag(id);
                if (relativeLayout != null && mapType.containsKey(id) ) {
                    FromSubmitConfigModel submitModel = mapType.get(id);
                    if ("inputTextPicture".equals(submitModel.action)) {//如果类型是文本图片输入框
                        EditText editText = (EditText) relativeLayout.getChildAt(0);
                        //判断是否为空
                         boolean inputIsEmpty=(String.valueOf(require_visible).contains(submitModel.mFrom+",")
                                 |String.valueOf(require_visible).contains(","+submitModel.mFrom)
                                 |String.valueOf(require_visible).equals(submitModel.mFrom));

                        // Text that is only whitespace counts as empty; otherwise every occurrence
                        // of the placeholder, such as "[this.remark]", is replaced by the raw
                        // entered text.
                        if (inputIsEmpty & editText.getText().toString().trim().length() ==0){
                            toast("内容不能为空!");
                            isEmpty=false;
                        }else {
                            onclickAction=onclickAction.replace(onclickParts[i].split("=")[1], editText.getText().toString());
                        }
                    }else if ("inputTextareaStar".equals(submitModel.action)){//判断文本是否是星星
                        // The layout places the title at child 0 and the star bar at child 1.
                        Star_Bar starbar= (Star_Bar) relativeLayout.getChildAt(1);
                        boolean starIsEmpty=((String.valueOf(require_visible).contains(submitModel.mFrom+",")
                                |String.valueOf(require_visible).contains(","+submitModel.mFrom)
                                |String.valueOf(require_visible).equals(submitModel.mFrom))&starbar.getStarMark()<=0.0f);
                        if (starIsEmpty){
                            // Colons are stripped from the label, so "Score:" gives the message
                            // "Score不能为空!".
                            toast(submitModel.mTitle.replace(":","").replace("：","")+"不能为空!");
                            isEmpty=false;
                        }else{
                            onclickAction=onclickAction.replace(onclickParts[i].split("=")[1],String.valueOf(starbar.getStarMark()));
                        }
                    }else if ("uploadPicture".equals(submitModel.action)) {//判断是否是上传照片
                        //判断是否为空
                        boolean inputIsEmpty=(String.valueOf(require_visible).contains(submitModel.mFrom+",")
                                |String.valueOf(require_visible).contains(","+submitModel.mFrom)
                                |String.valueOf(require_visible).equals(submitModel.mFrom))&"".equals(MyApplication.filePath);
                        if (inputIsEmpty){
                            toast("图片不能为空!");
                            isEmpty=false;
                        }else {
                            onclickAction=onclickAction.replace(onclickParts[i].split("=")[1], MyApplication.filePath);
                        }
                    }
                }
                    // Runs for every parameter. When the part was already rewritten above, it no
                    // longer occurs verbatim and the replace changes nothing; otherwise a value
                    // naming an intent extra is swapped for that extra's value.
                    String value=getIntentValue(onclickParts[i]);//根据intent传过来的值,重新组装newOnclickParts
                    onclickAction=onclickAction.replace(onclickParts[i], value);
            }
        }
        // The test uses the original onClick, while the replacement works on the rewritten string.
        // A missing "onclickItemId" extra inserts the text "null".
        if (model.onClick.contains("[this.itemId]")) {//判断是否包含 [this.itemId]
            onclickAction = onclickAction.replace("[this.itemId]",""+getIntent().getStringExtra("onclickItemId"));
        }
        if (model.onClick.contains("openRSView")) {//表示调到另外一个页面
            // On this path the isEmpty flag and the upload counters are not consulted, so
            // navigation happens even after a required-field toast.
            actionUtil.getConfigInfo(onclickAction,getIntent().getStringExtra("onclickItemId"));
        } else {
            if ("".equals(model.onClick)){
                toast("参数配置错误!");
                return;
            }
            Log.e("attachment",attachment+"");
            Log.e("attachmentALL",attachmentALL+"");

            // When a required field failed, only its toast was shown and nothing is dispatched.
            if (isEmpty==true)
                if (attachment<attachmentALL){//判断图片是否已经上传完成
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("图片未上传完，请稍候提交！")
                            .setNegativeButton("确定", null).show();
                }else {
                    //恢复值
                    attachment=0;
                    attachmentALL=0;
                    // Counters are cleared before dispatching, so a later submit on the same page
                    // starts from zero.
                    actionUtil.setOnclick(onclickAction, getIntent().getStringExtra("onclickItemId"), null,this.model.viewData.ds_Main.url,"");//设置按钮点击事件
                }
        }
    }

    /**
     * 根据intent传过来的值 替换原来的值
     * @param aPartsOfOnclick
     * @return
     */
    private String getIntentValue(String aPartsOfOnclick) {
        if (aPartsOfOnclick.contains("this.") && aPartsOfOnclick.indexOf("=")!=-1) {
            // For "uid=this.userId" the key is "userId"; when that extra exists the method returns
            // "uid=" followed by its value, otherwise the part is returned unchanged.
            String intentKey=aPartsOfOnclick.split("=")[1].replace("this.","");
            if (this.getIntent().hasExtra(intentKey)) {
                aPartsOfOnclick=aPartsOfOnclick.replace(aPartsOfOnclick.split("=")[1],this.getIntent().getStringExtra(intentKey));
                return aPartsOfOnclick;
            }
        }
        return aPartsOfOnclick;
    }

    /**
     * pop 显示的位置
     */
    private void showPopWindow() {
        final PopUtil popUtil = PopUtil.getInstance(this, -1, -2, popBeanList);
        popUtil.show();
        popUtil.setListener(new PopUtil.OnDatePopClickListener() {
            @Override
            public void onClick(PopUtil pop, PopBean bean) {
                String type = bean.id;
                popUtil.dismiss();
                if ("0".equals(type)) { //相册
                    // The album result is expected back with request code 4, which
                    // onActivityResult handles.
                    crameUtils.album(ReportEvaluationActivity.this);
                }else if ("1".equals(type)) { //照相
                    camera();
                } else if ("2".equals(type)) {
                }
            }
        });
    }
    /**
     * 拍照按钮的点击事件
     */
    public void camera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The photo goes to BasicApplication.photoPath under a name from FileUtils.setFileName
            // with ".jpg" added.
            String photoSaveName = FileUtils.setFileName();
            File filepath = new File(BasicApplication.photoPath, photoSaveName + ".jpg");
            Uri uri = Uri.fromFile(filepath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Stored before the camera starts so the result handler knows which file was written;
            // any exception is only printed and no camera opens.
            saveFile = filepath;
            startActivityForResult(intent, 2);//拍照请求码
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 上传图片 入口
     */
    private void submmitPic(String path) {
        // Several paths can arrive in one string separated by "@@@"; each is handled as a separate
        // picture.
        String [] strings = path.split("@@@");
        // Each path in this batch that is uploaded is added to the previous total. submit waits
        // until attachment reaches this value.
        int added=0;
        String s="";
        for (int i = 0; i < strings.length; i++) {
            String str = strings[i];
            picturePath=str;
            View child = LayoutInflater.from(this).inflate(R.layout.picture_gridview_item, null);
            ImageView ivAdd = (ImageView) child.findViewById(R.id.iv_picture);
            tvUploadSize = (TextView) child.findViewById(R.id.tv_picture_size);
            ShowImageUtil.getInstance().showImageView(this,Uri.parse("file://" + str),ivAdd);
            File file=new File(str);
            // Integer division gives whole megabytes, so a 10.9 MB file counts as 10 and is
            // uploaded, while an 11 MB file counts as 11 and is rejected.
            long fileSize=file.length()/(1024*1024);
            if (fileSize>10){
                // Names of rejected files are joined with commas and reported in one toast after
                // the loop.
                if ("".equals(s)){
                    s=s+file.getName();
                }else{
                    s=s+","+file.getName();
                }
            }else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, widManagerUtil.dip2px(5), widManagerUtil.dip2px(5));
                child.setLayoutParams(lp);
                // Pictures are inserted at their batch position, ahead of the add tile, so the add tile stays
                // last; onSingleClick and deletePicture rely on that.
                xcflowLayout.addView(child, added);
                pictureList.add(added,str);
                added++;
                attachmentALL++;
                // Six children means five pictures plus the add tile; at that point the add tile
                // is hidden so no more can be added.
                if (xcflowLayout.getChildCount() == 6) {//当图片为 5张时隐藏添加按钮
                    xcflowLayout.getChildAt(xcflowLayout.getChildCount()-1).setVisibility(View.GONE);
                }
                // The tile's label is passed along so the uploader can show progress and the final
                // status on it.
                uploadFile.uploadFile(file.getPath(),MyApplication.UPLOADFILE,tvUploadSize);
            }
        }
        if (!"".equals(s)){
            toast(s+"该文件太大，无法上传");
        }
    }
    /**
     * 删除图片
     * @param filePath
     */
    public void deletePic(String filePath) {
        //判断图片是否已经上传结束，结束后才从上传路径中移除
        boolean delete=false;
        // Reads the label of the most recently added tile, not necessarily the one belonging to
        // filePath.
        String uploadSize = tvUploadSize.getText().toString();
        // Only a finished upload, successful or failed, is removed from the upload list and the
        // count; while it is still running, nothing changes and attachmentALL keeps counting it.
        if ("上传成功".equals(uploadSize) || "上传失败".equals(uploadSize)  ||"请求服务器错误".equals(uploadSize) || "网络错误,请检查您的网络".equals(uploadSize) || "文件写入错误".equals(uploadSize)||"上传错误".equals(uploadSize) ){
            delete=true;
        }
        if (delete){
            File file=new File(filePath);
            // Uploaded entries are stored as uploadFile.time + "/" + name; with filePath
            // "t/a.jpg@@@t/b.jpg", deleting b.jpg leaves "t/a.jpg".
            if(MyApplication.filePath.contains(uploadFile.time+"/"+file.getName())){
                String strr=uploadFile.time+"/"+file.getName();
                String [] strings=MyApplication.filePath.split("@@@");
                String s="";
                for (int i = 0; i < strings.length; i++) {
                    if (!strr.equals(strings[i])){
                        if ("".equals(s)){
                            s=s+strings[i];
                        }else {
                            s=s+"@@@"+strings[i];
                        }
                    }
                }
                MyApplication.filePath=s;
            }
            attachmentALL=attachmentALL-1;
        }
    }

    /**
     * 判断是否删除图片
     * @return
     */
    public static boolean isDelete(){
        // Before any picture has been added there is no label, so the empty string makes this
        // return false.
        String uploadSize = "";
        if (tvUploadSize != null){
            uploadSize = tvUploadSize.getText().toString();
        }
        return "上传成功".equals(uploadSize) || "上传失败".equals(uploadSize)  ||"请求服务器错误".equals(uploadSize) || "网络错误,请检查您的网络".equals(uploadSize) || "文件写入错误".equals(uploadSize)||"上传错误".equals(uploadSize);
    }


    /**
     * requestCode 请求码， resultCode 结果码
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album result needs a data Uri; crameUtils.getPath converts it to a file path before
        // the upload.
        if (requestCode==4 && resultCode==RESULT_OK && data!=null){//相册
            Uri uri = data.getData();
            String file = crameUtils.getPath(this,uri);
            submmitPic(file);
        }else  if (requestCode == 2 && resultCode == RESULT_OK) {//拍照
            // Relies on saveFile, set in camera or restored in onCreate.
            submmitPic(saveFile.getPath());
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvBack) {
            // The back button runs the configured left-button action; the right button either
            // opens another configured view or runs its action.
            actionUtil.setOnclick(model.viewDesign.top.leftButton.onClick, model.viewDesign.top.leftButton.caption,model.viewDesign.menus, "",model.viewTemplate.id);
        }else if (v.getId() == R.id.ivRight) {
            if (model.viewDesign.top.rightButton.onClick.contains("openRSView")) {
                actionUtil.getConfigInfo(model.viewDesign.top.rightButton.onClick,model.viewDesign.top.rightButton.caption);
            }else {
                actionUtil.setOnclick(model.viewDesign.top.rightButton.onClick, model.viewDesign.top.rightButton.caption,model.viewDesign.menus, "",model.viewTemplate.id);
            }
        }
    }

    @Override
    public void onSingleClick(View v, int mPosition) {
        // The last child is always the add tile, which opens the album/camera choice; any other
        // position opens the viewer at that index, which matches pictureList.
        if (mPosition == (xcflowLayout.getChildCount() - 1)){
            showPopWindow();
        }else {
            Intent i = new Intent(ReportEvaluationActivity.this, ShowImagActivity.class);
            i.putExtra("curPage", mPosition);
            i.putStringArrayListExtra("pictureList",pictureList);
            startActivity(i);
        }
    }

    /**
     * 删除图片和里面路径
     * @param position
     */
    @Override
    public void deletePicture(int position) {
        // The tile and the path share an index, so both are removed at the same position to keep
        // them aligned.
        String path=pictureList.get(position);
        xcflowLayout.removeViewAt(position);
        pictureList.remove(position);
        View view = xcflowLayout.getChildAt(xcflowLayout.getChildCount() - 1);
        // After a removal fewer than five pictures remain, so a hidden add tile is shown again.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        deletePic(path);
    }

}
