/*
 * Shows a list of row maps in a RecyclerView, with an optional header view at position 0, and
 * binds each row's text, colors, visibility and icon from the component config through
 * CommonAdapterDeal. Adapter positions are shifted by the header count, so a row's data index is
 * position minus getHeadCount(). Taps on the whole row and on the tvDelete label each resolve an
 * action string and an item id from the row. An "openRSView" action opens a module config. A
 * "deleteData" action asks for confirmation, requests the first URL pulled from the action, and
 * drops the row when the reply reports success. Any other action goes to ActionUtil.setOnclick.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.dialog.AlertDialog;
import com.example.risenstapp.model.InfoValueModel;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.CircleImageView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.List;
import java.util.Map;

/**定制列表适配器
 */
public class FromList01Adapter extends RecyclerView.Adapter {
    private Context context;
    private ComponentsModel componentsModel;
    private List<Map<String,Object>> dataList;
    private static final int TYPE_HEAD = 2;//头视图
    public static final int TYPE_CONTENT = 1;//内容视图
    private ActionUtil actionUtil;
    private CommonAdapterDeal commonAdapterDeal;

    /** 视图头部 **/
    private View mHeadView;


    public FromList01Adapter(Context context, ComponentsModel componentsModel, List<Map<String, Object>> dataList, ActionUtil actionUtil) {
        this.context = context;
        this.componentsModel = componentsModel;
        // The list is stored without copying, so the row removal in deleteData also shrinks the
        // caller's list.
        this.dataList = dataList;
        this.actionUtil = actionUtil;
        commonAdapterDeal = new CommonAdapterDeal(this.context);
    }

    /**设置视图头部**/
    public void setHeadView(View headView){
        // No notify is sent here; getItemCount and getItemViewType read mHeadView on every call,
        // so the header appears once the list is next refreshed.
        mHeadView = headView;
    }

    /**获取头部个数 **/
    private int getHeadCount(){
        // The count is 0 or 1. For example, with a header set, position 3 binds dataList index 2.
        return mHeadView == null ? 0 : 1 ;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEAD){
            // The one header View is wrapped directly, so at most one header holder can exist.
            holder = new HeadViewHolder(mHeadView);
        } else if (viewType == TYPE_CONTENT){
            View view = LayoutInflater.from(context).inflate(R.layout.item_from_list_01,parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder){
            ViewHolder holder1 = (ViewHolder) holder;
            // Subtracts the header so that position 1 maps to index 0 when a header is present.
            Map<String,Object> map = dataList.get(position - getHeadCount());
            commonAdapterDeal.setTextFontColor(holder1.tvName,componentsModel.titleFontColor,map);
            commonAdapterDeal.setTextFontColor(holder1.tvContent,componentsModel.subFontColor,map);
            commonAdapterDeal.setTextView(holder1.tvName,componentsModel.title,map);
            commonAdapterDeal.setTextView(holder1.tvContent,componentsModel.subTitle,map);
            commonAdapterDeal.setTextView(holder1.tvTime, componentsModel.time, map);
            // Visibility is applied before the text is set, so the label's shown state comes from
            // subTitleRightIsShow and not from the text value.
            commonAdapterDeal.isHideView(holder1.tvDelete, componentsModel.subTitleRightIsShow, map);
            commonAdapterDeal.setTextView(holder1.tvDelete,componentsModel.subTitleRight,map);
            commonAdapterDeal.setImageView(holder1.circleImageView,componentsModel.iconType,componentsModel.iconUrl,map);

            setOnClick(holder1.itemView,componentsModel.onClick,componentsModel.itemId,map);
            setOnClick(holder1.tvDelete,componentsModel.subTitleRightOnClick,componentsModel.itemId,map);
        }
    }

    @Override
    public int getItemCount() {
        // With a null list only the header, if any, is counted.
        return dataList == null ?  getHeadCount() : dataList.size() + getHeadCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView circleImageView;
        public TextView tvName;
        public TextView tvContent;
        public TextView tvTime;
        public TextView tvDelete;
        public ViewHolder(View view) {
            super(view);
            circleImageView = view.findViewById(R.id.circleImageView);
            tvName = view.findViewById(R.id.tv_name);
            tvContent = view.findViewById(R.id.tv_content);
            tvTime = view.findViewById(R.id.tv_time);
            tvDelete = view.findViewById(R.id.tv_delete);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder{

        public HeadViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while mHeadView is set; every other position
        // is a content row while the list has data.
        if (position == 0 && mHeadView != null){
            return TYPE_HEAD;
        }
        return dataList.size() > 0? TYPE_CONTENT :0 ;
    }

    private void setOnClick(View view, final String onClickName, final String itemIdName, final Map<String,Object> map){
        // Both values are looked up in the row map through StringUtil.getValue, using the
        // configured names.
        final String onClickValue = StringUtil.getValue(onClickName, map);
        final String itemidValue = StringUtil.getValue(itemIdName, map);
        if (StringUtil.isEmpty(onClickValue) || StringUtil.isEmpty(itemidValue)) {
            // Recycled holders keep their old listeners, so a row without a usable action or id
            // has its listener cleared here; otherwise it would still fire the previous row's
            // action.
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "openRSView" is tested first, so an action string that contains both keywords
                // opens the view and does not delete.
                if (onClickValue.contains("openRSView")) {//打开模块配置
                    actionUtil.getConfigInfo(onClickValue, itemidValue);
                } else if (onClickValue.contains("deleteData")) {//删除模块
                    String[] array = actionUtil.subTxtArray(onClickValue);
                    // If no URL can be extracted, the tap does nothing and no dialog is shown.
                    if (array == null  || array.length <= 0) return;
                    final String url = array[0];
                    new AlertDialog(context).builder()
                            .setMsg("确认删除？")
                            .setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteData(url);

                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setCancelable(false).show();

                } else {
                    actionUtil.setOnclick(onClickValue, itemidValue, null, "", "");
                }
            }

            private void deleteData(String url){
                new StringRequestUtil2(context, url, new MyStringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            // The reply is parsed as an InfoValueModel, and the row is removed
                            // only when success is exactly "true"; a parse failure or a null model
                            // lands in the catch, which shows an error toast.
                            InfoValueModel model = (InfoValueModel) AnalyseJsonUtil.AnalyseJson(url, response, context, "InfoValueModel");
                            if ("true".equals(model.success)) {
                                if (!StringUtil.isEmpty(model.msg)) {
                                    ToastUtils.showShortToast(context, model.msg);
                                }
                                // List.remove(Object) uses Map equality, so it removes the first
                                // row whose contents equal this map. notifyDataSetChanged then
                                // redraws every position, header included.
                                dataList.remove(map);
                                notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                            ((CommonActivitySupport) context).toast("数据读取错误");
                        }
                    }
                });
            } });
    }

}
