/*
 * A RecyclerView adapter for a grid of modules. Each cell shows a title, subtitle and icon, taken
 * from a string map as a ModuleGridContentModel directs. Binding goes through CommonAdapterDeal
 * for text, colour and image, and stores the cell's position in the cell view's tag. The adapter
 * itself listens for clicks on every cell: onClick reads the position back and resolves the cell's
 * action. openRSView actions go to ActionUtil.getConfigInfo, and all others go to
 * ActionUtil.setOnclick with the cell's title.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ModuleGridContentModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 说明：宫格页面
 */
public class ModuleGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<Map<String,String>> data;
    private ModuleGridContentModel moduleGridContent;
    private IndexDictionaries indexDictionaries;
    private ActionUtil actionUtil;
    private CommonAdapterDeal commonAdapterDeal;

    public ModuleGridAdapter(Context context,List<Map<String,String>> list,ModuleGridContentModel moduleGridContent,ActionUtil actionUtil){
        this.context=context;
        // The caller's list reference is kept, so later changes to that list show up on the next
        // bind.
        this.data=list;
        this.moduleGridContent=moduleGridContent;
        this.actionUtil=actionUtil;

        indexDictionaries = new IndexDictionaries();
        commonAdapterDeal = new CommonAdapterDeal(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.learn_news_item,viewGroup,false);
        RecyclerView.ViewHolder holder=new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder=(ViewHolder)viewHolder;
        Map<String, String> map = data.get(i);
        commonAdapterDeal.setTextView(holder.tvTitle,moduleGridContent.title, map);
        // Font colour is applied after the text, and the title and subtitle each take a colour
        // from their own config field.
        commonAdapterDeal.setTextFontColor(holder.tvTitle, moduleGridContent.fontColor, map);

        commonAdapterDeal.setTextView(holder.tvSunTitle,moduleGridContent.subTitle, map);
        commonAdapterDeal.setTextFontColor(holder.tvSunTitle, moduleGridContent.subTitleFontColor, map);

        commonAdapterDeal.setImageView(holder.icon,moduleGridContent.iconType,moduleGridContent.iconUrl, map);

        // The tag is reset on every bind because recycled views move between positions, and
        // onClick unboxes it as an int to find the data.
        holder.itemView.setTag(i);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data ==null?0: data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the same layout, so the default view type of 0 is returned.
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        Map<String, String> stringMap = data.get(position);

        final String onClick = StringUtil.getValue(moduleGridContent.onClick, stringMap);
        if (StringUtil.isEmpty(onClick))
            return ;
        // openRSView actions send the configured itemId value, while other actions send the title
        // value, or "" when it is null.
        if (onClick.contains("openRSView")){
            final String bookTime = StringUtil.getValue(moduleGridContent.itemId, stringMap);
            actionUtil.getConfigInfo(onClick,bookTime);
        }else{
            final String itemName = StringUtil.getValue(moduleGridContent.title, stringMap);
            actionUtil.setOnclick(onClick, itemName==null?"":itemName, null, "", "");
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView tvTitle;
        private TextView tvSunTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSunTitle = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
