/*
 * Shows a grid of picture cards from a list of LinkedTreeMaps, the map type Gson produces, one map
 * per card. Each card holds an image, a title and two subtitles, filled through CommonAdapterDeal
 * from the ContentListModel fields. The constructor computes the image size once from the screen
 * width, and every getView applies it. Tapping the image sends the model's onClick to ActionUtil,
 * with the row's item id substituted in.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.ViewHolder;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * description:图片网格列表的adapter
 */
public class GvAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<LinkedTreeMap<String, Object>> data3;

    private ContentListModel contentList;
    private ActionUtil actionUtil;
    /**
     * Id supplied by the caller. It goes to setOnclick for taps that are not "openRSView(", in
     * place of the row's own id.
     */
    private String onclickItemId;
    private CommonAdapterDeal commonAdapterDeal;
    private WindowManager wm;
    private int picWidth;
    private int picHeight;

    public GvAdapter(Context context, ActionUtil actionUtil, Object data, ContentListModel ContentList, String itemId)
    {
        // Unchecked cast: any non-null object that is not an ArrayList throws ClassCastException
        // here.
        this.data3 = (ArrayList<LinkedTreeMap<String, Object>>) data;
        this.contentList = ContentList;
        this.context = context;
        this.actionUtil = actionUtil;
        this.onclickItemId = itemId;
        this.commonAdapterDeal = new CommonAdapterDeal(context);
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The width is half the screen width less 30 px, and the height is two thirds of that by
        // integer division. For example, on a display 1080 px wide, picWidth is 510 and picHeight
        // is 510 - 170 = 340.
        picWidth = wm.getDefaultDisplay().getWidth() / 2 - 30;
        picHeight = picWidth - picWidth / 3;
    }

    @Override
    public int getCount()
    {
        return data3 == null ? 0:data3.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data3.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call and convertView is ignored, so each row gets fresh
        // layout params for its image and title.
        convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_zxsp, null);
        final ImageView ivTemp = ViewHolder.get(convertView, R.id.iv_zxsp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(picWidth,picHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivTemp.setScaleType(ImageView.ScaleType.FIT_XY);
        ivTemp.setLayoutParams(lp);
        final TextView tvTitle1 = ViewHolder.get(convertView,R.id.textView1);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the title under the image.
        lp2.addRule(RelativeLayout.BELOW, R.id.iv_zxsp);
        //标题与图片左对齐
        lp2.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_zxsp);
        tvTitle1.setLayoutParams(lp2);
        //副标题1
        TextView tv_djl =  ViewHolder.get(convertView,R.id.tv_djl);
        //副标题2
        TextView tv_dzl =  ViewHolder.get(convertView,R.id.tv_dzl);
        final LinkedTreeMap<String, Object> map = data3.get(position);
        commonAdapterDeal.setImageView(ivTemp,contentList.icontype,contentList.iconurl,map);
        commonAdapterDeal.setTextView(tvTitle1,contentList.title,map);
        commonAdapterDeal.setTextView(tv_djl,contentList.subTitleLeft,map,false);
        commonAdapterDeal.setTextView(tv_dzl,contentList.subTitleRight,map,false);
        tv_dzl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        ivTemp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String onclick = contentList.onClick;
                if (onclick == null)
                    return;
                // The literal text "this.itemId" in onClick is replaced by the row's item id when
                // that id is non-empty. For example, "openRSView(this.itemId)" with id "7" becomes
                // "openRSView(7)".
                String itemId = StringUtil.getValue(contentList.itemId,map);
                if(!StringUtil.isEmpty(itemId))
                    onclick = onclick.replace("this.itemId",itemId);
                // Matches "openRSView(" including the parenthesis, so only call-shaped view
                // targets go to getConfigInfo.
                if(onclick.contains("openRSView("))
                {//跳转视图

                    actionUtil.getConfigInfo(onclick,itemId);
                }
                else
                    actionUtil.setOnclick(onclick,onclickItemId,null,"","");
            }
        });
        return convertView;
    }
}
