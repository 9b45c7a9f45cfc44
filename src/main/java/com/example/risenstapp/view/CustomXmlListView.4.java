package com.example.risenstapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ShowImagActivity;
import com.example.risenstapp.activity.ShowPicActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.AttachFile;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import com.example.risenstapp.util.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath, XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal, FromActivity.HeadBarOnClick, ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick,ShowPicActivity.PictureDealXc {

    public static int attachmentALL = 0;//记录所有添加附件的数量

    public static int attachment = 0;//记录成功添加附件的数量
    /**
     * 键:View的key   值:需要的数据
     */
    public Map<String, FromSubmitConfigModel> mapType;
    /**
     * 键:获取数据的ID值  值:需要的map
     */
    public Map<String, String> peopleMapValue;
    private Map<String, List<PictureModel>> picMap;
    private StringBuilder areaStringBuilder;
    /**
     * 滚动条数据
     */
    public LinearLayout llContent;
    Activity mContext;
    ActionUtil actionUtil;
    private ArrayList<AttachFile> attachFiles;
    private boolean isNull;

    /**
     * Fills the "[this.tag]" placeholders in strAction from the matching form rows and returns the
     * result. It returns null on a format error or a failed required check. isNull is set true on
     * entry and false only when a required field is empty.
     */
    private String dealButtonViewOnClick(String strAction, String[] actionValue, String requiredField, String itemId) {
        String intentValue;
        isNull = true;
        // When no file path is recorded yet, one is rebuilt from attachFiles, skipping entries
        // with no upload name and joining with "@@@". For example, names a and b give "a@@@b". A
        // non-empty path is kept as it is.
        if (TextUtils.isEmpty(MyApplication.filePath)) {
            for (AttachFile attachFile : attachFiles) {
                if (attachFile.uploadFileNmae != null) {
                    if ("".equals(MyApplication.filePath)) {
                        MyApplication.filePath = attachFile.uploadFileNmae;
                    } else {
                        MyApplication.filePath = MyApplication.filePath + "@@@" + attachFile.uploadFileNmae;
                    }
                }
            }
        }

        // Entries 0 and 1 are not key=value parameters; parameters start at index 2.
        if (actionValue.length > 2) {
            //替换action中参数
            for (int i = 2; i < actionValue.length; i++) {
                // A pair without "=" stops the build with a toast. A pair with nothing after "="
                // stops it without one.
                if (actionValue[i].indexOf("=") == -1) {
                    ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                    return null;
                }
                if (actionValue[i].split("=").length < 2) {
                    return null;
                }
                // Turns a pair such as "userName=[this.userName]" into "userName". That value is
                // the tag of the field's row and the key in mapType.
                String split = actionValue[i].split("=")[1].replace("[this.", "").replace("]", "");
                // In most branches below, child 1 of this row is the input widget.
                // inputTextPicture reads child 0 instead.
                RelativeLayout view = llContent.findViewWithTag(split);
                if (null != view) {
                    LogUtil.e("TAG", "+++++tag=" + split);
                    if (mapType.containsKey(split)) {
                        FromSubmitConfigModel formConfig = mapType.get(split);
                        LogUtil.e("TAG", "+++++tagaction=" + formConfig.action);
                        if ("inputTextarea".equals(formConfig.action)) {
                            strAction = getInputTextareaValue(requiredField, strAction, actionValue, i, view, formConfig);
                            if (null == strAction) {
                                return null;
                            }
                        } else if ("inputTextareaToRight".equals(formConfig.action)) {
                            EditText text = (EditText) view.getChildAt(1);
                            // ASCII commas are replaced with full-width commas, so the entered
                            // text adds no ASCII comma to the action.
                            String s = text.getText().toString().trim().replace(",", "，");
                            String reg = formConfig.scanReslutId;
                            if (!judgeRequireField(requiredField, formConfig, "".equals(text.getText().toString().trim()))) {
                                isNull = false;
                                return null;
                            }
                            if (null != reg) {
                                // If the scan rule extracts an id from the text, that id is sent;
                                // otherwise the whole trimmed text is sent.
                                String scanReslutId = RegularExpressionUtil.getScanReslutId(reg, s);
                                if (null != scanReslutId) {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], scanReslutId);
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], s);
                                }
                            } else {
                                strAction = strAction.replace(actionValue[i].split("=")[1], s);
                            }
                        } else if ("radio".equals(formConfig.action)) {
                            RadioGroup group = (RadioGroup) view.getChildAt(1);
                            RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
                            if (!judgeRequireField(requiredField, formConfig, null == radioButton)) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], radioButton.getTag().toString());
                        } else if ("check".equals(formConfig.action)) {
                            LinearLayout group = (LinearLayout) view.getChildAt(1);
                            CheckBox childAt;
                            String checkValue = "";
                            // Tags of checked boxes are joined with "@". For example, tags 1 and 3
                            // give "1@3"; if nothing is checked, the value is "".
                            for (int groupIndex = 0; groupIndex < group.getChildCount(); ++groupIndex) {
                                childAt = (CheckBox) group.getChildAt(groupIndex);
                                if (childAt.isChecked()) {
                                    if ("".equals(checkValue)) {
                                        checkValue += childAt.getTag();
                                    } else {
                                        checkValue += "@" + childAt.getTag();
                                    }
                                }
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], checkValue);
                        } else if (("inputSelectPeople".equals(formConfig.action)) | "inputSeniorSelectPeople".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            // For these widgets, "filled in" means peopleMapValue has an entry for
                            // the tag. The displayed text is not checked.
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            /**
                             * 当peopleMapValue含有此标签的时候，从peopleMapValue获取已选人数据,并替换参数
                             */
                            if (peopleMapValue.containsKey(split)) {
                                // Full-width semicolons are turned into ASCII ones before the
                                // value is inserted.
                                String value = peopleMapValue.get(split).replace("；", ";");
                                strAction = strAction.replace(actionValue[i].split("=")[1], value);
                            } else {
                                String val = textView.getText().toString().replace(",", "，");
                                // Text starting with "请选择" is the prompt, not a choice, so it is
                                // sent as an empty value.
                                if (val.startsWith("请选择")) {
                                    val = "";
                                }
                                strAction = strAction.replace(actionValue[i].split("=")[1], val);
                            }
                        } else if ("inputSelectedType".equals(formConfig.action)) {
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            // If the field is optional and has no entry, the placeholder is not
                            // replaced here. It falls through to getIntentValue below.
                            if (peopleMapValue.containsKey(split)) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("selectLocation".equals(formConfig.action)) {
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            if (peopleMapValue.containsKey(split)) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("inputRadioTerm".equals(formConfig.action)) {
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            if (peopleMapValue.containsKey(split)) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("uploadFile".equals(formConfig.action)) {
                            // 上传文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.filePath))) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                        } else if ("attachFile".equals(formConfig.action)) {
                            // 上传文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.filePath))) {
                                isNull = false;
                                return null;
                            }
                            Log.e("MyApplication.filePath", MyApplication.filePath);
                            Log.e("attachFiles", attachFiles.toString());
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                        } else if ("attachVoiceFile".equals(formConfig.action)) {
                            // 添加录音文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.voicePath))) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.voicePath);
                        } else if ("inputArea".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val =textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length()==0)) {
                                isNull = false;
                                return null;
                            }
                            // The check uses the text shown in the view, but the value submitted
                            // comes from areaStringBuilder, or "" when that builder is null.
                            strAction = strAction.replace(actionValue[i].split("=")[1], null == areaStringBuilder ? "" : areaStringBuilder.toString());
                        } else if ("inputDate".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val =textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length()==0)) {
                                isNull = false;
                                return null;
                            }
                            String dateValue = textView.getText().toString();
                            if (dateValue.startsWith("请选择")) {
                                dateValue = "";
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], dateValue);
                        } else if ("inputDateTime".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val =textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length()==0)) {
                                isNull = false;
                                return null;
                            }
                            String value = textView.getText().toString();
                            if (value.startsWith("请选择")) {
                                value = "";
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], value);
                        } else if ("inputText".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val = textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length() == 0)) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], textView.getText().toString());
                        } else if ("inputQRCode".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val = textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length() == 0)) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], textView.getText().toString());
                        } else if ("inputDialog".equals(formConfig.action)) {
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            // A key mapped to null is sent as an empty value.
                            if (peopleMapValue.get(split) == null) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], "");
                            } else {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("uploadPicture".equals(formConfig.action)) {
                            // 上传文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.filePath), "图片不能为空!")) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                        } else if ("inputTextPicture".equals(formConfig.action)) {
                            // This value is required whatever requiredField says. A failure here
                            // leaves isNull true.
                            EditText etText = (EditText) view.getChildAt(0);
                            if (TextUtils.isEmpty(etText.getText().toString())) {
                                ((CommonActivitySupport) mContext).toast("内容不能为空!");
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], etText.getText().toString().replace(",", "，"));
                        }
                    }
                }

                // Each pair's value is filled from its field first. After that, the whole pair
                // text is matched again, so this replace finds the pair only if its text is still
                // unchanged in strAction.
                intentValue = getIntentValue(actionValue[i]);
                LogUtil.e("CustomXmlListView", "getInentValue==" + intentValue);

                strAction = strAction.replace(actionValue[i], intentValue);
                LogUtil.e("CustomXmlListView", "strAction==" + strAction);
            }
        }
        // "" + itemId turns a null itemId into the text "null".
        if (strAction.contains("[this.itemId]")) {
            strAction = strAction.replace("[this.itemId]", "" + itemId);
        }
        return strAction;
    }

    /**
     * 检查多行输入框的内容并替换参数
     *
     * @param requiredField 必填字段
     * @param strAction     待替换参数的action
     * @return 替换后的action，校验不通过时为null
     */
    private String getInputTextareaValue(String requiredField, String strAction, String[] actionValue, int position,
                                         RelativeLayout view, FromSubmitConfigModel formConfig) {
        EditText editText = (EditText) view.getChildAt(1);
        String s = editText.getText().toString().trim();
        Map<String, String> inputRule;
        // When the field has input rules, checkRules replaces the required check. A rule failure
        // returns null without touching isNull.
        if (null != (inputRule = formConfig.inputRule)) {
            if (!checkRules(s, inputRule, formConfig.mTitle)) {
                return null;
            } else {
                // Here commas are encoded as "/::~", not as full-width commas. Validation uses the
                // trimmed text, but the untrimmed text is inserted.
                strAction = strAction.replace(actionValue[position].split("=")[1], editText.getText().toString().replace(",", "/::~"));
            }
        } else {
            if (!judgeRequireField(requiredField, formConfig, editText.getText().toString().trim().length() == 0)) {
                isNull = false;
                return null;
            }
            strAction = strAction.replace(actionValue[position].split("=")[1], editText.getText().toString().replace(",", "/::~"));
        }
        return strAction;
    }

    /**
     * 提交表发送Button按钮请求数据
     *
     * @param actionStr
     */
    private void sendButtonSubmit(ComponentsModel actionStr) {
        // strAction starts as the raw onClick string. The pairs are read from the split copy and
        // replaced inside strAction one at a time.
        String strAction = actionStr.onClick;
        String[] actionValue = actionUtil.subTxtArray(actionStr.onClick);
        String requiredField = actionStr.requireField;
        String intentValue;

        if (actionValue.length > 2) {
            //替换字符串参数本地数据
            for (int i = 2; i < actionValue.length; i++) {
                LogUtil.e("CustomXmlListView", "===" + actionValue[i]);
                // A pair without "=" is tolerated only for openWebView actions. It is then skipped
                // entirely and not passed to getIntentValue.
                if (actionValue[i].indexOf("=") == -1) {
                    if (!actionStr.onClick.contains("openWebView")) {
                        ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                        return;
                    }
                } else {
                    // Only pairs that reference "this" are filled from form rows. All others go
                    // straight to getIntentValue.
                    if (actionValue[i].contains("this")) {
                        String split = actionValue[i].split("=")[1].replace("[this.", "").replace("]", "");
                        RelativeLayout view = llContent.findViewWithTag(split);
                        if (null != view && mapType.containsKey(split)) {
                            FromSubmitConfigModel formConfig = mapType.get(split);
                            //根据action状态获取数据填充参数
                            if ("inputEditText".equals(formConfig.action)) {
                                // inputEditText is always required and reads child 0 of its row.
                                EditText editText = (EditText) view.getChildAt(0);
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    ((CommonActivitySupport) mContext).toast("内容不能为空！");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], editText.getText().toString().replace(",", "/::~"));
                                }
                            } else if ("inputTextarea".equals(formConfig.action)) {
                                EditText editText = (EditText) view.getChildAt(1);
                                // requiredField is a comma-separated list. A field counts as
                                // required when its mFrom is followed by a comma, preceded by one,
                                // or equals the whole list. String.valueOf turns a null list into
                                // "null", and the non-short-circuit operators evaluate every
                                // operand.
                                if ((String.valueOf(requiredField).contains(formConfig.mFrom + ",") |
                                        String.valueOf(requiredField).contains("," + formConfig.mFrom) |
                                        String.valueOf(requiredField).equals(formConfig.mFrom)) &
                                        editText.getText().toString().trim().length() == 0) {
                                    ((CommonActivitySupport) mContext).toast(formConfig.mTitle.replace(":", "").replace("：", "") + "不能为空!");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], editText.getText().toString().replace(",", "/::~"));
                                }
                            } else if ("uploadPicture".equals(formConfig.action)) {
                                if ((String.valueOf(requiredField).contains(formConfig.mFrom + ",") |
                                        String.valueOf(requiredField).contains("," + formConfig.mFrom) |
                                        String.valueOf(requiredField).equals(formConfig.mFrom)) &
                                        "".equals(MyApplication.filePath)) {
                                    ((CommonActivitySupport) mContext).toast("图片不能为空!");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                                }
                            } else if ("photoLayout".equals(formConfig.action)) {
                                // Only pictures with upLoadType 0 are sent. Their paths are joined
                                // with "@@@" and the trailing separator is removed, so p1 and p2
                                // give "p1@@@p2".
                                List<PictureModel> pictureModelList = picMap.get(split);
                                StringBuilder stringBuilder = new StringBuilder();
                                for (PictureModel pictureModel : pictureModelList) {
                                    if (pictureModel.upLoadType == 0) {
                                        stringBuilder.append(pictureModel.uploadPath).append("@@@");
                                    }
                                }
                                String substring = stringBuilder.toString();
                                if (substring.endsWith("@@@")) {
                                    substring = substring.substring(0, substring.lastIndexOf("@@@"));
                                }
                                if ((String.valueOf(requiredField).contains(formConfig.mFrom + ",") |
                                        String.valueOf(requiredField).contains("," + formConfig.mFrom) |
                                        String.valueOf(requiredField).equals(formConfig.mFrom)) &
                                        StringUtil.isEmpty(substring)) {
                                    ((CommonActivitySupport) mContext).toast("图片不能为空!");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], substring);
                                }
                            }
                        }
                    }
                    intentValue = getIntentValue(actionValue[i]);
                    strAction = strAction.replace(actionValue[i], intentValue);
                }
            }
        }
        // Unlike dealButtonViewOnClick, the item id here comes from the "onclickItemId" intent
        // extra.
        if (actionStr.onClick.contains("[this.itemId]")) {
            strAction = strAction.replace("[this.itemId]", mContext.getIntent().getStringExtra("onclickItemId"));
        }
        // openRSView actions go to getConfigInfo without the attachment-count check.
        if (actionStr.onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(strAction, mContext.getIntent().getStringExtra("onclickItemId"));
        } else if ("".equals(actionStr.onClick)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");
        } else {
            Log.e("FileSize", "attachment = " + attachment);
            Log.e("FileSize", "attachmentALL = " + attachmentALL);
            // Submitting waits while fewer attachments have finished than were added. Both
            // counters are static, so they are shared by every instance. They are reset to 0 only
            // here, just before the action runs.
            if (attachment < attachmentALL) {
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("附件未上传完，请稍候提交！").setNegativeButton("确定", null).show();
            } else {
                attachment = 0;
                attachmentALL = 0;
                actionUtil.setOnclick(strAction, this.mContext.getIntent().getStringExtra("onclickItemId"), null, "", "");
            }
        }
    }
}
