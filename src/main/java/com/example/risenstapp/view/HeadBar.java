/*
 * Inflates a header with a back button, a title, a right button and a divider line, and fills them
 * in one of two ways: through the single setters, or all at once from a TopModel via setTopInfo.
 * Every constructor runs addHeadView first, because every setter uses the views that initView
 * looks up. Remote icons are loaded through ShowImageUtil callbacks, which write drawables
 * straight onto the text views. The two title-side icons share the titleLeftDrawable and
 * titleRightDrawable fields and the isTwo mode. When both icons are configured, each finished load
 * posts to HeadBarHandler, which draws them only once both are present.
 */
package com.example.risenstapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.top.TopModel;
import com.example.risenstapp.util.StringUtil;

import java.lang.ref.WeakReference;

public class HeadBar extends RelativeLayout {
    Context context;
    View headView;
    private TextView tvBack;
    private TextView tvTitle;
    private TextView ivRight;
    private WindowsManagerUtil windowsManagerUtil;
    private Drawable backDrawable;
    private Drawable titleLeftDrawable;
    private Drawable titleRightDrawable;
    /**
     * Built when the field is initialised. A Handler created with no Looper binds to the
     * constructing thread's looper, so messages from the title icon callbacks are handled on that
     * thread.
     */
    private HeadBarHandler mHeadBarHandler = new HeadBarHandler(this);
    private IndexDictionaries dictionaries;
    /**
     * A static class holding only a weak reference, so messages still queued do not keep the bar
     * strongly reachable.
     */
    static class HeadBarHandler extends Handler {
        WeakReference <HeadBar> mWeakReference;

        public HeadBarHandler(HeadBar headBar) {
            mWeakReference = new WeakReference<HeadBar>(headBar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HeadBar headBar = mWeakReference.get();
            // Acts only in two-icon mode, and only when both drawables exist. The first load to
            // finish sends a message that does nothing here; the second one's message sets both
            // icons at their intrinsic minimum size in a single setCompoundDrawables call.
            if (headBar.isTwo == 2) {
                if (!(headBar.titleLeftDrawable == null || headBar.titleRightDrawable == null)) {
                    headBar.titleLeftDrawable.setBounds(0, 0, headBar.titleLeftDrawable.getMinimumWidth(), headBar.titleLeftDrawable.getMinimumHeight());
                    headBar.titleRightDrawable.setBounds(0, 0, headBar.titleRightDrawable.getMinimumWidth(), headBar.titleRightDrawable.getMinimumHeight());
                    headBar.tvTitle.setCompoundDrawables(headBar.titleLeftDrawable, null, headBar.titleRightDrawable, null);
                }
            }
        }
    }

    /**
     * Title icon mode chosen in setTopInfo: 0 means neither titleLeftIcon2 nor titleRightIcon2 is
     * set, 1 means exactly one is set, 2 means both are. The load callbacks and HeadBarHandler
     * read it to decide how to draw the icons.
     */
    private int isTwo = 0;
    private View viewLine;

    public HeadBar(Context context) {
        super(context);
        addHeadView(context);

    }

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are read before addHeadView, but tvTitle only exists after
        // addHeadView, so setText has to come after it. The TypedArray is recycled once its value
        // has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeadBar);
        //文本内容
        String textTitle = ta.getString(R.styleable.HeadBar_textTitle);
        addHeadView(context);
        tvTitle.setText(textTitle);
        ta.recycle();
    }

