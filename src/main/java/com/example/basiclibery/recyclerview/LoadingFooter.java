/*
 * Footer view that inflates basic_loading_footer into itself and keeps one State. setState stores
 * the state and shows at most one of the three child views, and none for Normal.
 */
package com.example.basiclibery.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.basiclibery.R;

/**
 * 列表底部的加载更多提示：Normal 不显示，Loading 显示"正在加载"，TheEnd 显示"已经到底了"，
 * NetWorkError 显示"网络错误，点击重试"。
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        /** 正常，不显示 */
        Normal,
        /** 加载到最底了 */
        TheEnd,
        /** 加载中 */
        Loading,
        /** 网络异常 */
        NetWorkError
    }

    private State mState = State.Normal;

    private final View mLoadingView;
    private final View mTheEndView;
    private final View mNetworkErrorView;

    public LoadingFooter(Context context) {
        super(context);
        // 列表中占满一行
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // The layout is attached to this view, so the three children below are found inside it.
        LayoutInflater.from(context).inflate(R.layout.basic_loading_footer, this, true);
        mLoadingView = findViewById(R.id.basic_footer_loading);
        mTheEndView = findViewById(R.id.basic_footer_end);
        mNetworkErrorView = findViewById(R.id.basic_footer_network_error);
        // Starts in Normal, so all three children are hidden until a state is set.
        setState(State.Normal);
    }

    /**
     * This is only the last value given to setState.
     */
    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Each call sets all three children, so any change of state leaves only the matching child
        // visible.
        mLoadingView.setVisibility(state == State.Loading ? VISIBLE : GONE);
        mTheEndView.setVisibility(state == State.TheEnd ? VISIBLE : GONE);
        mNetworkErrorView.setVisibility(state == State.NetWorkError ? VISIBLE : GONE);
    }
}
