/*
 * Search bar that turns typed text into search callbacks and shows a row of selectable search-type
 * tabs. Typing is debounced: each text change cancels the previous Timer and schedules a 400 ms
 * task, which posts message 1 through the handler, while the keyboard search key posts message 0
 * at once. The handler then passes only one of the two paths on to startSearch, chosen by
 * isNoAutoCompleted. setSearch applies the config and builds the tabs. The changeSearchType and
 * changeViewHeight callbacks are called without null checks, so they must be set before setSearch
 * runs and before the bar is clicked.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.config.search.SearchModel;
import com.example.risenstapp.config.search.SearchTypeModel;

import java.sql.Timestamp;
import java.util.Timer;
import java.util.TimerTask;

public class FileSearchView extends RelativeLayout{

    Context context;
    EditText edtSearch;
    TextView tvSearchTitle;
    TextView tvClean;
    LinearLayout llSearchFoot;
    WindowsManagerUtil wmUtil;
    View view;
    TextView tv;
    private changeSearchType changeSearchType;
    private changeViewHeight changeViewHeight;
    private startSearch startSearch;
    /**
     * Decides which message the handler acts on: 0 lets debounced typing through and 1 lets only
     * the search key through. As an int field it starts at 0.
     */
    private int isNoAutoCompleted;
    //延时查询
    Timer timer;

     /**
      * Timestamp in milliseconds of the latest text change that scheduled a search. It stays null
      * until the first one.
      */
     Long time;

    /**
     * Text at the latest scheduled search, compared with the live text when the timer fires.
     */
    String oldText = "";

    /**
     * Set to false by clearTvSearchTitleTxt so that the text change it causes schedules no search.
     * That change resets it to true.
     */
    boolean isAction = true;

    private SearchModel search ;


    public FileSearchView(Context context) {
        super(context);
        initView(context);
    }

    public FileSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 设置是否自动查询
     *  1 不自动查询
     *  0 自动查询
     * @param isNoAutoCompleted
     */
    public void setNoAutoCompleted(int isNoAutoCompleted){
        this.isNoAutoCompleted = isNoAutoCompleted;
    }

    private void initView(Context context){
        this.context = context;
        wmUtil = new WindowsManagerUtil(context);
        // Inflating with this view as the root attaches the layout to it, so the findViewById
        // calls below search its children.
        view = LayoutInflater.from(context).inflate(R.layout.view_filesearch,this);
        tvSearchTitle = (TextView)findViewById(R.id.tvSearchTitle);
        tvClean = (TextView)findViewById(R.id.tvClean);
        llSearchFoot = (LinearLayout)findViewById(R.id.llSearchFoot);

        edtSearch = (EditText)findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            private String beforeString;
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Skips changes that leave the text identical, such as replacing a selection with
                // the same characters.
                if (!s.toString().equals(beforeString)) {
                    if (isAction) {
                        //获取当前时间
                        final Timestamp now = new Timestamp(System.currentTimeMillis());
                        if (time == null) {
                            time = now.getTime();
                        }
                        // Cancelling the pending Timer means only the last of a quick run of
                        // keystrokes reaches the search, once 400 ms pass with no new typing.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The task reads the fields when it runs. By then time holds the
                                // latest keystroke's timestamp, so for the task that keystroke
                                // scheduled, now minus time is 0 and it fires. Because s is the
                                // live editor text, a clear that skipped this branch leaves it
                                // unequal to oldText, and the pending task then does nothing.
                                if ((oldText.equals(s.toString()) & (now.getTime() - time > 400 | (now.getTime() - time) == 0))) {
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    // Passes the editable itself, which the handler converts with
                                    // toString, so it sends the text as it is at delivery,
                                    // untrimmed.
                                    message.obj = s;
                                    handler.sendMessage(message);
                                }
                            }
                        }, 400);
                        time = now.getTime();
                        oldText = s.toString();
                    }else{
                        isAction = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning true below consumes every editor action, not just the search key, so the
        // keyboard's default handling of other actions is skipped.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“搜索”键
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    // Trimmed here, unlike the text sent on the debounced path.
                    message.obj = v.getText().toString().trim();
                    handler.sendMessage(message);
                }
                return true;
            }
        });
    }

    /**
     * 设置文本框名称
     * @param msg
     */
    public void setTvSearchTitleTxt(String msg){

        tvSearchTitle.setHint(msg);
        edtSearch.setHint(msg);
    }

    /**
     * 清空文本框内容
     */
    public void clearTvSearchTitleTxt(boolean isAction){
        // When the field is already empty no text change happens and isAction is left as it was.
        // Otherwise, passing false suppresses the search that clearing would trigger.
        if(!TextUtils.isEmpty(edtSearch.getText().toString().trim())) {
            this.isAction = isAction;
            edtSearch.setText("");
        }
    }

    /**
     * Created without a Looper, so it delivers on the thread that constructs the view, which moves
     * message 1 off the Timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    // The search-key result is used only when auto search is off, meaning any
                    // value but 0.
                    if(startSearch != null && isNoAutoCompleted != 0)
                        startSearch.startSearch(msg.obj.toString());
                    break;
                case 1:
                    // Debounced typing is used only when auto search is on, meaning any value but
                    // 1. So with 0 the search key does nothing, and with 1 typing does nothing.
                    if(startSearch != null && isNoAutoCompleted != 1)
                        startSearch.startSearch(msg.obj.toString());
                    break;
            }
        }
    };
    public void setOnClick(final SearchModel search){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar toggles between expanded (field, clear button and type row
                // shown, title hidden) and collapsed.
                if(edtSearch.getVisibility() == View.GONE){
                    edtSearch.setVisibility(View.VISIBLE);
                    tvClean.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.VISIBLE);
                    tvSearchTitle.setVisibility(View.GONE);
                    // The height callback is told to expand only when there are search types to
                    // show, whereas collapsing in the else branch notifies it every time.
                    if(search.type == null)
                        return;
                    if(search.type.size() == 0)
                        return;
                    changeViewHeight.changeViewHeight(true);
                }else{
                    edtSearch.setVisibility(View.GONE);
                    tvClean.setVisibility(View.GONE);
                    tvSearchTitle.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.GONE);
                    changeViewHeight.changeViewHeight(false);
                }
            }
        });
        tvClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text the clear button collapses the bar. Otherwise it only empties
                // the field, which as a normal text change schedules a debounced search for the
                // empty text.
                if("".equals(edtSearch.getText().toString())){
                    edtSearch.setVisibility(View.GONE);
                    tvClean.setVisibility(View.GONE);
                    tvSearchTitle.setVisibility(View.VISIBLE);
                    llSearchFoot.setVisibility(View.GONE);
                    if(search.type == null)
                        return;
                    if(search.type.size() == 0)
                        return;
                    changeViewHeight.changeViewHeight(false);
                }else{
                    edtSearch.setText("");
                }
            }
        });
    }
    /**
     * 设置搜索配置
     * @param search
     */
    public void setSearch(SearchModel search){
        this.search = search;

        // Also kept in the static MyApplication.search field, shared across the app.
        MyApplication.search = search;

        // String.valueOf makes this work whatever the field's type. Any value other than "1",
        // including null, turns auto search on.
        if("1".equals(String.valueOf(search.isNoAutoCompleted))){
            setNoAutoCompleted(1);
        }else{
            setNoAutoCompleted(0);
        }

        // String.valueOf turns null into "null", so a missing default and an empty default both
        // leave the hints unchanged.
        if("".equals(String.valueOf(search.defaultValue)) | "null".equals(String.valueOf(search.defaultValue))){

        }else{
            setTvSearchTitleTxt(search.defaultValue);
        }
        setOnClick(search);

        // Without types no tab row is built and changeSearchType is never called.
        if(search.type == null || search.type.size() == 0)
            return;
        //获得屏幕宽度,向左、向右各预留5
        int screenWidth = wmUtil.getWindowsWidth()- wmUtil.dip2px(10.0F);
        //各搜索类型平分宽度
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(screenWidth/search.type.size(),
                LayoutParams.MATCH_PARENT);
        // In the width computed above, a 1080 px screen at density 3 gives 1080 - 30 = 1050 px, so
        // three types get 350 px each. Integer division drops any remainder, and one LayoutParams
        // object is shared by all tabs.
        int index = 0;
        for(SearchTypeModel vo : search.type){
            TextView typeView = new TextView(context);
            typeView.setText(vo.typeName);
            // The tag carries typeId, which is the value changeSearchType receives.
            typeView.setTag(vo.typeId);
            typeView.setBackgroundResource(R.drawable.shap_txt);
            typeView.setLayoutParams(lParams);
            typeView.setTextColor(Color.parseColor("#45484A"));
            typeView.setGravity(Gravity.CENTER);
            llSearchFoot.addView(typeView);
            // The first tab starts selected and is reported with isClickTxt false, so listeners
            // can tell this initial selection from a user tap.
            if(index == 0){
                typeView.setBackgroundColor(Color.parseColor("#3D8DF4"));
                typeView.setTextColor(Color.parseColor("#ffffff"));
                tv = typeView;
                changeSearchType.changeSearchType(tv.getTag().toString(),false);
            }
            index ++;
            typeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restyles the previously selected tab before tv switches to the tapped one.
                    // Tapping the already selected tab reports it again with isClickTxt true.
                    FileSearchView.this.tv.setBackgroundResource(R.drawable.shap_txt);
                    FileSearchView.this.tv.setTextColor(Color.parseColor("#45484A"));
                    tv = (TextView)v;
                    FileSearchView.this.tv.setBackgroundColor(Color.parseColor("#3D8DF4"));
                    FileSearchView.this.tv.setTextColor(Color.parseColor("#ffffff"));
                    changeSearchType.changeSearchType(FileSearchView.this.tv.getTag().toString(),true);
                }
            });
        }

    }

    /**
     * 设置改变视图大小的接口方法
     * @param changeViewHeight 接口
     */
    public void setChangeViewHeight(changeViewHeight changeViewHeight){
        // The click listeners from setOnClick call this without a null check, so it must be set
        // before the bar is tapped.
        this.changeViewHeight = changeViewHeight;
    }

    /**
     * 设置改变搜索类型的接口方法
     * @param changeSearchType 接口
     */
    public void setChangeSearchType(changeSearchType changeSearchType){
        // Must be set before setSearch whenever types exist, because the first tab is reported
        // during that call.
        this.changeSearchType = changeSearchType;
    }

    /**
     * 设置开始搜索的接口方法
     * @param startSearch 接口
     */
    public void setStartSearch(startSearch startSearch){
        this.startSearch = startSearch;
    }

    /**
     * 改变视图大小 回调方法
     */
    public interface changeViewHeight{
        /**
         * Title:changeViewHeight
         * @param isshow 是否拉伸
         */
        public void changeViewHeight(boolean isshow);
    }

    /**
     * 改变搜索类型回调方法
     */
    public interface changeSearchType{
        /**
         * Title:changeSearchType
         * @param message 返回数据
         * @param isClickTxt 是否点击改变搜索类型
         */
        public void changeSearchType(String message,boolean isClickTxt);
    }

    /**
     * 开始搜索回调方法
     */
    public interface startSearch{
        /**
         * Title:startSearch
         * @param message 返回数据
         */
        public void startSearch(String message);
    }
}