    public HeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addHeadView(context);
    }

    private void addHeadView(Context context) {
        this.context = context;
        dictionaries = new IndexDictionaries();
        // Inflating with a null parent means the layout root's own layout_ attributes are ignored;
        // addView then attaches it with default params.
        headView = LayoutInflater.from(context).inflate(R.layout.view_headbar, null);
        windowsManagerUtil = new WindowsManagerUtil(context);
        initView();
        addView(headView);
    }

    private void initView() {
        tvBack = headView.findViewById(R.id.tvBack);
        tvTitle = headView.findViewById(R.id.tvTitle);
        ivRight = headView.findViewById(R.id.ivRight);
        viewLine = headView.findViewById(R.id.view_line);
    }

    /**
     * 是否隐藏头部的返回键
     */
    public void setBackIsHide(boolean isHide) {
        // INVISIBLE rather than GONE, so the button keeps its space in the layout even when
        // hidden.
        if (isHide) {
            tvBack.setVisibility(INVISIBLE);
        } else {
            tvBack.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否隐藏头部右边的按钮
     */
    public void setRightIsHide(boolean isHide) {
        if (isHide) {
            ivRight.setVisibility(INVISIBLE);
        } else {
            ivRight.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the button's own background; a later setTvRightText clears it again.
     */
    public void setRightBackground(int id) {
        ivRight.setBackgroundResource(id);
    }

    public void setRightTextColor(int txtColor) {
        ivRight.setTextColor(txtColor);
    }

    public void setLeftTextColor(int txtColor) {
        tvBack.setTextColor(txtColor);
    }

    public void setTitleTextColor(int txtColor) {
        tvTitle.setTextColor(txtColor);
    }

    /**
     * 设置头部标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLeftText(String leftText) {
        tvBack.setText(leftText);
    }

    /**
     * A null leftText is treated as an empty caption. A caption longer than 2
     * characters gets new params with a 10dp left margin, which drop any layout rules from XML.
     * resId 0 removes the icon. With a caption, the icon is fixed at 45x50 px; with an empty
     * caption, it uses its intrinsic size.
     */
    public void setLeftText(String leftText, int resId) {
        if (leftText != null && leftText.length() > 2) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins((int) windowsManagerUtil.dip2px((float) 10), 0, 0, 0);
            tvBack.setLayoutParams(params);
        }
        tvBack.setText(leftText);
        if (resId == 0) {
            tvBack.setCompoundDrawables(null, null, null, null);
        } else {
            // Throws Resources.NotFoundException if resId does not name a drawable, which includes
            // a dictionary lookup that yields no valid id.
            Drawable drawable = context.getResources().getDrawable(resId);
            if (TextUtils.isEmpty(leftText)) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                drawable.setBounds(0, 0, 45, 50);
            }

            tvBack.setCompoundDrawables(drawable, null, null, null);
        }
    }


    public void setLeftDrawableNULL() {
        tvBack.setCompoundDrawables(null, null, null, null);
    }


    /**
     * 设置HeadBar右边的icon
     */
    public void setRightIcon(String iconUrl, String iconType) {
        // An iconType of "1" loads iconUrl asynchronously through ShowImageUtil and sizes it to
        // 23x20 dp. Any other type treats iconUrl as a key into IndexDictionaries for a drawable
        // resource id. setCompoundDrawables replaces all four slots, so this also removes an icon
        // placed on the left by setTvRightToLeftIcon.
        if ("1".equals(iconType)) {
            ShowImageUtil.newInstance().loadImage(context, iconUrl, new IImageLoaderListener() {
                private Drawable rightIconDrawable;

                @Override
                public void loadSuccess(Bitmap bitmap) {
                    rightIconDrawable = new BitmapDrawable(bitmap);
                    rightIconDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(23), windowsManagerUtil.dip2px(20));
                    ivRight.setCompoundDrawables(null, null, rightIconDrawable, null);
                }

                @Override
                public void loadFailure(Drawable failureDrawable) {
                    // When the failure drawable is null, the button keeps whatever icon it had.
                    if (failureDrawable != null) {
                        rightIconDrawable = failureDrawable;
                        rightIconDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(23), windowsManagerUtil.dip2px(20));
                        ivRight.setCompoundDrawables(null, null, rightIconDrawable, null);
                    }
                }
            }, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(dictionaries.getMapV(String.valueOf(iconUrl)));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ivRight.setCompoundDrawables(null, null, drawable, null);
        }
    }


    /**
     * 设置头部右边按钮左侧的icon
     */
    public void setTvRightToLeftIcon(String iconUrl, String iconType) {
        // Same source rules as setRightIcon, but the icon goes to the left of the right button at
        // 15x15 dp. The 5 dp padding is added only on a successful load, and the call replaces any
        // right-slot icon.
        if ("1".equals(iconType)) {
            ShowImageUtil.newInstance().loadImage(context, iconUrl, new IImageLoaderListener() {
                private Drawable dLeftIconDrawable;

                @Override
                public void loadSuccess(Bitmap bitmap) {
                    dLeftIconDrawable = new BitmapDrawable(bitmap);
                    dLeftIconDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(15), windowsManagerUtil.dip2px(15));
                    ivRight.setCompoundDrawablePadding(windowsManagerUtil.dip2px(5));
                    ivRight.setCompoundDrawables(dLeftIconDrawable, null, null, null);
                }

                @Override
                public void loadFailure(Drawable failureDrawable) {
                    if (failureDrawable != null) {
                        dLeftIconDrawable = failureDrawable;
                        dLeftIconDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(15), windowsManagerUtil.dip2px(15));
                        ivRight.setCompoundDrawables(dLeftIconDrawable, null, null, null);
                    }
                }
            }, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(dictionaries.getMapV(String.valueOf(iconUrl)));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ivRight.setCompoundDrawables(drawable, null, null, null);
        }
    }


    /**
     * 设置头部右边的文本按钮
     */
    @SuppressLint("NewApi")
    public void setTvRightText(String rightString) {
        ivRight.setText(rightString);
        // Removing the background leaves only the text and compound icons visible, and undoes
        // setRightBackground.
        ivRight.setBackground(null);
    }

    /**
     * 返回头部的标题内容
     */
    public String getTitle() {
        String title = tvTitle.getText().toString();
        return title;
    }

    /**
     * 设置头部的背景颜色
     */
    public void setBackground(int color) {
        // Colours the inflated header, not this RelativeLayout; headView is what fills the bar
        // visually.
        headView.setBackgroundColor(color);
    }

    /**
     * Redirected to headView so that XML or callers setting a background resource affect the
     * visible header.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int id) {
        headView.setBackgroundResource(id);
    }


    public void setTitleDrawableNULL() {
        tvTitle.setCompoundDrawables(null, null, null, null);
    }


    public void setTopInfo(TopModel top) {

        // A null model leaves the bar unchanged. The sections below run in order, and later ones
        // can override earlier ones: rightButton1 overrides rightButton, and the shading image
        // overrides the background colour.
        if (top == null)
            return;

        /*开始统一设置头部信息*/
        //标题文字颜色
        if (top.fontColor != null && !"".equals(top.fontColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as "red1".
            setTitleTextColor(Color.parseColor(top.fontColor));
        }

        //背景颜色
        if (top.backgroundCcolor != null && !"".equals(top.backgroundCcolor)) {
            headView.setBackgroundColor(Color.parseColor(top.backgroundCcolor));
        }

        //标题
        if (top.title == null || "".equals(top.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            setTitle(top.title);
        }


        /*根据配置文件  进行头部返回和其他按钮的设置*/
        if (top.leftButton != null) {
            setBackIsHide(false);
            // When backgroundCcolor is non-null (even if empty), the back button always gets an
            // icon: the configured one or the white back arrow, and a null caption shows the icon
            // alone. Without a background colour, a null caption leaves the button as it
            // was.
            if (top.backgroundCcolor != null) {
                //有背景颜色时,没有配置图标则使用白色返回图标
                if (!TextUtils.isEmpty(top.leftButton.iconUrl)) {
                    setLeftText(top.leftButton.caption, dictionaries.getMapV(String.valueOf(top.leftButton.iconUrl)));
                } else {
                    setLeftText(top.leftButton.caption, R.mipmap.bg_white_back);
                }
            } else {
                if (top.leftButton.caption != null) {
                    if (!TextUtils.isEmpty(top.leftButton.iconUrl)) {
                        setLeftText(top.leftButton.caption, dictionaries.getMapV(String.valueOf(top.leftButton.iconUrl)));
                    } else {
                        setLeftText(top.leftButton.caption);
                    }
                }
            }
            //左边的文本按钮的文本颜色
            if (!TextUtils.isEmpty(top.leftButton.fontColor)) {
                setLeftTextColor(Color.parseColor(top.leftButton.fontColor));
            }
        } else {
            setBackIsHide(true);
        }


        // The caption goes through StringUtil.getString before display. The icon is loaded only
        // when iconUrl is non-empty.
        if (top.rightButton != null) {
            setTvRightText(StringUtil.getString(top.rightButton.caption));
            if (!TextUtils.isEmpty(top.rightButton.iconUrl)) {
                setRightIcon(top.rightButton.iconUrl, top.rightButton.iconType);
            }
            if (!TextUtils.isEmpty(top.rightButton.fontColor)) {
                setRightTextColor(Color.parseColor(top.rightButton.fontColor));
            }
            // Hidden only when the caption is non-null and empty after conversion and iconUrl is
            // exactly "". For example, caption "" with iconUrl null leaves the button visible with
            // no text.
            if (top.rightButton.caption != null && "".equals(StringUtil.getString(top.rightButton.caption)) && "".equals(top.rightButton.iconUrl)) {
                setRightIsHide(true);
            } else {
                setRightIsHide(false);
            }

        } else {
            setRightIsHide(true);
        }

        // Runs after rightButton, so its caption, colour and visibility replace what rightButton
        // set. An empty caption keeps the previous text.
        if (top.rightButton1 != null) {
            if (!StringUtil.isEmpty(top.rightButton1.caption))
                setTvRightText(top.rightButton1.caption);
            // With no unit given, setTextSize uses sp, so this is 14 sp.
            ivRight.setTextSize(14);
            if (!StringUtil.isEmpty(top.rightButton1.fontColor))   //右边的文本按钮的颜色
                setRightTextColor(Color.parseColor(top.rightButton1.fontColor));
            if (!StringUtil.isEmpty(top.rightButton1.leftIconUrl))  //右边第一个按钮的左边图片资源
                setTvRightToLeftIcon(top.rightButton1.leftIconUrl, top.rightButton1.leftIconType);
            // Hides the button only when it has neither a caption nor a left icon, for example
            // caption "" and leftIconUrl null.
            if (StringUtil.isEmpty(top.rightButton1.caption) && StringUtil.isEmpty(top.rightButton1.leftIconUrl))
                setRightIsHide(true);
            else
                setRightIsHide(false);
        }


        // 头部左边的图片icon
        if (!StringUtil.isEmpty(top.titleLeftIcon)) {

            // Once loaded, this icon replaces the back button's icon at 31x25 dp and clears its
            // caption, even if leftButton set one above. A null failure drawable leaves the button
            // as it was.
            ShowImageUtil.newInstance().loadImage(context, top.titleLeftIcon, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    backDrawable = new BitmapDrawable(bitmap);
                    backDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(31), windowsManagerUtil.dip2px(25));
                    tvBack.setCompoundDrawables(backDrawable, null, null, null);
                    tvBack.setText("");
                }

                @Override
                public void loadFailure(Drawable failureDrawable) {
                    if (failureDrawable != null) {
                        backDrawable = failureDrawable;
                        backDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(31), windowsManagerUtil.dip2px(25));
                        tvBack.setCompoundDrawables(backDrawable, null, null, null);
                        tvBack.setText("");
                    }
                }
            }, null);

        }


        // The mode and both drawables are reset before new loads start, so HeadBarHandler cannot
        // pair a new icon with one left over from an earlier call.
        isTwo = 0;
        titleRightDrawable = titleLeftDrawable = null;
        //头部标题两边的图片icon
        if (!StringUtil.isEmpty(top.titleLeftIcon2) && !StringUtil.isEmpty(top.titleRightIcon2)) {
            isTwo = 2;
        } else {
            if (StringUtil.isEmpty(top.titleLeftIcon2) && StringUtil.isEmpty(top.titleRightIcon2)) {
                tvTitle.setCompoundDrawables(null, null, null, null);
            } else {
                isTwo = 1;
            }
        }

        //左图标
        if (!StringUtil.isEmpty(top.titleLeftIcon2)) {

            ShowImageUtil.newInstance().loadImage(context, top.titleLeftIcon2, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    titleLeftDrawable = new BitmapDrawable(bitmap);

                    // In mode 2 the drawable is only stored and the handler is told to try; sizing
                    // happens there. In mode 1 it is drawn here at 16x16 dp with 5 dp padding.
                    if (isTwo == 2) {
                        mHeadBarHandler.sendEmptyMessage(0);
                    } else if (isTwo == 1) {
                        titleLeftDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(16), windowsManagerUtil.dip2px(16));
                        tvTitle.setCompoundDrawablePadding(windowsManagerUtil.dip2px(5));
                        tvTitle.setCompoundDrawables(titleLeftDrawable, null, null, null);
                    }
                }

                @Override
                public void loadFailure(Drawable failureDrawable) {
                    if (failureDrawable != null) {
                        titleLeftDrawable = failureDrawable;
                        if (isTwo == 2) {
                            mHeadBarHandler.sendEmptyMessage(0);
                        } else if (isTwo == 1) {
                            // On failure in mode 1, the left icon is sized 31x25 dp with no added
                            // padding, unlike the 16x16 dp used on success.
                            titleLeftDrawable.setBounds(0, 0, windowsManagerUtil.dip2px(31), windowsManagerUtil.dip2px(25));
                            tvTitle.setCompoundDrawables(titleLeftDrawable, null, null, null);
                        }
                    }
                }
            }, null);
        }

        //右图标
        if (!TextUtils.isEmpty(top.titleRightIcon2)) {
            ShowImageUtil.newInstance().loadImage(context, top.titleRightIcon2, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    // A BitmapDrawable built with null Resources does not scale the bitmap to
                    // screen density.
                    titleRightDrawable = new BitmapDrawable(null, bitmap);
                    if (isTwo == 2) {
                        mHeadBarHandler.sendEmptyMessage(0);
                    } else if (isTwo == 1) {
                        // The size is in raw pixels, not dp: 62*3/2 = 93 wide and 51*3/2 = 76
                        // high, because integer division drops the half.
                        titleRightDrawable.setBounds(0, 0, 62 * 3 / 2, 51 * 3 / 2);
                        tvTitle.setCompoundDrawables(null, null, titleRightDrawable, null);
                    }
                }

                @Override
                public void loadFailure(Drawable failureDrawable) {
                    if (failureDrawable != null) {
                        titleRightDrawable = failureDrawable;
                        if (isTwo == 2) {
                            mHeadBarHandler.sendEmptyMessage(0);
                        } else if (isTwo == 1) {
                            titleRightDrawable.setBounds(0, 0, 62 * 3 / 2, 51 * 3 / 2);
                            tvTitle.setCompoundDrawables(null, null, titleRightDrawable, null);
                        }
                    }
                }
            }, null);
        }


        // A type of "1", or a URL containing "http", loads the image asynchronously as the header
        // background. Any other non-empty value is a resource name resolved through
        // CommonActivitySupport.getResourceId. Either way it replaces the backgroundCcolor set
        // above.
        if ("1".equals(top.shadingIiconType) || (top.shadingIconUrl != null && top.shadingIconUrl.contains("http"))) {
            setBackground(top.shadingIconUrl);
        } else {
            if (!StringUtil.isEmpty(top.shadingIconUrl) && !top.shadingIconUrl.contains("http")) {
                Drawable drawable = getResources().getDrawable(CommonActivitySupport.getResourceId(top.shadingIconUrl));
                headView.setBackground(drawable);
            }
        }
    }

    public void setHeadBarOnclick(OnClickListener onClickListener) {
        // One listener serves both buttons, so it has to tell them apart by the clicked view.
        tvBack.setOnClickListener(onClickListener);
        ivRight.setOnClickListener(onClickListener);
    }

    //异步加载图片作为头部背景
    public void setBackground(String pic) {
        // headView is passed to the loader as well. On failure nothing happens, so the current
        // background stays.
        ShowImageUtil.getInstance().loadImage(context, pic, new IImageLoaderListener() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                headView.setBackground(new BitmapDrawable(bitmap));
            }

            @Override
            public void loadFailure(Drawable failureDrawable) {

            }
        }, headView);
    }

    public View getTitleView() {
        return tvTitle;
    }

    public View getRightView() {
        return ivRight;
    }

    public void setTitleVisible(boolean aFalse) {
        // true shows the title; false uses GONE, so the title gives up its space.
        tvTitle.setVisibility(aFalse ? View.VISIBLE : View.GONE);
    }

    public void setLineVisible(boolean visible){
        viewLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
