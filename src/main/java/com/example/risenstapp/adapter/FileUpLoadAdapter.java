/*
 * Lists FileDesc entries for a file picker, choosing each row's icon and checkbox visibility from
 * whether its path is a directory, whether it is readable and what its name says. Only readable
 * files get a visible checkbox, and clicks write the checked state back into the entry, so the
 * caller reads the selection from filelist. Rows are recycled through a Holder stored as the view
 * tag.
 */
package com.example.risenstapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.risenstapp.R;
import com.example.risenstapp.model.FileDesc;
import com.example.risenstapp.network.DownLoadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUpLoadAdapter extends BaseAdapter {
    Context context;

    /**
     * Public so the caller fills or replaces it; the adapter only reads entries and updates their
     * checked flag.
     */
    public List<FileDesc> filelist = null;
    /**
     * Indexed by position: 0 for the Back row, 1 for a readable folder, 2 for an unreadable folder
     * and 4 for an unreadable file.
     */
    int[] bitmaps = {R.mipmap.back_icon, R.mipmap.bg_directory,
            R.mipmap.folder_notread_icon, R.mipmap.text_icon,
            R.mipmap.text_notread_icon, R.mipmap.picture_icon,
            R.mipmap.pdf_icon, R.mipmap.apk_icon,
            R.mipmap.audio_icon, R.mipmap.comp_icon};

    public FileUpLoadAdapter(Context context) {
        this.context = context;
        // The field starts as null, so every new adapter gets an empty list here.
        if (filelist == null) {
            filelist = new ArrayList<FileDesc>();
        }
    }

    @Override
    public int getCount() {
        if (filelist == null) {
            return 0;
        } else {
            return filelist.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return filelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.filelist_item, null);
            holder = new Holder();
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
            holder.fileName = (TextView) convertView.findViewById(R.id.fileName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setIconAndClick(holder, position);
        return convertView;
    }

    /**
     * Rows are classified first by File.isDirectory on the entry's path and then by its display
     * name; a path that does not exist is not a directory and falls into the file branch, where
     * canRead is false and the unreadable icon is shown.
     */
    private void setIconAndClick(final Holder holder, final int position) {
        File file = new File(filelist.get(position).getFilePath());//获取文件路径
        final FileDesc bean = filelist.get(position);
        final String text = bean.getFileName();//获取文件名
        holder.fileName.setText(text);
        if (file.isDirectory()) {
            //如果是文件夹
            if (text.contains("当前路径")) {
                holder.imageIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            //返回上一级
            else if ("Back".equals(text)) {
                holder.imageIcon.setVisibility(View.VISIBLE);
                holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[0]));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            //存在可以读取的文件夹
            else if (file.canRead()) {
                holder.imageIcon.setVisibility(View.VISIBLE);
                holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[1]));
                holder.checkBox.setVisibility(View.INVISIBLE);
                // The checkbox is restored although it stays invisible, so readable folders cannot
                // be selected from the list.
                holder.checkBox.setChecked(bean.isChecked());
            }
            //存在不可以读取的文件夹
            else {
                holder.imageIcon.setVisibility(View.VISIBLE);
                holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[2]));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
        //如果是文件
        else {
            if (file.canRead()) {//如果可以读取
                // The icon resource id is derived from the file name's MIME type by DownLoadFile.
                int ids = new DownLoadFile(context).getMIMEType(text);
                holder.imageIcon.setImageResource(ids);
                holder.checkBox.setChecked(bean.isChecked());
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {//如果不可以读取
                holder.imageIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), bitmaps[4]));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            holder.imageIcon.setVisibility(View.VISIBLE);
        }
        //复选框点击监听
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filelist.get(position).setChecked(holder.checkBox.isChecked());
            }
        });
    }

    class Holder {
        ImageView imageIcon;
        TextView fileName;
        CheckBox checkBox;
    }

}
