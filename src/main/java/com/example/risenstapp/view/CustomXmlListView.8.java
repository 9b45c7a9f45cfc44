package com.example.risenstapp.view;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.basiclibery.dialog.BaseDialog;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.pdfviewerdemo.ScanPDFActivity;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ShowImagActivity;
import com.example.risenstapp.activity.ShowPicActivity;
import com.example.risenstapp.dialog.NormalDialog;
import com.example.risenstapp.model.AttachFile;
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.model.PictureModel01;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.wps.UseWPS;
import com.example.risenstapp.wps.WPSUtil;
import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath, XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal, FromActivity.HeadBarOnClick, ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick, ShowPicActivity.PictureDealXc {
	private static final String TAG = CustomXmlListView.class.getSimpleName();

	public Map<String, TextView> peopleMapText;
	// 选择人员或者选择流程状态的时候使用到
	public Map<String, String> peopleMapValue;

	public uploadFileBroadCast uploadFileBroadCast;
	public uploadWPSFileBroadCast uploadWPSFileBroadCast;

	// 附件下载接收广播
	DownLoadReceiveBroadCast downLoadReceiveBroadCast;
	// 是否已经注册了广播
	private boolean hasDownLoadReceiveBroadCast;

	UploadFile uploadFile;
	DownLoadFile downLoadFile;
	Activity mContext;

	WindowsManagerUtil wmUtil;

	ActionUtil actionUtil;

	public UseWPS useWPS;

	private ArrayList<AttachFile> attachFiles;
	private ProgressDialog dialog;
	private String downloadType;
	private String editDownloadType;
	private Map<String, List<PictureModel>> picMap;
	TextView textView;
	TextView tvProgress;
	private String uploadUrl;
	private int wpsIndex;
	private String strAction_lc;
	private String itemId_lc;
	private String url_lc;
	private View clickingView;

	private static boolean lc_submit = false;

	public static class SDCardFileObserver extends FileObserver {

		public SDCardFileObserver(String path, int mask) {
			super(path, mask);
		}

		public SDCardFileObserver(String path) {
			super(path);
		}

		@Override
		public void onEvent(int event, String path) {

			// Masking with ALL_EVENTS strips flag bits such as the directory flag, so the plain
			// event constants below still match.
			switch (event & FileObserver.ALL_EVENTS) {

				case FileObserver.ACCESS:

					System.out.println("event: 文件或目录被访问, path: " + path);

					break;

				case FileObserver.MODIFY:
					System.out.println("event: 文件或目录被修改, path: " + path);
					// lc_submit is static, so a modification seen by any observer is visible to
					// every CustomXmlListView instance.
					lc_submit = true;

					break;

				case FileObserver.OPEN:
					System.out.println("event: 文件或目录被打开, path: " + path);
					break;

				case FileObserver.DELETE:

					System.out.println("event: 文件或目录被删除, path: " + path);

					break;
			}
		}

	}

	/**
	 * 通用上传图片
	 */
	public class UploadPicBroadCast extends BroadcastReceiver {

		private UploadPicBroadCast() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.submitReturnState".equals(intent.getAction())) {
				int state = intent.getIntExtra("state", -1);
				PictureModel pictureModel = intent.getParcelableExtra("pictureModel");
				if (state == 0) {
					// 上传成功
					if (StringUtil.isEmpty(uploadUrl)) {
						return;
					}
					// 上传文件后get请求，获取文件id
					String getUrl = ((CommonActivitySupport) mContext).getHttpUrl(uploadUrl);
					// Fills the url placeholders with this picture's upload path and component id.
					getUrl = getUrl.replace("[this.attach]", pictureModel.uploadPath);
					getUrl = getUrl.replace("[this.attachType]", pictureModel.componentId);
					new StringRequestUtil2(mContext, getUrl, new MyStringCallback() {
						@Override
						public void onResponse(String result, int arg1) {
							super.onResponse(result, arg1);
							LogUtil.i(TAG, "photolayout上传数据返回:" + result);
							PictureModel01 picture = new Gson().fromJson(result, PictureModel01.class);
							// The success flag is compared as the string "false".
							if ("false".equals(picture.success)) {
								ToastUtils.showShortToast(mContext, picture.msg);
								return;
							}
							// Only the first returned entry supplies the image id.
							PictureModel model01 = picture.data.get(0);
							// Pictures are grouped by component id. Every entry sharing this
							// picture's id is updated.
							for (PictureModel model : picMap.get(pictureModel.componentId)) {
								if (pictureModel.id.equals(model.id)) {
									// upLoadType takes the broadcast state code: 0 success, 1 to 5
									// the failure kinds listed below.
									model.upLoadType = 0;
									model.imageId = model01.imageId;
								}
							}
						}
					});
				} else if (state == 1) {
					// 表单提交失败
					for (PictureModel model : picMap.get(pictureModel.componentId)) {
						if (pictureModel.id.equals(model.id)) {
							model.upLoadType = 1;
						}
					}
				} else if (state == 2) {
					// 服务器错误

					for (PictureModel model : picMap.get(pictureModel.componentId)) {
						if (pictureModel.id.equals(model.id)) {
							model.upLoadType = 2;
						}
					}

				} else if (state == 3) {
					// 网络错误

					for (PictureModel model : picMap.get(pictureModel.componentId)) {
						if (pictureModel.id.equals(model.id)) {
							model.upLoadType = 3;
						}
					}

				} else if (state == 4) {
					// 文件流写入错误

					for (PictureModel model : picMap.get(pictureModel.componentId)) {
						if (pictureModel.id.equals(model.id)) {
							model.upLoadType = 4;
						}
					}
				} else if (state == 5) {
					// 上传错误

					for (PictureModel model : picMap.get(pictureModel.componentId)) {
						if (pictureModel.id.equals(model.id)) {
							model.upLoadType = 5;
						}
					}

				}
			}
		}
	}

	public class uploadWPSFileBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.uploadWPSFile".equals(intent.getAction())) {
				// 当前编辑的WPS附件
				AttachFile attachFile = attachFiles.get(wpsIndex);

				// A missing extra is treated as empty. An empty path means this broadcast reports
				// an upload result; a non-empty path means WPS returned an edited file.
				String filePath = intent.getStringExtra("filesPath") == null ? "" : intent.getStringExtra("filesPath");
				if ("".equals(filePath)) {

					int state = intent.getIntExtra("state", -1);
					if (state == 0) {

						dismissProgressDialog();
						// 上传成功
						((CommonActivitySupport) mContext).toast("上传成功");

						// Prefixes the upload batch time, e.g. time "T" and file "a.doc" give
						// "T/a.doc".
						attachFile.uploadFileNmae = uploadFile.time + "/" + attachFile.fileName;
						// Rebuilt from scratch after each success, joining every uploaded name
						// with "@@@", e.g. "T/a.doc@@@U/b.xls". Attachments not yet uploaded are
						// skipped.
						MyApplication.filePath = "";
						for (AttachFile attachFileImg : attachFiles) {
							// 如果uploadFileNmae不为空，需要拼接
							if (attachFileImg.uploadFileNmae != null) {
								if ("".equals(MyApplication.filePath)) {
									MyApplication.filePath += attachFileImg.uploadFileNmae;
								} else {
									MyApplication.filePath += "@@@" + attachFileImg.uploadFileNmae;
								}
							}
						}
					} else if (state == 1) {
						// 上传失败，询问是否重新上传

						dismissProgressDialog();
						NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, null, null, "上传失败，是否重新上传？", new BaseDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI(Object obj) {
								boolean istrue = (Boolean) obj;
								if (istrue) {
									showProgressDialog("正在上传附件,请稍候...");
									// A retry re-sends the local path recorded when WPS returned
									// the file.
									submmitWPSFile(attachFile.localFilePath);
								}
							}
						});
						normalDialog.show();
					} else if (state == 2) {
						// 服务器错误
						dismissProgressDialog();
						((CommonActivitySupport) mContext).toast("请求服务器错误");
					} else if (state == 3) {
						// 网络错误
						dismissProgressDialog();
						((CommonActivitySupport) mContext).toast("网络错误,请检查您的网络");

					} else if (state == 4) {
						// 文件流写入错误
						dismissProgressDialog();
						((CommonActivitySupport) mContext).toast("文件写入错误");
					} else if (state == 5) {
						// 上传错误
						dismissProgressDialog();
						((CommonActivitySupport) mContext).toast("上传错误");
					}
				} else {
					// 返回了文件路径，WPS已保存时需要进行上传
					attachFile.localFilePath = filePath;
					// isEdit mirrors whether WPS saved the file, and the upload starts only in
					// that case.
					attachFile.isEdit = Constants.isWpsSave;
					if (Constants.isWpsSave) {
						showProgressDialog("正在上传附件,请稍候...");
						submmitWPSFile(filePath);
					}
				}

			}
		}
	}

	/**
	 * 通用上传单个图片广播接收器
	 */
	public class uploadFileBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String filePath = intent.getStringExtra("filesPath") == null ? "" : intent.getStringExtra("filesPath");
			if ("".equals(filePath)) {
				return;
			}
			submmitPic(filePath);
		}

	}

	/**
	 * 附件下载接收广播
	 */
	public class DownLoadReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			double progress = intent.getDoubleExtra("data", 0);

			LogUtil.d("CustomXmlListView", "donwload" + progress + "%" + intent.getStringExtra("fileUrl"));
			String filePath = intent.getStringExtra("fileUrl");
			// 显示进度条
			tvProgress.setLayoutParams(new LayoutParams((int) (wmUtil.getWindowsWidth() * progress), LayoutParams.MATCH_PARENT));

			if (progress >= 1) {
				hideProgress();
				// With neither type set, the default opener is used. Type "4" on either field
				// opens the file in WPS, chosen by file kind.
				if (TextUtils.isEmpty(downloadType) && TextUtils.isEmpty(editDownloadType)) {
					downLoadFile.openDonwload(filePath);
				} else if ("4".equals(downloadType) || "4".equals(editDownloadType)) {
					File file = new File(filePath);
					if (WPSUtil.IsWPSFile(file)) {
						if (WPSUtil.isPDFFile(filePath)) {
							useWPS.openPDFDoc(filePath);
						} else if (WPSUtil.isPptFile(filePath)) {
							useWPS.openPresentation(filePath);
						} else if (WPSUtil.isExcelFile(filePath)) {
							useWPS.openWorkBook(filePath);
						} else {
							useWPS.openDocument(filePath);
						}
					}
				}

				// The receiver unregisters itself once the download completes and clears the flag,
				// so it can be registered again for the next download.
				mContext.unregisterReceiver(downLoadReceiveBroadCast);
				hasDownLoadReceiveBroadCast = false;

			}
		}
	}

	public class DownLoadPDFReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			double progress = intent.getDoubleExtra("data", 0);

			Log.d("CustomXmlListView", "donwload" + progress + "%" + intent.getStringExtra("fileUrl"));
			String filePath = intent.getStringExtra("fileUrl");
			// 显示进度条
			tvProgress.setLayoutParams(new LayoutParams((int) (wmUtil.getWindowsWidth() * progress), LayoutParams.MATCH_PARENT));

			if (progress >= 1) {
				hideProgress();
				// Re-enables clickingView once the download completes.
				if (clickingView != null) {
					clickingView.setEnabled(true);
				}
				
				// Only paths ending in lowercase ".pdf" are opened in the viewer.
				if (filePath.endsWith(".pdf")) {
	              Intent intent_pdf = new Intent(mContext, ScanPDFActivity.class);
	              intent_pdf.putExtra("filePaths",filePath);
	              mContext.startActivity(intent_pdf);
				}
				
			}
		}

	}

	/**
	 * 通用的类型
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// 获取控件标识
				String inputTag = intent.getStringExtra("inputTag");
				if (intent.hasExtra("data")) {// 拾取用户返回
					String data = intent.getStringExtra("data");
					if (peopleMapText.get(inputTag) != null) {
						if ("&&&".equals(data)) {
							// A bare "&&&" means the selection was cleared; the whole
							// peopleMapValue is emptied, not only this tag's entry.
							peopleMapText.get(inputTag).setText("");
							peopleMapValue.clear();
						} else {
							if (peopleMapText.containsKey(inputTag)) {
								peopleMapValue.put(inputTag, data);
								// The data has the form "display&&&rest": only the first part is
								// shown, while the full string is stored.
								peopleMapText.get(inputTag).setText(data.split("&&&")[0]);
							}
						}
					}
				} else if (intent.hasExtra("FromQRCode")) {
					if (textView != null) {
						textView.setText(intent.getStringExtra("FromQRCode"));
					}
				} else if (intent.hasExtra("inputSelectedType")) {// 选择类型返回
					if (inputTag == null) {
						return;
					}
					String inputSelected = intent.getStringExtra("inputSelectedType");
					if (peopleMapText.get(inputTag) != null) {
						// For example, "Ab&&&7" shows "Ab" and stores "7"; a value without a
						// second part throws here and the outer catch drops the broadcast.
						peopleMapText.get(inputTag).setText(inputSelected.split("&&&")[0]); // 显示的值是第一个部分
					}
					peopleMapValue.put(inputTag, inputSelected.split("&&&")[1]);
					// 指定配置下，存放的值去掉全角括号及其中的内容
					if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10023) {
						if (inputSelected.indexOf("（") != -1 && inputSelected.indexOf("）") != -1) {
							inputSelected = inputSelected.substring(0, inputSelected.indexOf("（")) + inputSelected.substring(inputSelected.indexOf("）") + 1);
						}
						peopleMapValue.put(inputTag, inputSelected);
					}
				} else if (intent.hasExtra("selectLocation")) {// 位置选择返回
					if (inputTag == null) {
						return;
					}
					String location = intent.getStringExtra("selectLocation");
					// The location has the form "label@@@rest": the label is shown and the full
					// string is stored. The tag must already have a TextView in peopleMapText.
					peopleMapText.get(inputTag).setText(location.split("@@@")[0]); // 显示的值是第一个部分
					peopleMapValue.put(inputTag, location); // 组件存放的值，是返回的所有值；
				} else if ("com.submitLC".equals(intent.getAction())) {
					// 关闭进度框并执行流程提交事件
					dialog.dismiss();
					// Runs the flow action using the action, item id and url saved before the
					// progress dialog was shown.
					actionUtil.setOnclick(strAction_lc, itemId_lc, null, url_lc, "");
				}
			} catch (Exception e) {

			}

		}
	}

}
