/*
 * Shows a list of PictureModel pictures in a swipeable full-screen pager, with an optional delete
 * button. Pictures with an imageId count as uploaded and are loaded from imageUrl as given; the
 * rest are local files loaded through a file URI. Deleting an uploaded picture calls the server
 * first and removes it only when the reply does not report failure. A local picture is removed at
 * once unless it is still uploading. mVenuePic and mImageViews are kept parallel by index, and
 * each removal is reported to the static PictureDealXc with the index and the picture's
 * componentId.
 */
package com.example.risenstapp.activity;

import android.content.Intent;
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
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.model.PictureModel01;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.view.PhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowPicActivity extends CommonActivitySupport{
	private  int mCurPos = 0; //当前页码
	private  List<PictureModel> mVenuePic;
	private  TextView tvBack;
	private  ArrayList<PhotoView> mImageViews;

	private  int pagerNumber;
	private  ShowImagesAdapter shwoImagesAdapter;
	private  TextView mShowimageText;
	private  ViewPager mVpLoadImg;
	private ImageView ivDelete;//删除按钮
	private String deleteUrl;//删除图片的接口
	/**
	 * Comes from the "isDelete" extra and defaults to false, which hides the delete button.
	 */
	private boolean isDelete;//是否可以删除图片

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
		Intent intent = getIntent();
		pagerNumber = intent.getIntExtra("curPage", 0);
		// The extra must hold a serialized List of PictureModel, and the cast is unchecked.
		mVenuePic =  (List<PictureModel>) intent.getSerializableExtra("pictureList");
		deleteUrl = intent.getStringExtra("deleteUrl");
		isDelete = intent.getBooleanExtra("isDelete",false);
		if (!isDelete){
			ivDelete.setVisibility(View.GONE);
		}
		for (PictureModel picture: mVenuePic) {
			PhotoView imageView = new PhotoView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A non-null imageId marks an uploaded picture, so imageUrl is loaded as it is rather
			// than as a local path.
			if (picture.imageId != null){
				ShowImageUtil.getInstance().showImageView(this,picture.imageUrl,imageView);
			}else {
				ShowImageUtil.getInstance().showImageView(this,Uri.parse("file://"+picture.imageUrl),imageView);
			}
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
				mShowimageText.setText((arg0 + 1) + "/" + mImageViews.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_back) {
			finish();
		} else if (id == R.id.iv_delete) {
			// Final so the response callback can still read componentId after the lists change.
			final PictureModel picture = mVenuePic.get(mCurPos);
			if (picture.imageId != null){
				// The placeholder is swapped for the id: a deleteUrl ending in
				// "id=[this.attachId]" with imageId "a1" ends in "id=a1".
				String newDeleteUrl = deleteUrl.replace("[this.attachId]",picture.imageId);
				new StringRequestUtil2(ShowPicActivity.this, newDeleteUrl,
						new MyStringCallback() {
							@Override
							public void onResponse(String response, int id) {
								super.onResponse(response, id);
								PictureModel01 picture01;
								try {
									picture01 = new Gson().fromJson(response,PictureModel01.class);
								} catch (JsonParseException e) {
									// A reply that cannot be parsed becomes null, so the code
									// below only closes the dialog and leaves the lists as they
									// are.
									picture01 = null;
								}
								// The request shows its "删除中..." dialog, and this callback is
								// where it gets closed.
								if (StringRequestUtil2.dialog != null)
									StringRequestUtil2.dialog.dismiss();
								if (picture01 == null) {
									return;
								}
								// Only the exact string "false" counts as failure; any other
								// value, including null, removes the picture.
								if ("false".equals(picture01.success)){
									ToastUtils.showShortToast(ShowPicActivity.this,picture01.msg);
								}else {
									// Both lists drop the same index so they stay aligned with
									// each other and with the pager.
									mImageViews.remove(mCurPos);
									mVenuePic.remove(mCurPos);
									if (pictureDealXc != null) {
										pictureDealXc.deletePictureXc(mCurPos,picture.componentId);
									}

									if(mImageViews.size() == 0){
										finish();
									}
									shwoImagesAdapter.notifyDataSetChanged();
								}
							}
						},"删除中...");
			}else {
				//未上传
				if (picture.upLoadType == 6) {//正在上传
					// Reached when upLoadType is 6, the still-uploading state, so the picture
					// stays in place.
					ToastUtils.showShortToast(this, "正在执行上传操作,请稍候删除...");
				} else {
					mImageViews.remove(mCurPos);
					mVenuePic.remove(mCurPos);
					if (pictureDealXc != null) {
						pictureDealXc.deletePictureXc(mCurPos, picture.componentId);
					}
					if (mImageViews.size() == 0) {
						finish();
					}
					shwoImagesAdapter.notifyDataSetChanged();
				}
			}

		}

	}

	/*
     * 图片的回调接口
     */
	private static PictureDealXc pictureDealXc;

	/**
	 * 设置图片接口
	 */
	public static void setPictureListener(PictureDealXc pictureDealXc) {
		// Stored statically, so one listener serves every instance until it is replaced here.
		ShowPicActivity.pictureDealXc = pictureDealXc;
	}

	/**
	 * 处理图片接口
	 */
	public static interface PictureDealXc {
		public void deletePictureXc(int pos, String key);
	}
}
