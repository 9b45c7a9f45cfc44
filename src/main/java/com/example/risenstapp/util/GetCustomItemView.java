/*
 * Builds form rows for several component types from
 * configModel.viewDesign.body.formView.components, indexed by the position the caller passes.
 * Shared helpers create the row or button layout and apply the label, the colours and the
 * read-only look for isEdited "false". They also parse "value=text" item lists and route clicks to
 * ActionUtil, the dialer or the clipboard. Selectable rows register their content TextView in
 * peopleMapText, which getOnClickButtonView reads to fill [this.id] placeholders. Configured
 * actions only run with an Activity context; otherwise clicks on them are ignored.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.SelectLocationActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.htmlimg.URLImageGetter;
import com.example.risenstapp.view.CustomXmlListView;

import java.util.Map;

/**
 * 表单里 CustomXmlListView 交给本类构建的几种行：inputButton、inputCallPhone、phoneBookText、
 * inputSelectedType、inputRadioTerm、selectLocation、NewButton、htmlText。
 * 与 CustomXmlListView.getContentView 一样用 view_timeview 等布局，标题在 tvTitle、内容在 tvContent。
 * inputSelectedType / selectLocation 的行登记到 peopleMapText，选择结果经 "com.jsr" 广播
 * （extra inputTag + inputSelectedType / selectLocation）回到 CustomXmlListView，存入 peopleMapValue；
 * inputRadioTerm 的选择直接写入 CustomXmlListView.peopleMapValue。提交时三者都从 peopleMapValue 取值。
 */
public class GetCustomItemView {

    private final Context mContext;
    private final ConfigModel configModel;
    /**
     * The caller's map, shared with it. It is null with the two-argument newInstance, so
     * selectable rows are not registered and NewButton performs no substitution.
     */
    private final Map<String, TextView> peopleMapText;
    private final WindowsManagerUtil wmUtil;

    private GetCustomItemView(Context context, ConfigModel configModel, Map<String, TextView> peopleMapText) {
        this.mContext = context;
        this.configModel = configModel;
        this.peopleMapText = peopleMapText;
        this.wmUtil = new WindowsManagerUtil(context);
    }

    public static GetCustomItemView newInstance(Context context, ConfigModel configModel) {
        return new GetCustomItemView(context, configModel, null);
    }

    public static GetCustomItemView newInstance(Context context, ConfigModel configModel, Map<String, TextView> peopleMapText) {
        return new GetCustomItemView(context, configModel, peopleMapText);
    }

    /**
     * Assumes the whole viewDesign.body.formView chain is non-null; an out-of-range i throws
     * IndexOutOfBoundsException.
     */
    private ComponentsModel getComponent(int i) {
        return configModel.viewDesign.body.formView.components.get(i);
    }

