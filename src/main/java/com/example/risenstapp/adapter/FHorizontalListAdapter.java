/*
 * Binds a list of row maps to horizontal cards that show an image, a title and an optional video
 * player, resolving each field from the row through the expressions in the ComponentsModel. When a
 * row resolves a non-empty video URL, the player is shown and the registered VideoPlayerListener
 * gets the URL and position; otherwise the player is hidden. Taps on the whole item, or on the
 * player's thumbnail or start button, reach setOnAction, which dispatches the row's resolved
 * onClick string through a new ActionUtil built from the context. Taps on the player controls
 * first write a "video_isPlaying" flag to the "risen_video" preferences.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.basiclibery.view.BorderLabelTextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;
import java.util.Map;

public class FHorizontalListAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;
    private ComponentsModel components;
    private List<Map<String, Object>> listData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;
    private   CommonAdapterDeal commonAdapterDeal;

    public FHorizontalListAdapter(Context context, ComponentsModel components, List<Map<String, Object>> listData, ActionUtil actionUtil) {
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
        View view=LayoutInflater.from(context).inflate(R.layout.item_horizontal_list01, parent, false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row map is final so that the anonymous click listener below can capture it for this
        // binding.
        final Map<String, Object> map = listData.get(position);
        final ViewHolder viewHolder=(ViewHolder) holder;
        commonAdapterDeal.setImageView(viewHolder.img,components.iconType,components.iconUrl,map,false);

        String videoUrl=StringUtil.getValue(components.videoUrl,map);
        if (!StringUtil.isEmpty(videoUrl)){
            viewHolder.jcVideoPlayer.setVisibility(View.VISIBLE);
            // The listener is optional, so with none registered the player only becomes visible
            // and nobody is told about its URL.
            if (videoPlayerListener!=null){
                videoPlayerListener.onImage(videoUrl,position);
            }
        }else {
            viewHolder.jcVideoPlayer.setVisibility(View.GONE);
        }
        commonAdapterDeal.setTextView(viewHolder.bltvTitle,components.title,map,false);
        //设置文字
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnAction(map);
            }
        });

        // The adapter itself handles player taps, so one listener instance serves every row and
        // finds the row through the view's tag.
        viewHolder.jcVideoPlayer.thumbImageView.setOnClickListener(this);
        viewHolder.jcVideoPlayer.startButton.setOnClickListener(this);

        // The tag is refreshed on every bind because recycled holders move to new positions, and
        // onClick casts it straight to int to index listData.
        viewHolder.jcVideoPlayer.thumbImageView.setTag(position);
        viewHolder.jcVideoPlayer.startButton.setTag(position);
    }

    @Override
    public int getItemCount() {
        if (listData == null) {
            return  0;
        }
        return listData.size();
    }

    /**
     * The page title comes from the same expression used for the card title, so the opened page is
     * named after the tapped item.
     */
    private void setOnAction(Map<String, Object> map){
        String onClick=StringUtil.getValue(components.onClick,map);
        String pageTitle=StringUtil.getValue(components.title,map);
        if (!StringUtil.isEmpty(onClick)){
            // Actions containing "openRSView" load a page configuration, and any other non-empty
            // action goes to setOnclick. An empty action does nothing.
            if (onClick.contains("openRSView")){   //用于打开新页面
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException on tap.
                new ActionUtil((Activity) context).getConfigInfo(onClick,pageTitle);
            }else {
                new ActionUtil((Activity) context).setOnclick(onClick,pageTitle,null,"","");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The thumbnail and the start button run the same steps. Views with other ids still read
        // the tag but do nothing further.
        int viewId=v.getId();
        int position= (int) v.getTag();
        Map<String, Object> map = listData.get(position);
        if (viewId==fm.jiecao.jcvideoplayer_lib.R.id.thumb){
            setVideoState();
            setOnAction(map);
        }else if (viewId==fm.jiecao.jcvideoplayer_lib.R.id.start){
            setVideoState();
            setOnAction(map);
        }
    }

    /**
     * 不播放自动视频
     */
    private void setVideoState(){
        // commit() writes synchronously, so the flag is stored before setOnAction starts the next
        // page.
        SharedPreferences.Editor videoEditor= context.getSharedPreferences("risen_video", Activity.MODE_PRIVATE).edit();
        videoEditor.putBoolean("video_isPlaying",true);
        videoEditor.commit();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img;
        private BorderLabelTextView bltvTitle;
        /**
         * Public so that code holding the holder can drive the player directly.
         */
        public JCVideoPlayerStandard jcVideoPlayer;

        public ViewHolder(View itemView) {
            super(itemView);
            img=itemView.findViewById(R.id.img);
            bltvTitle=itemView.findViewById(R.id.bltv_title);
            jcVideoPlayer=itemView.findViewById(R.id.jc_video);

            //播放view控件隐藏
            jcVideoPlayer.setAllControlsVisible(View.INVISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE,View.INVISIBLE);
            // Along with the call above, this hides the player's own controls so the card shows
            // only its thumbnail and start button.
            jcVideoPlayer.setAllControlsViewVisible(View.INVISIBLE);
        }
    }

    private VideoPlayerListener videoPlayerListener;

    public void setOnVideoPlayerListener(VideoPlayerListener videoPlayerListener){
        this.videoPlayerListener=videoPlayerListener;
    }

    /**
     * Called during binding, once per bind of a row with a video, so the same position can be
     * reported again as the list scrolls.
     */
    public interface  VideoPlayerListener{
        void onImage(String videoUrl,int position);
    }
}
