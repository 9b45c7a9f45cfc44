/*
 * Shows a list of PopBean items in a popup at the bottom centre of an activity's window, and
 * reports the tapped item to an optional listener. The constructor builds everything in order. The
 * static popBeans list must already be set, which getInstance does first, because initView builds
 * the adapter from it and createPop sizes the popup by its length. The activity window is dimmed
 * to half alpha when the popup is built, and the dismiss listener restores it. show and dismiss
 * act only when the popup's current showing state calls for it.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.risenstapp.R;
import com.example.risenstapp.adapter.PopWindowAdapter;
import com.example.risenstapp.model.PopBean;

import java.util.List;

public class PopUtil {

    private PopupWindow pop;
    private Activity mContext;
    private int width;
    private int height;
    private OnDatePopClickListener listener;
    private static PopUtil mInstance;
    private ListView poplv;
    /**
     * Static, so every PopUtil shares it; each getInstance call replaces it before a popup is
     * built.
     */
    public static List<PopBean> popBeans;



    private PopUtil(Activity mContext, int width, int height){
        this.mContext = mContext;
        this.width = width;
        this.height = height;
        init();
    }

    /**
     * popBeans is assigned before any construction because init, run from the constructor, reads
     * it in initView and createPop.
     */
    public static PopUtil getInstance(Activity context, int popWidth, int popHeight, List<PopBean> popBeansdata){
        popBeans = popBeansdata;
        PopUtil instance = mInstance;
        if (instance == null) {
            instance = new PopUtil(context, popWidth, popHeight);
        }
        return instance;
    }

    /**
     * Runs from the constructor after mContext, width and height are set, since the adapter, the
     * inflater and the popup size all read them.
     */
    private void init() {
        View view = getView();
        View compentView = initView(view);
        createPop(compentView);
    }

    private View getView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_list, null);
        return view;
    }

    private View initView(View view) {
        View compentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_list, null);
        poplv = (ListView) compentView.findViewById(R.id.lv_popwindow);
        PopWindowAdapter popBeanAdapter = new PopWindowAdapter(mContext, popBeans);
        poplv.setAdapter(popBeanAdapter);
        // Taps are ignored while no listener is set; the item passed on is whatever the adapter
        // returns for that position, cast to PopBean.
        poplv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(listener != null){
                    listener.onClick(PopUtil.this,(PopBean) parent.getAdapter().getItem(position));
                }

            }
        });
        return compentView;
    }

    private void createPop(View view) {
        // Height is size*80 when size*100 is below the requested height, otherwise the requested
        // height: 3 items with height 400 give 300 < 400, so 240; 5 items give 500, so 400.
        if(PopUtil.popBeans.size() * 100 < height){
            pop = new PopupWindow(view, width, PopUtil.popBeans.size() * 80);
        }else {
            pop = new PopupWindow(view, width, height);
        }
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);//加上后点击悬浮窗外面区域，悬浮窗会消失。
        /*加上这句话点击返回键才会自动回收悬浮窗并且返回true，否则点返回键只会回收软键盘，
         * 悬浮窗口（含键盘）仍旧显示，若点击返回键屏幕触摸点在悬浮窗外才会回收悬浮窗返回false。*/
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Dimming happens here, when the popup is created, not in show; only the dismiss listener
        // brings the alpha back to 1.
        backgroundAlpha(0.5f);//背景变暗
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //背景变亮
                backgroundAlpha(1.0f);
            }
        });
    }

    public void show(){
        if(!pop.isShowing()){
            // Anchored on the decor view at bottom centre with zero offsets; calling show while it
            // is already showing does nothing.
            pop.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }
    public void dismiss(){
        if(pop.isShowing()){
            pop.dismiss();
        }
    }

    /**
     * 设置背景亮度
     * @param alpha 背景亮度，mContext为activity的context
     */
    public void backgroundAlpha(float alpha) {
        // The attributes are changed and written back with setAttributes so that the window
        // applies the new alpha.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * The PopUtil is passed too, so a handler can dismiss the popup after a choice.
     */
    public interface OnDatePopClickListener{
        public void onClick(PopUtil popUtil, PopBean data);
    }

    public void setListener(OnDatePopClickListener listener){
        this.listener = listener;
    }
}
