/*
 * Callback for a tap on a list row: it receives the tapped view, the row position and that row's
 * data, typed by T.
 */
package com.example.risenstapp.listener;

import android.view.View;

/**
 * 列表条目点击回调：view 为被点的控件，position 为条目位置，data 为该条目的数据。
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
