/*
 * Two flags and one guard decide when onLazyLoad runs. onActivityCreated marks the view ready and
 * setUserVisibleHint reports visibility changes. Both call tryLazyLoad, which fires at most once
 * per view lifetime.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment基类：视图建好并且对用户可见时才调用一次 onLazyLoad()。
 * 放在 ViewPager 里时由 setUserVisibleHint 决定可见；不在 ViewPager 里时 getUserVisibleHint() 为 true，
 * 视图建好后即加载。
 */
public abstract class BaseLazyFragment extends Fragment {

    /** 视图是否已创建 */
    private boolean isViewCreated;
    /** 是否已经加载过 */
    private boolean isLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may be called before the view exists; the guard then ignores it and
        // onActivityCreated tries again.
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后需要重新加载
        isViewCreated = false;
        isLoaded = false;
    }

    private void tryLazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            // Marked before the call, so a visibility change during onLazyLoad cannot start it a
            // second time.
            isLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 第一次对用户可见时加载数据
     */
    abstract void onLazyLoad();
}
