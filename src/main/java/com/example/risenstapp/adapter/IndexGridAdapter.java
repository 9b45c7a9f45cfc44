/*
 * GridView adapter for the home-page tiles, each built from one IndexDataModel.Data. getView
 * inflates or recycles a tile, and bindView applies the item's title, optional font size, badge
 * count, icon size, icon source and background. The layout's own background drawable is saved on
 * the holder when the tile is inflated. Each rebind starts from that saved drawable before the
 * item's grid-line or custom background settings are applied.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.image.IImageLoaderListener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.util.AssetsUtil;
import com.example.risenstapp.util.FontUtils;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;

import java.util.List;

/**
 * 首页表格数据适配器
 */
public class IndexGridAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater layoutInflater;
    private List<IndexDataModel.Data> list;
    IndexDictionaries dictionaries;
    GridView mg;
    private WindowsManagerUtil windowsManagerUtil;
    public IndexGridAdapter(Context context, List<IndexDataModel.Data> list,GridView mg) {
        if ((context == null)) {
            return;
        }
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        dictionaries=new IndexDictionaries();
        this.mg=mg;
        windowsManagerUtil = new WindowsManagerUtil(mContext);
    }

    /**
     * Replaces the list reference only; the grid updates after notifyDataSetChanged.
     */
    public void setData(List<IndexDataModel.Data> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call, but it is replaced by the stored one when the view
        // is recycled.
        ViewHodler hodler = new ViewHodler();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_index_item, null);
            hodler.iv = (ImageView) convertView.findViewById(R.id.iv_appicon);
            hodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_appname);
            hodler.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            hodler.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.gridview_item);
            // Captured once per inflated view, before any item has changed the background.
            hodler.defaultBackground = hodler.relativeLayout.getBackground();
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // The custom font applies only for the configuration code and login type checked here, and
        // only when the font file exists in assets. Because && stops early, the context is cast to
        // BasicActivitySupport only when the code matches.
        if(MyApplication.CONFIGCODE==10054 && "HomePage2".equals(((BasicActivitySupport) mContext).getUserInfo1("loginType"))) {
            boolean isExists = AssetsUtil.isFileExists(mContext,"fzkatjw.ttf");
            if(isExists) {
                //设置字体
                FontUtils.getInstance().replaceFontFromAsset(hodler.tvTitle, "font/fzkatjw.ttf");
            }
        }
        final IndexDataModel.Data data = list.get(position);
        bindView(position,hodler);
        return convertView;
    }

    private void bindView(int position, final ViewHodler v) {
        final IndexDataModel.Data data = list.get(position);
        // fontSize is a numeric string passed to setTextSize, which reads it as sp; for example,
        // "14" gives 14sp.
        if (data.fontSize != null && !"".equals(data.fontSize)) {
            //改变字号
            v.tvTitle.setTextSize(Float.parseFloat(data.fontSize));
        }

        v.tvTitle.setText(data.title);
        // The badge is hidden for a count of "0", for an empty string, or for null, since
        // String.valueOf on a null String gives "null". All three checks run because | does not
        // short-circuit.
        if("0".equals(String.valueOf(data.hintCount))|""
                .equals(String.valueOf(data.hintCount))|"null".equals(String.valueOf(data.hintCount))){
            v.tvNum.setVisibility(View.GONE);
        }else {
            v.tvNum.setVisibility(View.VISIBLE);
            // Counts longer than two characters show as 99+; for example, "5" and "42" show as
            // they are, while "120" shows 99+.
            if (data.hintCount.length() > 2){
                v.tvNum.setText("99+");
            }else{
                v.tvNum.setText(data.hintCount);
            }
        }

        //根据设计的大小显示图标
        if (!TextUtil.isEmpty(data.imageWidth) && !TextUtil.isEmpty(data.imageHeight)){
            ViewGroup.LayoutParams layoutParams = v.iv.getLayoutParams();
            layoutParams.width = windowsManagerUtil.dip2px(Float.valueOf(data.imageWidth));
            layoutParams.height =  windowsManagerUtil.dip2px(Float.valueOf(data.imageHeight));
            v.iv.setLayoutParams(layoutParams);
        }
        // 类型（0本地资源 1 url地址）
        if("1".equals(data.iconType)){
            ShowImageUtil.getInstance().showImageView(mContext,data.iconUrl, v.iv);
        }else {
            // Any iconType other than "1" treats iconUrl as a key into IndexDictionaries, and the
            // result is used as a background resource id.
            v.iv.setBackgroundResource(dictionaries.getMapV(data.iconUrl));
        }

        // Resetting to the saved default first keeps a recycled tile from keeping the previous
        // item's background.
        v.relativeLayout.setBackground(v.defaultBackground);
        // An isShowGridLine of "false" removes the background completely.
        if (!TextUtils.isEmpty(data.isShowGridLine) && "false".equals(data.isShowGridLine)){
            v.relativeLayout.setBackground(null);
        }

        // A custom background first clears the current one, then loads asynchronously. On failure
        // the placeholder is used if one is given; otherwise the tile stays without a background.
        if (!TextUtils.isEmpty(data.background)){
            //设置背景
            v.relativeLayout.setBackground(null);
            ShowImageUtil.getInstance().loadImage(mContext, data.background, new IImageLoaderListener() {
                @Override
                public void loadSuccess(Bitmap bitmap) {
                    v.relativeLayout.setBackground(new BitmapDrawable(bitmap));
                }

                @Override
                public void loadFailure(Drawable placeHolder) {
                    if (placeHolder != null){
                        v.relativeLayout.setBackground(placeHolder);
                    }

                }
            }, v.relativeLayout);
        }
    }

    private void initBackground(String background) {

    }

    class ViewHodler {
        public ImageView iv;
        public TextView tvTitle;
        public TextView tvNum;
        public RelativeLayout relativeLayout;
        public Drawable defaultBackground;
    }
}
