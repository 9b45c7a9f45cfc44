/*
 * Binds row maps to cells that each take a quarter of the window width and show an icon, a title
 * and a count badge, resolving each field from the row through the ComponentsModel expressions.
 * The badge is hidden for an empty or "0" count and shows "99+" for values longer than two
 * characters. The icon gets an explicit dp size only when both width and height resolve. Taps
 * dispatch the resolved onClick through the ActionUtil passed to the constructor.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class FVerticalListAdapter extends RecyclerView.Adapter{

    private Context context;
    private ComponentsModel components;
    private List<Map<String, Object>> listData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;
    private CommonAdapterDeal commonAdapterDeal;

    public FVerticalListAdapter(Context context, ComponentsModel components, List<Map<String, Object>> listData, ActionUtil actionUtil) {
        this.context = context;
        this.components = components;
        this.listData = listData;
        this.actionUtil = actionUtil;
        dictionaries = new IndexDictionaries();
        windowsManagerUtil = new WindowsManagerUtil(context);
        commonAdapterDeal=new CommonAdapterDeal(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        final Map<String, Object> map = listData.get(position);
        //每个item占屏幕宽度的四分之一
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Integer division, so a 1080 px window gives 270 px cells and any remainder is dropped.
        // Four cells fill one screen row.
        params.width= windowsManagerUtil.getWindowsWidth()/4;
        viewHolder.itemView.setLayoutParams(params);
        // Font size is applied before the text, and both come from the same row map.
        commonAdapterDeal.setTextFontSize(viewHolder.tvTitle,components.fontSize,map);
        commonAdapterDeal.setTextView(viewHolder.tvTitle,components.title,map);
        String  hintStrValue=StringUtil.getValue(components.hintCount,map);
        // Putting the literal first lets "0".equals handle a null value before isEmpty runs.
        if ("0".equals(hintStrValue)||StringUtil.isEmpty(hintStrValue)){
            viewHolder.tvNum.setVisibility(View.GONE);
        }else {
            viewHolder.tvNum.setVisibility(View.VISIBLE);
            // Length, not numeric value, decides: "120" becomes "99+", while "99" is shown as is.
            if (hintStrValue.length()>2){
                // The single-argument setTextSize uses scaled sp units, so the badge shrinks to
                // fit "99+".
                viewHolder.tvNum.setTextSize(7);
                viewHolder.tvNum.setText("99+");
            }else {
                // A recycled holder may still have the 7 sp size from a "99+" row, so the original
                // px size captured in the holder is restored.
                viewHolder.tvNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.numTextSize);
                viewHolder.tvNum.setText(hintStrValue);
            }
        }

        String widthValue=StringUtil.getValue(components.imageWidth,map);
        String heightValue=StringUtil.getValue(components.imageHeight,map);
        // If either dimension is missing, the icon keeps whatever layout size it already has.
        if (!StringUtil.isEmpty(heightValue)&&!StringUtil.isEmpty(widthValue)){
            ViewGroup.LayoutParams layoutParams = viewHolder.icon.getLayoutParams();
            //宽和高根据屏幕密度对应px
            layoutParams.width = windowsManagerUtil.dip2px(Float.valueOf(widthValue));
            layoutParams.height = windowsManagerUtil.dip2px(Float.valueOf(heightValue));
            viewHolder.icon.setLayoutParams(layoutParams);
        }

        commonAdapterDeal.setImageView(viewHolder.icon,components.iconType,components.iconUrl,map);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否进入下一级页面
                //得到onclick的值和title的值
                final String onClick= StringUtil.getValue(components.onClick,map);
                final String pageTitle=StringUtil.getValue(components.title,map);

                if (!StringUtil.isEmpty(onClick)){
                    if (onClick.contains("openRSView")){   //用于打开新页面
                        // Unlike the horizontal adapter, this reuses the injected ActionUtil, so
                        // no Activity cast is needed here.
                        actionUtil.getConfigInfo(onClick,pageTitle);
                    }else {
                        actionUtil.setOnclick(onClick,pageTitle,null,"","");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (listData == null) {
            return  0;
        }
        return listData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView  tvTitle;
        private TextView tvNum;
        private float numTextSize;

        public ViewHolder(View itemView) {
            super(itemView);
            icon=itemView.findViewById(R.id.iv_icon);
            tvTitle=itemView.findViewById(R.id.tv_title);
            tvNum=itemView.findViewById(R.id.tvNum);
            // getTextSize returns pixels. It is read once, from the layout's value, so later binds
            // can undo the "99+" shrink.
            numTextSize=tvNum.getTextSize();
        }
    }
}
