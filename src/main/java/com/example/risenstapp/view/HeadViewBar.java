/*
 * Builds a reusable title bar by inflating head_view_layout into this RelativeLayout and caching
 * its left, title and right widgets. Every constructor runs addHeadView, and the setters depend on
 * it because each one uses those cached widgets. setTopInfo turns a TopModel into colors, title
 * text and an icon-or-caption choice for each side. setHeadBarOnclick sends clicks on all four
 * tappable widgets to one listener.
 */
package com.example.risenstapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopModel;

/**
 * 公共头部
 */
public class HeadViewBar extends RelativeLayout{
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private ImageView ivLeft,ivRight;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvTitle;
    Context context;
    View headView ;
    /**
     * Used only to look up the right-side "icon_search" icon in setTopInfo.
     */
    private IndexDictionaries dictionaries; //    字典表

    public HeadViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载布局
        addHeadView(context);
    }

    public HeadViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads XML attributes; the three-argument constructor ignores
        // attrs, so textTitle is applied only on this path.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadBar);
        String   text = typedArray.getString(R.styleable.HeadBar_textTitle);
        addHeadView(context);
        // The title is set after addHeadView because tvTitle stays null until initView runs.
        if (tvTitle!=null)
        tvTitle.setText(text);
        typedArray.recycle();
    }
    public HeadViewBar(Context context) {
        super(context);
        addHeadView(context);
    }

    /*
    添加公共头部
     */
    private void addHeadView(Context context) {
        this.context = context;
        headView = LayoutInflater.from(context).inflate(R.layout.head_view_layout,null);
        dictionaries = new IndexDictionaries();
        initView();
        addView(headView);
    }

    /*
    初始化布局
     */
    private void initView() {
        tvLeft   = (TextView) headView.findViewById(R.id.tv_left);
        tvTitle =   (TextView) headView.findViewById(R.id.tv_title);
        tvRight   =(TextView) headView.findViewById(R.id.tv_right);
        ivLeft = (ImageView) headView.findViewById(R.id.iv_left);
        ivRight = (ImageView)  headView.findViewById(R.id.iv_right);
        ll_left = (LinearLayout) headView.findViewById(R.id.ll_left);
        ll_right = (LinearLayout) headView.findViewById(R.id.ll_right);
    }

    public void setBackIsHide(boolean hide){
        if(hide){
            // INVISIBLE rather than GONE keeps the hidden side's space in the layout, so the other
            // widgets do not shift.
            ll_left.setVisibility( View.INVISIBLE);
        }else {
            ll_left.setVisibility( View.VISIBLE);
        }

    }

    public void setRightIsHide(boolean hide){
        if(hide){
            ll_right.setVisibility( View.INVISIBLE);
        }else {
            ll_right.setVisibility( View.VISIBLE);
        }
    }

    public void setRightBackground(int resId){
        ivRight.setBackgroundResource(resId);
    }

    public void setRightTextColor(int color){
        tvRight.setTextColor(color);
    }

    public void setLeftTextColor(int color){
        tvLeft.setTextColor(color);
    }

    public void setTitleTextColor(int color){
        tvTitle.setTextColor(color);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setLeftText(String text){
        tvLeft.setText(text);
    }
    public void setLeftText(String text ,int img ){
        tvLeft.setText(text);
        Drawable  drawable= context.getResources().getDrawable(img);
        // The bounds of 45 by 50 pixels are required because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws nothing for a drawable whose bounds were never set.
        drawable.setBounds(0, 0,  45, 50);
        tvLeft.setCompoundDrawables(drawable, null, null, null);
    }

    @SuppressLint("NewApi")
    public void setTvRightText(String text){
        tvRight.setText(text);
        // Clearing the background removes any right-side image, so only the caption shows. The
        // ImageView's visibility is left unchanged.
        ivRight.setBackground(null);
    }

    public String getTitle(){
        return tvTitle.getText().toString();
    }

    /*
    设置标题栏的信息
     */
    public void setTopInfo(TopModel model){
        // A null model changes nothing and leaves the layout defaults in place.
        if(model ==null){
            return;
        }
        if(model.fontColor!=null){
            // One fontColor colors all three texts. Color.parseColor throws
            // IllegalArgumentException for a string it cannot recognise.
            setRightTextColor(Color.parseColor(model.fontColor));
            setLeftTextColor(Color.parseColor(model.fontColor));
            setTitleTextColor(Color.parseColor(model.fontColor));
        }
        if(model.backgroundCcolor!=null){
            // The color goes on the inflated headView, not on this container.
            headView.setBackgroundColor(Color.parseColor(model.backgroundCcolor));
        }
        setTitle(model.title);
        // On the left, a non-empty iconUrl takes precedence over a caption. A leftButton with
        // neither still keeps the left area visible with whatever the layout holds, and only a
        // null leftButton hides it.
        if (model.leftButton!=null&&!TextUtils.isEmpty(model.leftButton.iconUrl)){
            // Only the exact name "icon_green_back" selects the bundled green back image with no
            // text. Any other iconUrl is not loaded; the caption is shown instead, with the white
            // back drawable beside it.
            if ("icon_green_back".equals(model.leftButton.iconUrl)) {
                ivLeft.setVisibility(VISIBLE);
                ivLeft.setImageResource(R.mipmap.back_green);
                tvLeft.setText("");
            }else {
                setLeftText(model.leftButton.caption, R.mipmap.bg_white_back);
            }
            setBackIsHide(false);
            ivLeft.setVisibility(VISIBLE);
        }else if (model.leftButton!=null&&!TextUtils.isEmpty(model.leftButton.caption)){
            // A caption of exactly "返回" is shown as the green back image instead of as text.
            if ("返回".equals(model.leftButton.caption)) {
                ivLeft.setVisibility(VISIBLE);
                ivLeft.setImageResource(R.mipmap.back_green);
                tvLeft.setText("");
            }else {
                setLeftText(model.leftButton.caption, R.mipmap.bg_white_back);
            }
            setBackIsHide(false);
        }else if (model.leftButton!=null){
            setBackIsHide(false);
        }else {
            setBackIsHide(true);
        }
        // On the right, an iconUrl shows an image and clears the text. A caption alone goes
        // through setTvRightText, and a null rightButton hides the area.
        if (model.rightButton!=null){
            if (!TextUtils.isEmpty(model.rightButton.iconUrl)){
                // Only "icon_search" is turned into a resource id through the dictionary. Any
                // other value is passed to ShowImageUtil as an image address to load into ivRight.
                if("icon_search".equals((model.rightButton.iconUrl)+"")){
                    ivRight.setImageResource(dictionaries.getMapV(String.valueOf(model.rightButton.iconUrl)));
                }else {
                    ShowImageUtil.getInstance().showImageView(context, model.rightButton.iconUrl, ivRight);
                }
                tvRight.setText("");
                setRightIsHide(false);
                ivRight.setVisibility(VISIBLE);
            }else if (!TextUtils.isEmpty(model.rightButton.caption)){
                // This branch does not touch ll_right visibility, so it stays as the layout or an
                // earlier call left it.
                setTvRightText(model.rightButton.caption);
            }else {
                setRightIsHide(false);
            }
        }else {
            setRightIsHide(true);
        }
    }




    /*
    设置header监听
     */
    public void setHeadBarOnclick(View.OnClickListener clickListener){
        // All four views share one listener, so the listener must tell them apart by the clicked
        // view's id.
        tvLeft.setOnClickListener(clickListener);
        ivRight.setOnClickListener(clickListener);
        ivLeft.setOnClickListener(clickListener);
        tvRight.setOnClickListener(clickListener);
    }
}
