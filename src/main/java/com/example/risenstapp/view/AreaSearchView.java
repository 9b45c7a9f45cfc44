/*
 * A collapsible search bar that switches between a title hint and an input box when tapped, and
 * reports searches to a startSearch callback. Each Enter key event restarts a 400 ms Timer. When
 * it fires on the Timer's thread, it checks that the text hasn't changed since the last Enter and
 * posts the text to a Handler, which calls startSearch on the thread that created the view. The
 * clear button empties the input and notifies delSearch, or collapses the bar if the input is
 * already empty.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.config.search.SearchModel;

import java.sql.Timestamp;
import java.util.Timer;
import java.util.TimerTask;

/**
 * com.example.risenstapp.view.AreaSearchView
 *
 * RisenstApp
 * <p/>
 * startSearch接口为搜索方法
 */
public class AreaSearchView extends RelativeLayout {

    WindowsManagerUtil wmUtil;
    LinearLayout llSearch, llSearchFoot;
    EditText edtSearch;
    TextView tvClean;
    TextView tvSearchTitle;
    Context context;
    View view;
    TextView tv;
    private SearchModel search;

    private changeViewHeight changeViewHeight;
    private changeSearchType changeSearchType;


    private startSearch startSearch;

    private delSearch delSearch;
    //计时器
    Timer timer;
    //用来判断输入停止输入
    Long time;
    /**
     * Trimmed text captured at the latest Enter event; the timer task compares it with the current
     * text.
     */
    String oldText = "";
    /**
     * Created with the constructing thread's Looper, so startSearch runs there rather than on the
     * Timer thread. startSearch has no null check here and must be set before a search fires.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                startSearch.startSearch(msg.obj.toString());
            }


        }
    };

    public interface changeViewHeight {
        void changeViewHeight(boolean isChangeView);
    }

    public interface changeSearchType {
        void changeSearchType(String searchType, boolean isPost);
    }

    public interface startSearch {
        void startSearch(String searcgStr);
    }

    public interface delSearch {
        void delSearch();
    }

    public AreaSearchView(Context context) {
        super(context);
        initView(context);
    }

    public AreaSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public AreaSearchView(Context context, AttributeSet defStyleAttr, int i) {
        super(context, defStyleAttr, i);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        wmUtil = new WindowsManagerUtil(context);
        view = LayoutInflater.from(context).inflate(R.layout.area_search_layout, this);
        tvSearchTitle = (TextView) view.findViewById(R.id.tvSearchTitle);
        tvClean = (TextView) view.findViewById(R.id.tvClean);
        llSearchFoot = (LinearLayout) view.findViewById(R.id.llSearchFoot);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        //当点击回车键时候开始搜索
        edtSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An OnKeyListener gets both the down and the up event of one Enter press, so this
                // block runs twice per press; the second run cancels the first timer.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    final Timestamp now = new Timestamp(System.currentTimeMillis());
                    // Only the very first Enter initializes time; later presses overwrite it at
                    // the end of this block.
                    if (time == null) {
                        time = now.getTime();
                    }
                    // Cancelling the previous Timer makes each Enter restart the 400 ms wait.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // time has been set to the latest press by the time this runs, so for
                            // the last pending task the difference is 0. Example: Enter at t=1000
                            // sets time=1000; at t=1400 the difference is 0, and the search is
                            // sent if the text still equals oldText. A second Enter at t=1100
                            // would have cancelled this task and scheduled one for t=1500.
                            if (oldText.equals(edtSearch.getText().toString().trim()) & (now.getTime() - time > 400 | now.getTime() - time == 0)) {
                                //输入结束，发送搜索消息
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = edtSearch.getText().toString().trim();
                                handler.sendMessage(msg);
                            }
                        }
                    }, 400);
                    time = now.getTime();
                    oldText = edtSearch.getText().toString().trim();
                }
                // Returning false lets the EditText still process the key normally.
                return false;
            }
        });
        setOnClick();
    }

    /**
     * The same hint goes on the collapsed title and on the input, so both states show one prompt.
     */
    public void setTvSearchTitleTxt(String title) {
        tvSearchTitle.setHint(title);
        edtSearch.setHint(title);
    }


    /**
     * Tapping the bar toggles between two states: input, clear button and footer shown with the
     * title hidden, or the reverse.
     */
    public void setOnClick() {
        //点击搜索条目后 显示搜索输入框
        llSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtSearch.getVisibility() == View.GONE) {
                    edtSearch.setVisibility(VISIBLE);
                    tvClean.setVisibility(VISIBLE);
                    llSearchFoot.setVisibility(View.VISIBLE);
                    tvSearchTitle.setVisibility(GONE);
                } else {
                    edtSearch.setVisibility(GONE);
                    tvClean.setVisibility(GONE);
                    tvSearchTitle.setVisibility(VISIBLE);
                    llSearchFoot.setVisibility(GONE);

                }
            }
        });
        //点击清空 清空文本内容 文本已空时收起输入框
        tvClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first tap on clear empties the text and calls delSearch if one is set; a
                // second tap, with the text now empty, collapses the bar.
                if ("".equals(edtSearch.getText().toString())) {
                    edtSearch.setVisibility(GONE);
                    tvClean.setVisibility(GONE);
                    tvSearchTitle.setVisibility(VISIBLE);
                    llSearchFoot.setVisibility(GONE);
                } else {
                    edtSearch.setText("");
                    if (delSearch != null)
                        delSearch.delSearch();
                }

            }
        });
    }

    public void setChangeViewHeight(changeViewHeight changeViewHeight) {
        this.changeViewHeight = changeViewHeight;
    }

    public void setChangeSearchType(changeSearchType changeSearchType) {
        this.changeSearchType = changeSearchType;
    }

    public void setStartSearch(startSearch startSearch) {
        this.startSearch = startSearch;
    }

    public void setDelStartSearch(delSearch delStartSearch) {
        this.delSearch = delStartSearch;
    }


    public void setSearch() {
    }
}
