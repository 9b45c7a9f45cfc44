/*
 * Implements a search header made of an input box, a delete icon, a back button and a list of
 * suggestions or history. Text changes, the keyboard's search action and list item taps become
 * calls on the registered SearchViewListener. The back button goes to a separate click listener.
 * The constructor inflates search_layout into this LinearLayout before initView and setListener,
 * so the widgets exist before any listener is attached.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.HistoryAdapter;

public class SearchView extends LinearLayout implements View.OnClickListener {
    private HistoryAdapter mHistoryAdapter;
    private ArrayAdapter<String> mAutoCompleteAdapter;
    private EditText etInput;
    private ImageView ivDelete,btnBack;
    private ListView listView;
    private Context context;
    private LinearLayout llHeadBar;

    private OnClickListener backmListener;
    /**
     * May stay null: every callback site checks it, so events that happen before
     * setSearchViewListener are dropped.
     */
    private SearchViewListener mListener;
    public void setBackmListener(OnClickListener backmListener) {
        this.backmListener = backmListener;
    }

    /**
     * 搜索回调接口
     */
    public interface SearchViewListener {

        /**
         * Called on every edit of the input with the untrimmed text, including edits made by
         * setEtInput and by list taps.
         */
        void onRefreshAutoComplete(String text);

        /**
         * Called with the trimmed input when the keyboard's search action fires or a list item is
         * tapped.
         */
        void onSearch(String text);

    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        initView();
        setListener();
    }

    private void initView() {
        etInput=(EditText) findViewById(R.id.search_et_input);
        ivDelete=(ImageView) findViewById(R.id.search_iv_delete);
        btnBack=(ImageView) findViewById(R.id.search_btn_back);
        listView=(ListView) findViewById(R.id.search_list_view);
        llHeadBar = (LinearLayout) findViewById(R.id.ll_head_bar);
    }

    private void setListener() {
        ivDelete.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        etInput.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());// 设置内容监听器
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH: //搜索
                        notifyStartSearching();
                        break;
                }
                // Returning true for every action code consumes it, so only IME_ACTION_SEARCH does
                // anything and default handling of other actions is suppressed.
                return true;
            }
        });

        etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The keyboard is raised only when focus is gained; losing focus does nothing
                    // here.
                    toggleSoftInput();//拉起软键盘
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view1, int i, long l) {
                // The item's toString becomes the search term. Setting it fires
                // onRefreshAutoComplete first, and onSearch runs afterwards through
                // notifyStartSearching.
                String item = listView.getAdapter().getItem(i).toString();
                etInput.setText(item);
                etInput.setSelection(item.length());
                notifyStartSearching();
            }
        });
    }

    /**
     * 把输入框的内容交给回调开始搜索，并隐藏软键盘
     */
    private void notifyStartSearching() {
        if (mListener != null) {
            mListener.onSearch(etInput.getText().toString().trim());
        }
        // The keyboard is hidden even when no listener is set.
        hideKeyboard();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_iv_delete) {
            // Clearing the text also fires the TextWatcher, which already hides the delete icon
            // and reports the cleared input to onRefreshAutoComplete.
            etInput.setText("");
            setFoucsEtInput();
            ivDelete.setVisibility(GONE);
        } else if (view.getId() == R.id.search_btn_back) {
            if (backmListener != null) {
                backmListener.onClick(view);
            }
        }else if (view.getId() == R.id.search_et_input) {
            setFoucsEtInput();
        }
    }

    private void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void toggleSoftInput() {
        // 拉起软键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置输入框拿到焦点
     */
    private void setFoucsEtInput() {
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();
    }


    public void setHistoryAdapter(HistoryAdapter adapter) {
        mHistoryAdapter = adapter;
        // Once the list has an adapter, later calls only update mHistoryAdapter and do not change
        // what the list shows.
        if (listView.getAdapter() == null) {
            listView.setAdapter(mHistoryAdapter);
        }
    }

    /**
     * 启用或禁用listview
     *
     * @param enable
     */
    public void enabledListView(boolean enable) {
        // GONE removes the list from the layout entirely, so its space collapses.
        listView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setHeadBarColor(int color) {
        llHeadBar.setBackgroundColor(color);
    }

    /**
     * 设置搜索框的默认值
     */
    public void setSearchHint(String hintText) {
        etInput.setHint(hintText);
    }

    /**
     * 动态添加 搜索内容
     */
    public void setEtInput(String search) {
        etInput.setText(search);
        // setText fires onRefreshAutoComplete. If focus then moves to the input, the focus
        // listener raises the keyboard.
        etInput.requestFocus();
    }

    /**
     * 设置焦点
     *
     * @param boo
     */
    public void setFoucsEtInput(boolean boo) {
        // Only focusability changes here; focusable-in-touch-mode and the current focus stay as
        // they are, unlike the private no-argument setFoucsEtInput.
        etInput.setFocusable(boo);
    }

    /**
     * 设置回调接口
     */
    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The delete icon shows exactly when the input is non-empty.
            if (!"".equals(charSequence.toString())) {
                ivDelete.setVisibility(VISIBLE);
            } else {
                ivDelete.setVisibility(GONE);
            }
            if (mListener != null) {
                mListener.onRefreshAutoComplete(charSequence + "");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
