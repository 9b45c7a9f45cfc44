/*
 * RecyclerView adapter for either a news list (type 1) or a list of policy files (type 2). Each
 * row is a string map, and a ContentListModel says which map entries supply each text, color,
 * image and action. setModel must be called before rows are bound or tapped, because both binding
 * and click handling read contentList. A row tap can route to another screen through ActionUtil
 * and can also start a file download through DownLoadFile. Download progress comes back as a
 * "com.download" broadcast, which drives a shared progress dialog and opens the file once the
 * download completes.
 */
package com.example.risenstapp.adapter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.ContentListModel;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class HotNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Created and registered on the adapter's context by initBroadcastReceiver during
     * construction.
     */
    public DownLoadReceiveBroadCast receiveBroadCast;
    private Context context;
    private ContentListModel contentList;
    /**
     * 物料数据
     */
    private List<Map<String, String>> data;
    /**
     * 数据字典
     */
    private IndexDictionaries indexDictionaries;
    private LayoutInflater mInflater;
    private ActionUtil actionUtil;
    private int type; // 1 :新闻列表 2：制度文件
    private CommonAdapterDeal commonAdapterDeal;

    private DownLoadFile downLoadFile;
    /**
     * One dialog is shared by all downloads and is updated from the broadcast receiver.
     */
    private ProgressDialog progressDialog;

    public HotNewsAdapter(Context context, List<Map<String, String>> data, ActionUtil actionUtil, int type) {
        this.context = context;
        this.data = data;
        indexDictionaries = new IndexDictionaries();
        downLoadFile=new DownLoadFile(context);
        mInflater = LayoutInflater.from(context);
        this.actionUtil = actionUtil;
        this.type = type;
        initBroadcastReceiver();
        initProgressDialog();
        commonAdapterDeal = new CommonAdapterDeal(context);
    }


    private void initProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // It can't be closed with back or an outside touch, so only a completed download closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载...");
    }

    private void initBroadcastReceiver() {
        receiveBroadCast = new DownLoadReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.download");
        context.registerReceiver(receiveBroadCast, filter);
    }

    public void setModel(ContentListModel contentList) {
        this.contentList = contentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // 新闻列表
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.hot_news_rv_item, parent, false);
            viewHolder = new ViewHolder(view);

        } else if (viewType == 2) {
            View view = mInflater.inflate(R.layout.rule_file_rv_item, parent, false);
            viewHolder = new ViewHolderRuleFile(view);
        }

        // getItemViewType only returns 1 or 2, so one of the two branches above always supplies a
        // holder.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class to the matching setDatas overload.
        if (holder instanceof ViewHolder) {
            setDatas((ViewHolder) holder, position);
        } else if (holder instanceof ViewHolderRuleFile) {
            setDatas((ViewHolderRuleFile) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int count =0;
        count = data==null ? 0 : data.size();
        return count;
    }
    @Override
    public int getItemViewType(int position) {
          // Every row uses the adapter-wide type, so one list never mixes the two layouts; any
          // type other than 2 falls back to the news layout.
          if (1 ==type){
              return 1;
          }else if (2 ==type){
              return 2;
          }
        return 1;

    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by setDatas when the row was last bound.
        int position = (int) v.getTag();
        setOnClick(data.get(position));
    }

    private void setOnClick(Map<String, String> map) {

        // Resolves the model's onClick entry against this row's map; an empty result means no
        // navigation.
        String onclick = StringUtil.getValue(contentList.onClick, map);
        if (!StringUtil.isEmpty(onclick)) { // 路由
            // "openRSView" loads the target's configuration by the row's item id; any other
            // non-empty action goes to setOnclick together with the row title.
            if ("openRSView".equals(onclick)) { // 制度文件详情
                String itemId = StringUtil.getValue(contentList.itemId, map);
                actionUtil.getConfigInfo(onclick, itemId);

            } else {
                String title = StringUtil.getValue(contentList.title, map);
                actionUtil.setOnclick(onclick, title, null, "", "");
            }

        }
        // Checked separately from the route, so one tap can both navigate and download; the
        // download starts only when the resolved type is exactly "0".
        String downloadType = StringUtil.getValue(contentList.downloadType, map);
        if (!StringUtil.isEmpty(downloadType) && "0".equals(downloadType)) { // 下载
            String fileUrl = StringUtil.getValue(contentList.fileUrl, map);
            String fileName = StringUtil.getValue(contentList.fileName, map);
            String size = StringUtil.getValue(contentList.fileSize, map);
            downLoadFile.donwloadFile(fileUrl, fileName, size);
        }
    }

    public class DownLoadReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("com.download").equals(intent.getAction())) {
                // "data" is a completion fraction, read as 0 when missing; for example, 0.37
                // becomes progress 37 against the dialog's max of 100.
                double data = intent.getDoubleExtra("data", 0);
                String fileUrl = intent.getStringExtra("fileUrl");
                progressDialog.setProgress((int) (data * 100));
                // show() runs on every progress broadcast, so the dialog comes back for each new
                // download.
                progressDialog.show();
                // At 1 or more the download counts as finished: the dialog closes and DownLoadFile
                // opens the file by its URL.
                if (data >= 1) { // 下载完毕
                    progressDialog.dismiss();
                    downLoadFile.openDonwload(fileUrl);

                }
            }
        }
    }

    private void setDatas(ViewHolder viewHolder, int position) {
        final Map<String, String> map = data.get(position);

        commonAdapterDeal.setTextView(viewHolder.tvTitle, contentList.title, map);
        commonAdapterDeal.setTextView(viewHolder.tvTime, contentList.time, map);
        commonAdapterDeal.setTextView(viewHolder.tvRedNum, contentList.readNum, map);
        commonAdapterDeal.setImageView(viewHolder.icon, contentList.icontype, contentList.iconurl, map);

        // The position goes onto the item view for onClick; the adapter itself is the click
        // listener for every row.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(this);
    }

    /**
     * @param viewHolderRuleFile 制度文件
     * @param position
     */
    public void setDatas(ViewHolderRuleFile viewHolderRuleFile, int position) {
        final Map<String, String> map = data.get(position);
        commonAdapterDeal.setTextView(viewHolderRuleFile.tvTitle, contentList.title, map);
        // Policy-file rows also set title and subtitle colors, a subtitle, a description, a
        // background and a right-side icon from the model.
        commonAdapterDeal.setTextFontColor(viewHolderRuleFile.tvTitle, contentList.fontColor, map);
        commonAdapterDeal.setTextView(viewHolderRuleFile.tvSubTitle, contentList.subTitle, map);
        commonAdapterDeal.setTextFontColor(viewHolderRuleFile.tvSubTitle, contentList.subTitleFontColor, map);
        commonAdapterDeal.setTextView(viewHolderRuleFile.tvTime, contentList.time, map);
        commonAdapterDeal.setTextView(viewHolderRuleFile.tvDescription, contentList.description, map);
        commonAdapterDeal.setBackgroundView(viewHolderRuleFile.itemView, contentList.backgroundType, contentList.backgroundUrl, map);
        commonAdapterDeal.setImageView(viewHolderRuleFile.rightIcon, contentList.rightIconType, contentList.rightIcon, map);
        viewHolderRuleFile.itemView.setTag(position);
        viewHolderRuleFile.itemView.setOnClickListener(this);
    }

  class   ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvRedNum;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvRedNum = (TextView) itemView.findViewById(R.id.tv_red_num);
        }
    }

    class ViewHolderRuleFile extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView tvDescription;
        private TextView tvTime;
        private ImageView rightIcon;

        public ViewHolderRuleFile(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            rightIcon = (ImageView) itemView.findViewById(R.id.iv_righr_icon);
        }
    }
}
