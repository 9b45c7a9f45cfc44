/*
 * Shows a tappable search bar that opens SearchActivity instead of taking input itself. initView
 * inflates view_search directly into this RelativeLayout and makes rlSearch the click target.
 * onClick sends the bar's current text as "type", and sends "uuid" only if setParentUuid was given
 * a non-null value.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.SearchActivity;

public class SearView extends RelativeLayout implements View.OnClickListener{
    TextView tvSearchTitle;
    RelativeLayout rlSearch;
    View view;
    Context mContext;
    private String parentUuid;

    public SearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchTitle);
        // The XML textSearchTitle attribute becomes a hint, not text. If setTitle is never called,
        // the "type" extra from onClick is whatever text the layout gives tvSearchTitle, not this
        // hint.
        String   text = typedArray.getString(R.styleable.SearchTitle_textSearchTitle);
        typedArray.recycle();
        initView(context);
        tvSearchTitle.setHint(text);
    }

    public SearView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout at once, so findViewById on the returned
        // view finds the children.
        view = LayoutInflater.from(context).inflate(R.layout.view_search,this);
        tvSearchTitle   =(TextView) view.findViewById(R.id.tvSearchTitle);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
    }
    public void setTitle(String title){
        tvSearchTitle.setText(title);
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("type", tvSearchTitle.getText().toString());
        if (parentUuid != null){
            intent.putExtra("uuid", parentUuid);
        }
        mContext.startActivity(intent);
    }
}
