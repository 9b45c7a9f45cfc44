/*
 * Builds a horizontal RecyclerView of items from listData for a form component and fetches video
 * thumbnails off the main thread. The adapter calls back onImage with a video URL and position.
 * Each call starts a thread that extracts a frame with MediaMetadataRetriever and sends it to
 * mHandler, which sets it on the item's player thumbnail if that item is still laid out. Callers
 * add the view returned by getView() to their own layout.
 */
package com.example.risenstapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.basiclibery.recyclerview.SpaceItemDecoration;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FHorizontalListAdapter;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FHorizontalListView implements FHorizontalListAdapter.VideoPlayerListener
{

    private Context context;
    private View view;

    private RecyclerView recyclerView;
    private FHorizontalListAdapter adapter;
    private ComponentsModel components;
    private List<Map<String, Object>> listData;
    private ActionUtil actionUtil;

    /**
     * Uses the constructing thread's Looper. arg1 is the adapter position; items not currently
     * laid out are skipped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            int     arg1   = msg.arg1;
            // 为了修改对应我们RecyclerView item里面的对应的ImageView
            Bitmap  bitmap = (Bitmap) msg.obj;

            FHorizontalListAdapter.ViewHolder holder = (FHorizontalListAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(arg1);
            if (holder == null) {
                return;
            }
            // bitmap is null when extraction failed, and setImageBitmap(null) clears the
            // thumbnail.
            holder.jcVideoPlayer.thumbImageView.setImageBitmap(bitmap);

        }
    };

    public FHorizontalListView(Context context, LinearLayout rootView, ComponentsModel components, List<Map<String, Object>> listData, ActionUtil actionUtil)
    {
        this.context = context;
        this.components = components;
        this.listData = listData;
        this.actionUtil = actionUtil;
        initView(rootView);
    }

    private void initView(LinearLayout rootView)
    {
        // attachToRoot is false, so rootView only supplies layout params and the caller must add
        // getView() itself.
        view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_view, rootView, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        //设置背景颜色
        if (!TextUtils.isEmpty(components.backgroundColor))
        {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; a value it can't parse
            // throws IllegalArgumentException from this constructor.
            recyclerView.setBackgroundColor(Color.parseColor(components.backgroundColor));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FHorizontalListAdapter(context, components, listData, actionUtil);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, false));

        // Registering this lets the adapter request thumbnails through onImage.
        adapter.setOnVideoPlayerListener(this);
    }

    public View getView()
    {
        return view;
    }


    /**
     * 获取网络视频的缩略图
     */
    private Bitmap getVideoThumb(String path) {
        // setDataSource with a header map is the overload for network URLs; getFrameAtTime() with
        // no time picks a frame the retriever considers representative. Any failure yields null,
        // and release runs in every case.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path, new HashMap());
            return media.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
    }

    // 在子线程获取缩略图，通过Handler更新UI
    @Override
    public void onImage(final String url, final int position)
    {
        // A new thread starts for each request with no limit or cancelling, so results reach the
        // handler in whatever order they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getVideoThumb(url);
                Message msg = new Message();
                msg.obj = bitmap;
                msg.arg1 = position;
                // Delivered to the thread that built this object, where the ViewHolder lookup and
                // the image update happen.
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
