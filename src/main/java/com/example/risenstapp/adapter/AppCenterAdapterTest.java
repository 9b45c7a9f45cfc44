/*
 * Renders app-center rows from a list of AppInfo objects and reuses row views through a ViewHolder
 * kept in each row's tag. Each row binds icon, description and title. When the app has an action,
 * the row labels its button delete or install and forwards clicks to an OnItemClickListener set by
 * the caller.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.listener.OnItemClickListener;
import com.example.risenstapp.model.AppInfo;

import java.util.List;

public class AppCenterAdapterTest extends BaseAdapter {

    private IndexDictionaries indexDictionaries;

    /**
     * May be null, in which case getCount reports 0; setData replaces it without notifying the
     * list view.
     */
    private List<AppInfo> mAppInfos;

    private Context context;
    private OnItemClickListener mListener;

    public AppCenterAdapterTest(Context context, List<AppInfo> mAppInfos) {
        this.context = context;
        this.mAppInfos = mAppInfos;
        indexDictionaries = new IndexDictionaries();
    }

    public void setData(List<AppInfo> infos) {
        this.mAppInfos = infos;
    }


    @Override
    public int getCount() {
        return mAppInfos == null ? 0 : mAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes the list is set and the position is in range.
        return mAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View mView;

        // View lookups run only when a row is inflated; recycled rows take their views from the
        // tag.
        if (convertView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.layout_appcenter_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
            mViewHolder.ivIcon = (ImageView) mView.findViewById(R.id.ivIcon);
            mViewHolder.tvDescribe = (TextView) mView.findViewById(R.id.tvDescribe);
            mViewHolder.btOperation = (Button) mView.findViewById(R.id.btOperation);
            mView.setTag(mViewHolder);
        } else {
            mView = convertView;
            mViewHolder = (ViewHolder) mView.getTag();
        }
        final AppInfo appInfo = mAppInfos.get(position);
        // Icon type 0 maps the icon url through IndexDictionaries to a local resource; any other
        // type loads the url as an image.
        if ("0".equals(appInfo.getIconType()))
            mViewHolder.ivIcon.setImageResource(indexDictionaries.getMapV(appInfo.getIconUrl()));
        else
            ShowImageUtil.getInstance().showImageView(context, appInfo.getIconUrl(), mViewHolder.ivIcon);

        // trim needs a non-null description; blank text shows the placeholder instead.
        if (TextUtils.isEmpty(appInfo.getAppDescription().trim()))
            mViewHolder.tvDescribe.setText("暂无描述");
        else
            mViewHolder.tvDescribe.setText(appInfo.getAppDescription());

        mViewHolder.tvTitle.setText(appInfo.getTitle());

        // Only rows with a non-blank action get a label and a listener; deleteAPP in the action
        // picks delete, anything else picks install.
        if (!TextUtils.isEmpty(appInfo.getOnClick().trim())) {
            if (appInfo.getOnClick().contains("deleteAPP"))
                mViewHolder.btOperation.setText("删除");
            else
                mViewHolder.btOperation.setText("安装");

            mViewHolder.btOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped until setOnItemClickListener is called; the listener then
                    // receives the row position and its AppInfo.
                    if (mListener != null) {
                        mListener.onItemClick(v, position, appInfo);
                    }
                }
            });
        }

        return mView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Holds the four views looked up once per inflated row and stored as that row's tag.
     */
    public static final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvDescribe;
        public Button btOperation;
    }
}