    /**
     * inputButton：按钮，点击执行 onClick 配置的动作
     */
    public View getButtonView(int i) {
        final ComponentsModel components = getComponent(i);
        View view = createButton(components);
        Button button = (Button) view.findViewById(R.id.bt_send);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes itemId as onclickItemId, whereas the selection rows pass the component
                // id.
                runAction(components.onClick, components.itemId);
            }
        });
        return view;
    }

    /**
     * inputCallPhone：标题 + 电话号码，点击拨号
     */
    public View getCallPhone(int i) {
        final ComponentsModel components = getComponent(i);
        View view = createRow(components);
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        setContent(tvContent, components.value, components);
        // Only the exact string "false" makes the row read-only; null or any other value leaves it
        // clickable.
        if (!"false".equals(components.isEdited)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the text currently shown rather than components.value.
                    dial(tvContent.getText().toString().trim());
                }
            });
        }
        return view;
    }

    /**
     * phoneBookText：通讯录字段（值可为数据中的 [ds.字段]），点击可拨打、发短信或复制
     */
    public View getPhoneBookText(int i, Map<String, Object> params) {
        final ComponentsModel components = getComponent(i);
        View view = createRow(components);
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        String value = components.value;
        // Placeholders are resolved only when params are given; otherwise the raw value is shown
        // with its placeholders.
        if (params != null && StringUtil.hasConfigKey(String.valueOf(value))) {
            value = StringUtil.getValue(value, params);
        }
        setContent(tvContent, value, components);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = tvContent.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Spaces and hyphens are removed, then an optional + and at least three digits are
                // required. "138-0000 1234" becomes "13800001234" and counts as a phone number;
                // "ext 12" does not, so only Copy is offered.
                final boolean isPhone = text.replaceAll("[\\s-]", "").matches("\\+?\\d{3,}");
                String[] choices = isPhone ? new String[]{"拨打电话", "发送短信", "复制"} : new String[]{"复制"};
                new AlertDialog.Builder(mContext).setTitle(text).setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes choices; for non-phone text the single item 0 falls
                        // through to the copy branch.
                        if (isPhone && which == 0) {
                            dial(text);
                        } else if (isPhone && which == 1) {
                            // Dial and SMS use the text as displayed, spaces and hyphens included.
                            startSafely(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + text)));
                        } else {
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText("text", text));
                                Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).show();
            }
        });
        return view;
    }

    /**
     * inputSelectedType：从 items（"值=文字,值=文字"）中选一项；没有 items 时执行 onClick 打开选择页
     * （以组件 id 作 onclickItemId，选择页回传 inputTag）。
     */
    public View getSelectedView(int i) {
        final ComponentsModel components = getComponent(i);
        View view = createRow(components);
        final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        // plainTitle strips ASCII and full-width colons, so the label "类型：" gives the hint
        // "请选择类型".
        tvContent.setHint("请选择" + plainTitle(components.lable));
        String value = components.value;
        if (!StringUtil.isEmpty(value)) {
            // 显示 "文字&&&值" 的文字部分
            tvContent.setText(value.contains("&&&") ? value.split("&&&")[0] : value);
        }
        if (peopleMapText != null) {
            peopleMapText.put(components.id, tvContent);
        }
        if (!"false".equals(components.isEdited)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parsed on every click. A malformed list shows its own toast, returns null,
                    // and then falls through to onClick or to the "无数据源" toast.
                    final String[][] options = parseItems(components.items);
                    if (options != null) {
                        new AlertDialog.Builder(mContext).setTitle("请选择" + plainTitle(components.lable))
                                .setItems(options[1], new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // setPackage limits delivery to this app's receivers.
                                        Intent intent = new Intent("com.jsr");
                                        intent.setPackage(mContext.getPackageName());
                                        intent.putExtra("inputTag", components.id);
                                        // Sends "text&&&value". With items "1=男,2=女", picking 女
                                        // sends "女&&&2".
                                        intent.putExtra("inputSelectedType", options[1][which] + "&&&" + options[0][which]);
                                        mContext.sendBroadcast(intent);
                                    }
                                }).show();
                    } else if (!StringUtil.isEmpty(components.onClick)) {
                        runAction(components.onClick, components.id);
                    } else {
                        Toast.makeText(mContext, "无数据源", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }

    /**
     * inputRadioTerm：items（"值=文字,值=文字"）单选，选中项的值存入 peopleMapValue；
     * value 与某项的值相同时默认选中该项。
     */
    public View getRadioTerm(int i, final CustomXmlListView customXmlListView) {
        final ComponentsModel components = getComponent(i);
        // Uses its own layout rather than createRow, so the 50dp height and the grey read-only
        // text do not apply here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_rdogroup, null);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        title.setTextColor(mContext.getResources().getColor(R.color.txtheadtitlecolor));
        title.setText(Html.fromHtml(String.valueOf(components.lable)));
        if (!StringUtil.isEmpty(components.lableFontColor)) {
            title.setTextColor(Color.parseColor(components.lableFontColor));
        }
        RadioGroup rdoGp = (RadioGroup) view.findViewById(R.id.rdoGp);
        rdoGp.setTag(components.id);
        String[][] options = parseItems(components.items);
        if (options == null) {
            return view;
        }
        boolean enabled = !"false".equals(components.isEdited);
        for (int j = 0; j < options[0].length; j++) {
            RadioButton rdo = new RadioButton(mContext);
            rdo.setText(options[1][j]);
            rdo.setTextColor(mContext.getResources().getColor(R.color.txtheadtitlecolor));
            // The tag carries the item's value; the listener reads the value back from it, not the
            // visible text.
            rdo.setTag(options[0][j]);
            rdo.setEnabled(enabled);
            rdoGp.addView(rdo);
            if (options[0][j].equals(components.value)) {
                // Follows addView because RadioGroup gives a RadioButton its id when the button is
                // added, and check() needs that id.
                rdoGp.check(rdo.getId());
                // Written directly because the change listener is attached only after this loop,
                // so it does not see the preselection.
                customXmlListView.peopleMapValue.put(components.id, options[0][j]);
            }
        }
        rdoGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checked = (RadioButton) group.findViewById(checkedId);
                if (checked != null) {
                    customXmlListView.peopleMapValue.put(components.id, String.valueOf(checked.getTag()));
                }
            }
        });
        return view;
    }

    /**
     * selectLocation：点击选择位置。配置了 onClick 时执行它（如 openRSView 打开位置选择页），
     * 否则直接打开 SelectLocationActivity；两者都以组件 id 作为回传的 inputTag。
     * value 形如 "名称@@@其余"，只显示名称。
     */
    public View getSelectedLocationView(int i) {
        final ComponentsModel components = getComponent(i);
        View view = createRow(components);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setHint("请选择" + plainTitle(components.lable));
        if (!StringUtil.isEmpty(components.value)) {
            // "A@@@B" shows "A"; a value with no @@@ is shown whole.
            tvContent.setText(components.value.split("@@@")[0]);
        }
        if (peopleMapText != null) {
            peopleMapText.put(components.id, tvContent);
        }
        if (!"false".equals(components.isEdited)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(components.onClick)) {
                        runAction(components.onClick, components.id);
                    } else {
                        Intent intent = new Intent(mContext, SelectLocationActivity.class);
                        intent.putExtra("inputTag", components.id);
                        intent.putExtra("onclickItemId", components.id);
                        startSafely(intent);
                    }
                }
            });
        }
        return view;
    }

    /**
     * NewButton：按钮，点击时把 onClick 中的 [this.组件id] 换成表单里该组件显示的文字后执行
     */
    public View getOnClickButtonView(int i) {
        final ComponentsModel components = getComponent(i);
        View view = createButton(components);
        Button button = (Button) view.findViewById(R.id.bt_send);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = components.onClick;
                if (StringUtil.isEmpty(action)) {
                    return;
                }
                if (peopleMapText != null) {
                    // Only rows registered in peopleMapText can be substituted, and the displayed
                    // text is used, not the stored value. With a dept row showing "办公室",
                    // "fn('[this.dept]')" becomes "fn('办公室')". Unmatched placeholders stay as
                    // written.
                    for (Map.Entry<String, TextView> entry : peopleMapText.entrySet()) {
                        String key = "[this." + entry.getKey() + "]";
                        if (action.contains(key) && entry.getValue() != null) {
                            action = action.replace(key, entry.getValue().getText().toString().trim());
                        }
                    }
                }
                runAction(action, components.itemId);
            }
        });
        return view;
    }

    /**
     * htmlText：标题 + html 内容（图片异步加载，链接可点）
     */
    public View getHtmlText(int i) {
        ComponentsModel components = getComponent(i);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_input_text_html, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        if (StringUtil.isEmpty(components.lable)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setText(Html.fromHtml(components.lable));
        }
        if (!StringUtil.isEmpty(components.value)) {
            // API 24 and later use the flags overload; both branches parse in legacy mode with the
            // same image getter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent.setText(Html.fromHtml(components.value, Html.FROM_HTML_MODE_LEGACY,
                        new URLImageGetter(tvContent, mContext), null));
            } else {
                tvContent.setText(Html.fromHtml(components.value, new URLImageGetter(tvContent, mContext), null));
            }
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (!StringUtil.isEmpty(components.lableFontColor)) {
            tvName.setTextColor(Color.parseColor(components.lableFontColor));
        }
        if (!StringUtil.isEmpty(components.valueFontColor)) {
            tvContent.setTextColor(Color.parseColor(components.valueFontColor));
        }
        return view;
    }

    /**
     * 单行：标题 + 内容 + 右箭头，高 50dp（同 getContentView 的 view_timeview 行）
     */
    private View createRow(ComponentsModel components) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
        title.setTextColor(mContext.getResources().getColor(R.color.txtheadtitlecolor));
        tvContent.setTextColor(mContext.getResources().getColor(R.color.txtheadtitlecolor));
        // String.valueOf makes a missing label appear as the text "null".
        title.setText(Html.fromHtml(String.valueOf(components.lable)));
        if (!StringUtil.isEmpty(components.lableFontColor)) {
            title.setTextColor(Color.parseColor(components.lableFontColor));
        }
        if (!StringUtil.isEmpty(components.valueFontColor)) {
            tvContent.setTextColor(Color.parseColor(components.valueFontColor));
        }
        tvContent.setTag(components.id);
        if ("false".equals(components.isEdited)) {
            tvContent.setTextColor(Color.parseColor("#878787"));
            // INVISIBLE rather than GONE keeps the arrow's space, so read-only content lines up
            // with editable rows.
            ivNext.setVisibility(View.INVISIBLE);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wmUtil.dip2px(50)));
        return view;
    }

    private View createButton(ComponentsModel components) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_send_button, null);
        Button button = (Button) view.findViewById(R.id.bt_send);
        // Falls back to the value when the label is empty; if both are null, the button reads
        // "null".
        button.setText(StringUtil.isEmpty(components.lable) ? String.valueOf(components.value) : components.lable);
        if (!TextUtils.isEmpty(components.fontColor)) {
            button.setTextColor(Color.parseColor(components.fontColor));
        }
        if (!TextUtils.isEmpty(components.backgroundColor)) {
            button.setBackgroundColor(Color.parseColor(components.backgroundColor));
        }
        if ("false".equals(components.isEdited)) {
            button.setEnabled(false);
        }
        return view;
    }

    private static void setContent(TextView tvContent, String value, ComponentsModel components) {
        // Both null and the literal "null" count as no value; hintText is shown only then.
        if (!"null".equals(String.valueOf(value))) {
            tvContent.setText(value);
        } else if (!StringUtil.isEmpty(components.hintText)) {
            tvContent.setHint(components.hintText);
        }
    }

    /**
     * "值=文字,值=文字" → {值数组, 文字数组}；格式不对或为空时为 null
     */
    private String[][] parseItems(String items) {
        if (StringUtil.isEmpty(items) || "null".equals(items)) {
            return null;
        }
        // "1=男,2=女" gives {{"1","2"},{"男","女"}}. Only the first '=' splits a pair, so "a=b=c"
        // gives value a and text b=c. Nothing is trimmed, and texts cannot contain commas.
        String[] pairs = items.split(",");
        String[] values = new String[pairs.length];
        String[] texts = new String[pairs.length];
        for (int j = 0; j < pairs.length; j++) {
            int eq = pairs[j].indexOf("=");
            if (eq == -1) {
                Toast.makeText(mContext, "数据源格式有误", Toast.LENGTH_SHORT).show();
                return null;
            }
            values[j] = pairs[j].substring(0, eq);
            texts[j] = pairs[j].substring(eq + 1);
        }
        return new String[][]{values, texts};
    }

    private static String plainTitle(String lable) {
        return String.valueOf(lable).replace(":", "").replace("：", "");
    }

    /**
     * 执行配置的动作：打开视图的先取配置，其余直接执行
     */
    private void runAction(String action, String onclickItemId) {
        if (StringUtil.isEmpty(action) || !(mContext instanceof Activity)) {
            return;
        }
        ActionUtil actionUtil = new ActionUtil((Activity) mContext);
        // Actions that open a view fetch its configuration first; any other action goes to
        // setOnclick with the form's menus.
        if (action.contains("openRSView")) {
            actionUtil.getConfigInfo(action, onclickItemId);
        } else {
            actionUtil.setOnclick(action, onclickItemId, configModel.viewDesign.menus, "", "");
        }
    }

    private void dial(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "电话号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        startSafely(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private void startSafely(Intent intent) {
        if (!(mContext instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可以处理的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
