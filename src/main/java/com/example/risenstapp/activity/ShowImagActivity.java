/*
 * Shows local image files in a swipeable full-screen pager and lets the user delete the current
 * one. The paths arrive in the "pictureList" extra and the first page in "curPage". Each path
 * becomes a PhotoView loaded from a file URI, and tapping any image closes the screen. A deletion
 * removes the page and reports its index to the static PictureDeal registered through
 * setPictureListener, so the caller can drop the same entry from its own list.
 */
package com.example.risenstapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.ShowImagesAdapter;
import com.example.risenstapp.view.CustomXmlListView;
import com.example.risenstapp.view.PhotoView;

import java.util.ArrayList;

public class ShowImagActivity extends CommonActivitySupport implements View.OnClickListener{
	/**
	 * Set from onPageScrolled and read by the delete button as the index to remove.
	 */
	private  int mCurPos = 0; //当前页码
	private  ArrayList<String> mVenuePic;
	private  TextView tvBack;
	private  ArrayList<PhotoView> mImageViews;

	private  int pagerNumber;
	private  ShowImagesAdapter shwoImagesAdapter;
	private  TextView mShowimageText;
	private  ViewPager mVpLoadImg;
	private ImageView ivDelete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUpViewAndData(Bundle savedInstanceState) {
		super.setUpViewAndData(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_ima);
		initView();
		initData();
		initAdapter();
		// The int sum is worked out before the strings are joined, so curPage 2 with five paths
		// shows "3/5".
		mShowimageText.setText(pagerNumber+1 + "/" + mVenuePic.size());
		mVpLoadImg.setCurrentItem(pagerNumber);
		setListener();
	}

	private  void initView() {
		mVpLoadImg = (ViewPager) findViewById(R.id.vp_load_img);
		mShowimageText = (TextView) findViewById(R.id.showimage_text);
		tvBack = (TextView) findViewById(R.id.tv_back);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		mImageViews = new ArrayList<PhotoView>();
		tvBack.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
	}

	private  void initData() {
		pagerNumber = getIntent().getIntExtra("curPage", 0);
		mVenuePic =  getIntent().getStringArrayListExtra("pictureList");


		for (String venuePic: mVenuePic) {
			PhotoView imageView = new PhotoView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ShowImageUtil.getInstance().showImageView(this,Uri.parse("file://"+venuePic),imageView);
			mImageViews.add(imageView);

			// 返回事件直接关闭
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}


	}

	/**
	 * Static, so it is shared by every instance and stays set until setPictureListener is called
	 * again.
	 */
	private static PictureDeal pictureDeal;

	private  void initAdapter() {
		shwoImagesAdapter = new ShowImagesAdapter(mImageViews);
		mVpLoadImg.setAdapter(shwoImagesAdapter);
	}

	private  void setListener() {
		mVpLoadImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				//当前图片的位置
				mCurPos = arg0;
				// onPageScrolled reports the page at the left edge of the view, which is the shown
				// page once scrolling settles.
				mShowimageText.setText((arg0 + 1) + "/" + mImageViews.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			finish();
		} else if (id == R.id.iv_delete) {
			// Without this guard, remove would be called on an empty list.
			if (mImageViews.isEmpty()) {
				return;
			}
			// Deletion is refused while the upload flag of the screen that gets the deletion blocks it.
			if (pictureDeal instanceof ReportEvaluationActivity ? ReportEvaluationActivity.isDelete() : CustomXmlListView.isDelete()){
				mImageViews.remove(mCurPos);
				if (pictureDeal != null){
					// The index just removed here is passed on unchanged, so both lists stay
					// aligned by position.
					pictureDeal.deletePicture(mCurPos);
					// Closing after the last deletion is checked only when a listener is
					// registered.
					if(mImageViews.size() == 0){
						finish();
					}
				}

				shwoImagesAdapter.notifyDataSetChanged();
			}else {
				toast("文件正在执行上传操作,请稍候再删除...");
			}

		}

	}


	/**
	 * 设置图片接口
	 */
	public static void setPictureListener(PictureDeal pictureDeal) {
		ShowImagActivity.pictureDeal = pictureDeal;
	}

	/**
	 * 处理图片接口
	 */
	public static interface PictureDeal {
		public void deletePicture(int pos);
	}

}
