/*
 * Builds a data-driven form inside a LinearLayout and turns what the user enters into action
 * strings that it then runs. setAdapter walks the components of a ConfigModel and records each one
 * in mapType by id. It builds a row for each through getContentView or GetCustomItemView, tags the
 * row with the component id and adds it to llContent, then builds the bottom toolbar. Later,
 * button handlers find those rows again with findViewWithTag, read their values, check required
 * fields and replace "[this.x]" placeholders in onClick strings before handing them to ActionUtil.
 * Pickers, downloads, uploads and WPS editing report back through broadcast receivers that write
 * into shared state: peopleMapValue, picMap, attachFiles, MyApplication.filePath and the static
 * counters attachment and attachmentALL, which block submission while uploads are outstanding.
 */
package com.example.risenstapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.example.basiclibery.util.CrameUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.basiclibery.util.PackageUtil;
import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.PushFromActivity;
import com.example.risenstapp.activity.ShowImagActivity;
import com.example.risenstapp.activity.ShowPicActivity;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.AttachFile;
import com.example.risenstapp.model.FromSubmitConfigModel;
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.model.PopBean;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.UploadFile;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AudioRecoderUtils;
import com.example.risenstapp.util.StringToListMap;
import com.example.risenstapp.wps.UseWPS;
import com.example.risenstapp.wps.CloseReceiver;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.risenstapp.activity.ScanPicActivity;
import com.example.risenstapp.activity.SelectActivity;
import com.example.risenstapp.activity.SelectMuchActivity;
import com.example.risenstapp.activity.WebViewActivity;
import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.Constants;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.htmlimg.URLImageGetter;
import com.example.risenstapp.view.timeselector.TimeSelector;
import com.example.risenstapp.wps.SettingPreference;
import com.example.risenstapp.wps.WPSUtil;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lorvinia.zxinglibrary.TCMipcaActivityCapture;
import java.io.IOException;
import android.util.Log;
import com.example.basiclibery.util.TimeUtile;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.DialogUtil;
import com.example.risenstapp.util.RegularExpressionUtil;
import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;
import com.example.risenstapp.config.top.TopRightButtonModel;
import com.example.risenstapp.util.GetCustomItemView;
import com.example.risenstapp.util.IntentUtil;
import com.example.risenstapp.util.NetworkAvailable;
import android.content.DialogInterface;
import com.example.basiclibery.dialog.BaseDialog;
import com.example.risenstapp.config.body.ExtraModel;
import com.example.risenstapp.dialog.NormalDialog;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import android.provider.MediaStore;
import android.view.ViewGroup;
import com.example.basiclibery.BasicApplication;
import com.example.basiclibery.util.FileUtils;
import com.example.risenstapp.activity.FileUpLoadActivity;
import com.example.risenstapp.model.SpeechBean;
import com.example.risenstapp.util.JsonToParser;
import com.example.risenstapp.util.PopUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechConstant;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import com.example.pdfviewerdemo.ScanPDFActivity;
import com.example.risenstapp.model.PictureModel01;
import com.example.risenstapp.network.MyStringCallback;
import com.example.risenstapp.network.StringRequestUtil2;
import com.example.risenstapp.util.ReceiverUtil;

/**
 * The implemented callbacks let other screens report back to this view: photo paths from the
 * hosting activities, item taps from flow layouts, picture deletions from the two picture viewers,
 * head-bar and back-button presses, and text pushed by ActionUtil. Every constructor runs
 * initView, so a row builder can rely on the receivers, helpers and layout references being ready.
 */
public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath,
		XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal, FromActivity.HeadBarOnClick,
		ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick, ShowPicActivity.PictureDealXc {

	/**
	 * The hosting Activity. initView casts the constructor's context to Activity, so the view has
	 * to be inflated with an Activity context. Many methods cast it again to CommonActivitySupport
	 * to show toasts and to resolve URLs.
	 */
	Activity mContext;
	private static final String TAG = CustomXmlListView.class.getSimpleName();
	/**
	 * uploadType holds one of these three tags. getPhotopath and getImagepath use it to pick the
	 * handler for a returned path: the single picture grid, a photoLayout list, or the generic
	 * file list.
	 */
	private static String UPLOADTYPE_FILE = "uploadtype_file";
	private static String UPLOADTYPE_PICTURE = "uploadtype_picture";
	private static String UPLOADTYPE_PICTURE_LIST = "uploadtype_picture_list";
	/**
	 * 样式布局
	 */
	View view, dlVolume;
	/**
	 * 界面全部布局
	 */
	public LinearLayout llContent;
	RelativeLayout rlXmlList;
	/**
	 * This is where a QR-code scan result is written. A tap on an inputQRCode row points this
	 * field at that row's content TextView, and ReceiveBroadCast later writes the "FromQRCode"
	 * extra into whatever it points at.
	 */
	TextView textView;

	private RelativeLayout rlLogo;
	private ImageView ivLogo;
	private TextView tvLogoTitle;

	private TextView tv_longitude;
	private TextView tv_latitude;
	private TextView tv_address;
	private ScrollView scrollView;
	/**
	 * Only the tagTextarea branch of getContentView assigns this field; every other branch
	 * declares a local tvContent that hides it. changeData writes into it only when it has been
	 * set.
	 */
	private TextView tvContent;
	/**
	 * Turns icon names from the configuration into drawable resource ids through getMapV. It is
	 * used whenever an icon type is anything other than "1", which means a URL image.
	 */
	private IndexDictionaries dictionaries;
	/**
	 * A single progress dialog shared by the deferred attachment submit and the WPS upload flow.
	 * showProgressDialog creates it on first use, and dismissProgressDialog expects it to exist
	 * already.
	 */
	private ProgressDialog dialog;

	/**
	 * Shown while the voice button is held down. ivVolume inside it changes image as the recorder
	 * reports the level.
	 */
	AlertDialog adVolume;
	TextView tvJsr;
	ImageView ivVolume;
	/**
	 * Each of these containers is reassigned whenever a matching row is built. When a form has
	 * several upload or voice rows, new items therefore go into the row that was built last.
	 */
	LinearLayout llUploadVoice, llUploadFile, llFootView, llPro;;
	Animation translateAnimationShow, translateAnimationHide;
	/**
	 * Opens the system album through album(mContext). The selected path comes back through
	 * getImagepath.
	 */
	CrameUtils crameUtils;
	TextView tvProgress;
	/**
	 * The recorder's onStop callback sets this. The ACTION_UP handler reads it straight after
	 * stopRecord to build the new voice item.
	 */
	File voiceFile;
	/**
	 * Maps each voice item view to the file recorded for it, so the play and delete buttons on an
	 * item find their own file and not the latest recording.
	 */
	Map<View, File> voices;

	/**
	 * 地址拼接
	 */
	private StringBuilder areaStringBuilder;
	/**
	 * Defaults for the area picker, parsed from an inputArea row's initial content. They are
	 * shared by every inputArea row, so the row built last supplies them.
	 */
	String province, city, district;

	/**
	 * Holds the id part after "&&&" of an inputSelectPeople row's initial content.
	 */
	String strJsrId = "";
	/**
	 * attatfile holds the normalized comma-joined attachment string for the attachFile and
	 * MassageAlert branches. If a later row has null content, it keeps the value from the row
	 * before. attatvoice does the same for recorded-voice lists.
	 */
	String attatfile = "", attatvoice = "";
	/**
	 * Maps each component id to the plain text of its initial content, or to a fixed placeholder
	 * when the content is null.
	 */
	Map<String, String> layoutMap = new HashMap<>();
	/**
	 * Runs action strings such as openRSView or submit actions. initView registers this view as
	 * its change-data callback, so ActionUtil can push text back through changeData.
	 */
	ActionUtil actionUtil;
	AudioRecoderUtils mAudioRecoderUtils;
	/**
	 * One player shared by every voice item. While it is non-null something is playing, so a play
	 * tap on any item releases it instead of starting a second stream.
	 */
	MediaPlayer mMediaPlayer;
	/**
	 * The file the camera app writes its picture into. camera sets it before the capture starts,
	 * and getPhotopath reads it once the host activity reports the result.
	 */
	public File saveFile;

	/**
	 * 录音时音量变化的数组
	 */
	int[] vImages = { R.mipmap.volume1, R.mipmap.volume2, R.mipmap.volume3 };
	int volumePics[] = new int[] {};

	/**
	 * 文件监听
	 */
	public static FileObserver mFileObserver;
	/**
	 * Static, so it is shared by all instances. It points at the status label of the most recently
	 * added picture-grid item. deletePic and isDelete read its text to decide whether that upload
	 * has finished, by comparing it with the final status messages.
	 */
	private static TextView tvUploadSize;
	/**
	 * SDCardFileObserver sets this on a MODIFY event. When it is set and the first action segment
	 * mentions "attachment", a toolbar submit first uploads FILEPATH and finishes only after
	 * "com.submitLC" arrives.
	 */
	private static boolean lc_submit;
	public static String FILEPATH = "";
	/**
	 * Submit paths refuse to proceed while attachment is less than attachmentALL. attachmentALL
	 * goes up by one for each upload started here and down when one is removed; this class only
	 * ever resets attachment, to zero. setAdapter and each successful submit reset both counters.
	 */
	public static int attachment = 0;
	public static int attachmentALL = 0;

	/**
	 * 科大讯飞语音听写对话框
	 */
	public static RecognizerDialog mIatDialog;

	/**
	 * 从相册选择标示
	 */
	final int RESULT_LOAD_IMAGE = 1000;
	/**
	 * 从相机拍照标示
	 */
	final int RESULT_LOAD_PHOTOGRAPH = 1001;
	/**
	 * 文件选择
	 */
	final int RESUT_LOAD_FILE = 1002;

	/**
	 * 附件下载广播
	 */
	DownLoadReceiveBroadCast downLoadReceiveBroadCast;
	/**
	 * Makes sure at most one DownLoadReceiveBroadCast is registered for "com.download". Every
	 * download start checks it, and the receiver clears it after unregistering itself when the
	 * download reaches 100 %.
	 */
	private boolean hasDownLoadReceiveBroadCast = false;

	/**
	 * Set only by the WPS edit button when it starts a download. Together with downloadType it
	 * tells DownLoadReceiveBroadCast whether to open the finished file normally or in WPS. Every
	 * attachment tap clears both fields first.
	 */
	private String editDownloadType;// 编辑附件操作类型
	DownLoadFile downLoadFile;

	/**
	 * Registered in initView for "com.jsr". It handles the results of the people picker, the QR
	 * scanner, type selection and location selection. The picker click handlers register it again
	 * only when it is null.
	 */
	public ReceiveBroadCast receiveBroadCast;

	/**
	 * Non-null while a download started from an attachment with an empty downloadType is running.
	 * The receiver sets it back to null after unregistering, so the next such tap registers a
	 * fresh one.
	 */
	public DownLoadPDFReceiveBroadCast pdfReceiveBroadCast;

	/**
	 * 文件上传广播
	 */
	public uploadFileBroadCast uploadFileBroadCast;
	public uploadWPSFileBroadCast uploadWPSFileBroadCast;
	/**
	 * Receives "com.submitReturnState" for pictures uploaded from photoLayout rows and updates
	 * each PictureModel's upLoadType.
	 */
	public UploadPicBroadCast uploadPicBroadCast;

	/**
	 * Overwritten by the last uploadPicture or photoLayout row built, and by a tap on an
	 * uploadFile row's add link. Because of that, the type in force when a photo returns depends
	 * on which of these happened last.
	 */
	private String uploadType;
	private String downloadType;
	/**
	 * Request template taken from the last photoLayout component. UploadPicBroadCast fills
	 * "[this.attach]" with the server path and "[this.attachType]" with the component id, then
	 * sends a GET request to it.
	 */
	private String uploadUrl;
	private String deleteUrl;

	/**
	 * Starts uploads and supplies the time field. Server-side names are built as time + "/" +
	 * fileName, and MyApplication.filePath and voicePath entries are matched against that form.
	 */
	UploadFile uploadFile;

	/**
	 * Passed to ShowPicActivity so it knows whether photoLayout pictures may be deleted. The
	 * component's isDelete value sets it, and it is true only when that value is "true".
	 */
	private boolean isDelete;
	/**
	 * dealButtonViewOnClick sets this true at the start and clears it when a required-field check
	 * fails. setButtonViewOnClick runs the action only while it is still true.
	 */
	private boolean isNull;
	// 表单提交的模型
	public Map<String, FromSubmitConfigModel> mapType;

	// 填写人list
	public Map<String, String> peopleMapValue;
	/**
	 * Maps a component id to the TextView that shows a picker's result, so ReceiveBroadCast can
	 * update the right row. The matching stored values live in peopleMapValue under the same id.
	 */
	public Map<String, TextView> peopleMapText;
	/**
	 * Parses the normalized attachment and message strings into lists of key/value maps.
	 */
	StringToListMap listMap;

	/**
	 * Converts dp to px and gives the screen width for row heights, button widths and progress-bar
	 * widths.
	 */
	WindowsManagerUtil wmUtil;
	/**
	 * Hold the action, item id and URL of a submit deferred until the attachment upload finishes.
	 * ReceiveBroadCast runs them once "com.submitLC" arrives.
	 */
	private String strAction_lc = "";
	private String itemId_lc = "", url_lc = "";

	/**********************************
	 * === 流式布局管理 ===
	 **********************************/
	private XCFlowLayout xcflowLayout;
	/**
	 * Maps each photoLayout component id to its flow layout, so pictures taken for that component
	 * are added to the right grid and deletions remove the right view.
	 */
	private Map<String, XCFlowLayout> xcFlowLayoutMap;
	/**
	 * The id of the photoLayout whose add area was tapped last. xcflowSubmitPicList files the next
	 * returned picture under this id.
	 */
	private String xcFlowLayoutId = "";
	/**
	 * Maps a photoLayout id to its picture models. New models go in at index 0, the same order in
	 * which their views are inserted, so a view index and a list index point at the same picture.
	 */
	private Map<String, List<PictureModel>> picMap;
	/**
	 * Local paths shown in the single uploadPicture grid, newest first. A tapped grid position is
	 * used directly as an index into this list.
	 */
	private ArrayList<String> pictureList;
	/**
	 * Menu entries for the picture-source popup. initPopData gives each the id of its array
	 * position, and showPopWindow treats "0" as album and "1" as camera.
	 */
	private List<PopBean> popBeanList;
	private ImageView xfYunVoice;
	/**
	 * The id of the inputTextarea that had focus last. The speech dialog inserts its text into the
	 * row with that tag.
	 */
	private String xfYunTag;
	/**
	 * Index into attachFiles of the file currently opened in WPS. uploadWPSFileBroadCast uses it
	 * to know which AttachFile a save or close refers to.
	 */
	private int wpsIndex;
	/**
	 * The attachment row disabled while its download is running, so repeated taps cannot start it
	 * again. DownLoadPDFReceiveBroadCast enables it again on completion.
	 */
	private View clickingView = null;

	/**
	 * 附件集合
	 */
	private ArrayList<AttachFile> attachFiles;

	/**
	 * The configuration sets this. Only the value "true" shows the speech button and creates the
	 * dictation dialog.
	 */
	private String isSpeech = "false";
	/**
	 * Sentence number mapped to recognized text. A LinkedHashMap keeps arrival order, so
	 * printResult joins the sentences in the order they came.
	 */
	private Map<Integer, String> mIatResults = new LinkedHashMap<>();
	private String mEngineType = "cloud";

	/**
	 * Hides the download progress bar on any message. hideProgress posts one two seconds after a
	 * download completes. The handler is created while the view is built, so dispatch happens on
	 * that thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			llPro.setVisibility(View.GONE);
		}
	};

	/**
	 * 语音听写初始化监听
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			LogUtil.e("mInitListener", "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				((CommonActivitySupport) mContext).toast("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写结果写入当前输入框
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = printResult(results);
			// The row tagged with the last focused text area's id. If no such row exists, the
			// dialog is closed on the final chunk and the text is dropped.
			RelativeLayout row = (RelativeLayout) llContent.findViewWithTag(xfYunTag);
			if (row == null) {
				if (isLast) {
					mIatDialog.cancel();
				}
				return;
			}
			// The code expects the EditText to be the second child of the text-area row layout,
			// which is where the inputTextarea branch places it.
			EditText editText = (EditText) row.getChildAt(1);
			if (isLast) {
				// Inserts at the cursor, so dictation adds to what is already typed instead of
				// replacing it.
				int index = editText.getSelectionStart();
				editText.getText().insert(index, text.toString());
				editText.requestFocus();
				mIatDialog.cancel();
			}
		}

		@Override
		public void onError(SpeechError error) {
		}
	};

	/**
	 * Each constructor only forwards to its superclass and then runs initView. None of them reads
	 * attributes.
	 */
	public CustomXmlListView(Context contexts) {
		super(contexts);
		initView(contexts);
	}

	public CustomXmlListView(Context contexts, AttributeSet attrs) {
		super(contexts, attrs);
		initView(contexts);
	}

	@SuppressLint("NewApi")
	public CustomXmlListView(Context contexts, AttributeSet attrs, int defStyle) {
		super(contexts, attrs, defStyle);
		initView(contexts);
	}

	public UseWPS useWPS;

	/**
	 * Sets up shared state for the form. It clears any leftover file observer, registers the
	 * broadcast receivers, creates the helpers and the recorder, inflates the root layout and
	 * finds its views, and starts binding to WPS when that is enabled. It must finish before
	 * setAdapter builds any row.
	 */
	private void initView(Context context) {
		useWPS = new UseWPS(context);
		// The observer is static, so one left by an earlier instance is stopped and lc_submit is
		// cleared. A new form therefore never starts in the deferred attachment-submit mode.
		if (mFileObserver != null) {
			lc_submit = false;
			mFileObserver.stopWatching();
			mFileObserver = null;
		}
		this.mContext = (Activity) context;
		xcFlowLayoutMap = new HashMap<String, XCFlowLayout>();
		picMap = new HashMap<>();
		// 动态注册 com.jsr 广播
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jsr");
		ReceiverUtil.registerAppReceiver(mContext, receiveBroadCast, filter);

		// 动画
		translateAnimationShow = new TranslateAnimation(0.0f, 2.0f, 1.0f, 2.0f);
		translateAnimationHide = new TranslateAnimation(1.0f, 0.0f, 1.0f, 0.0f);

		// These maps are filled by the row builders and read back at submit time. They must exist
		// before setAdapter runs.
		peopleMapText = new HashMap<String, TextView>();
		peopleMapValue = new HashMap<String, String>();
		mapType = new HashMap<String, FromSubmitConfigModel>();
		listMap = new StringToListMap();

		crameUtils = new CrameUtils();
		downLoadFile = new DownLoadFile(context);
		voices = new HashMap<View, File>();

		mAudioRecoderUtils = new AudioRecoderUtils(mContext);
		// The recorder reports the level while recording and the saved path when it stops. The
		// ACTION_UP handler relies on onStop having set voiceFile by the time stopRecord returns.
		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
			@Override
			public void onUpdate(double db, long time) {
				// 录音中....db为声音分贝，time为录音时长
				int index = (int) ((db - 60) / 10);
				if (index < 0) {
					index = 0;
				}
				if (index > vImages.length - 1) {
					index = vImages.length - 1;
				}
				ivVolume.setBackgroundResource(vImages[index]);
			}

			@Override
			public void onStop(String filePath) {
				// 录音结束 filePath为保存路径
				voiceFile = new File(filePath);
			}
		});

		// ActionUtil calls back into changeData on this view, so action results can write text
		// into the form.
		actionUtil = new ActionUtil(mContext);
		actionUtil.setChangeActivityData(this);

		wmUtil = new WindowsManagerUtil(context);

		// The root layout has to be added before the findViewById calls below, because they search
		// inside it.
		view = LayoutInflater.from(context).inflate(R.layout.view_customxmllistview, null);
		addView(view);
		dlVolume = (View) LayoutInflater.from(context).inflate(R.layout.pop_volume, null);
		// The volume dialog is built once and reused for every recording.
		adVolume = new AlertDialog.Builder(context).setView(dlVolume).create();

		ivVolume = (ImageView) dlVolume.findViewById(R.id.ivVolume);
		rlXmlList = (RelativeLayout) view.findViewById(R.id.rlXmlList);

		/**
		 * 界面全部布局
		 */
		llContent = (LinearLayout) view.findViewById(R.id.llContent);
		/**
		 * 科大讯飞语音
		 */
		xfYunVoice = (ImageView) findViewById(R.id.xfyun_voice);
		llPro = (LinearLayout) view.findViewById(R.id.llPro);
		tvProgress = (TextView) view.findViewById(R.id.tvProgress);
		llFootView = (LinearLayout) view.findViewById(R.id.llFootView);
		rlLogo = (RelativeLayout) view.findViewById(R.id.rl_logo);
		ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
		tvLogoTitle = (TextView) view.findViewById(R.id.tv_logo_title);

		uploadFile = new UploadFile(context);
		// 文件其它APP使用完毕后需要回传至此APP 广播
		uploadFileBroadCast = new uploadFileBroadCast();
		// 注册wps
		uploadWPSFileBroadCast = new uploadWPSFileBroadCast();
		IntentFilter uploadWPSBroadCastFilter = new IntentFilter();
		uploadWPSBroadCastFilter.addAction("com.uploadWPSFile");
		// Receives WPS results: either a returned file path or the state of the upload that
		// followed.
		ReceiverUtil.registerAppReceiver(mContext, uploadWPSFileBroadCast, uploadWPSBroadCastFilter);
		// WPS 保存、关闭文件时的广播由 CloseReceiver 处理，关闭文件时转为 com.uploadWPSFile
		IntentFilter wpsFilter = new IntentFilter(WPSUtil.ACTION_CLOSE);
		wpsFilter.addAction(WPSUtil.ACTION_SAVE);
		// A separate CloseReceiver instance is registered directly on the activity for each form
		// that is built.
		mContext.registerReceiver(new CloseReceiver(), wpsFilter);

		uploadPicBroadCast = new UploadPicBroadCast();
		IntentFilter filterPic = new IntentFilter();
		filterPic.addAction("com.submitReturnState");
		// Reports the result of each photoLayout picture upload.
		ReceiverUtil.registerAppReceiver(mContext, uploadPicBroadCast, filterPic);

		dictionaries = new IndexDictionaries();

		pictureList = new ArrayList<>();
		popBeanList = new ArrayList<>();

		// Must run after popBeanList is created, since it appends to it.
		initPopData();

		// 设置图片事件监听
		ShowImagActivity.setPictureListener(this);
		ShowPicActivity.setPictureListener(this);

		/**
		 * 附件集合
		 */
		attachFiles = new ArrayList<AttachFile>();

		// wps初始化
		if (MyApplication.isEnabledWps) {
			if (PackageUtil.isApkInstalled(context, "com.kingsoft.moffice_pro")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (useWPS != null) {
							useWPS.bindOfficeService();
						}
					}
				}).start();
			}

		}
	}

	private void initPopData() {
		// Each entry's id is its array index as a string. showPopWindow relies on this to tell the
		// album option from the camera option.
		String strPopTitle[] = getResources().getStringArray(R.array.picture_option);
		for (int i = 0; i < strPopTitle.length; i++) {
			PopBean popBean = new PopBean();
			popBean.id = String.valueOf(i);
			popBean.name = strPopTitle[i];
			popBeanList.add(popBean);
		}
	}

	/**
	 * 文件回传广播：收到文件路径后提交
	 */
	public class uploadFileBroadCast extends BroadcastReceiver {
		/**
		 * filesPath may hold several paths joined by "@@@"; submmitPic splits them. A missing or
		 * empty extra does nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String filesPath = intent.getStringExtra("filesPath") == null ? "" : intent.getStringExtra("filesPath");
			if ("".equals(filesPath)) {
				return;
			}
			submmitPic(filesPath);
		}
	}

    /**
     * Builds and returns the row for one component. viewType chooses the layout; the later
     * branches compare components.component, which setAdapter passes as viewType too. mFrom is the
     * component id, mFromContent the initial value, and an enable value of "false" makes most rows
     * read-only. An unknown type returns null, which callers skip. A built view is tagged with
     * mFrom at the end, which is how submit code finds it again.
     */
    private View getContentView(int requestCode,
                                String viewType,
                                String mFrom,
                                final String mFromContent,
                                final String mTitle,
                                String enable,
                                final String items,
                                String lines,
                                String uid,
                                String gravity,
                                final String parameter,
                                String defaultAction,
                                String pictureURL,
                                String titleColor,
                                String hint,
                                String inputType,
                                final ComponentsModel components,
                                Map<String, Object> objectMap,
                                String mJsonHave) {

        // Records the initial content as plain text under the component id, or a placeholder when
        // the content is null.
        if (mFromContent == null) {
            layoutMap.put(mFrom, "无");
        } else {
            layoutMap.put(mFrom, Html.fromHtml(mFromContent).toString());
        }
        // Picker-style rows get a fixed height of 50 dp at full width.
        LayoutParams mLayoutItem = new LayoutParams(LayoutParams.MATCH_PARENT, wmUtil.dip2px(50));
        //     界面标题+文本内容框，以下是时间选择
        View view = null;
        // Date-and-time picker row. The label shows the title, and the hint is built from the
        // title with ASCII and full-width colons removed.
        if ("inputDateTime".equals(viewType)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            title.setText(Html.fromHtml(mTitle));

            // String.valueOf(null) yields "null", so this test skips a missing value without a
            // separate null check.
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(mFromContent);
            }
            // The content TextView gets the id as a Spanned tag. The whole row is tagged again
            // with the plain id at the end of the method, and submit code looks up the row, not
            // this TextView.
            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);
            // A disabled row greys its value, hides the arrow and gets no click listener, so it
            // can only be read.
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picker at the current text, or at the current time when there
                        // is no text.
                        timeSelected(tvContent, tvContent.getText().toString());
                    }
                });
            }

        } else if ("inputDate".equals(viewType)) {
            //inputDate表示选择日期
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            // Date-only picker row. It works like the date-time row but passes YMD mode, and the
            // chosen value is reformatted to yyyy-MM-dd.
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(mFromContent);
            }

            // Applies right gravity and an optional left icon from the component model before the
            // row is tagged and sized.
            doView(components, view, ivNext, tvContent);

            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);

            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeSelected(tvContent, tvContent.getText().toString(), TimeSelector.MODE.YMD);
                    }
                });
            }
        } else if ("inputArea".equals(viewType)) {//inputArea表示选择区域
            // Area picker row. Its initial value may carry names and ids, which are parsed below.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            // Content must contain both "*" and "#". Segments split on "*" are cut at "#" to keep
            // only the names. For example "A#1*B#2*C#3" shows "ABC" and sets the picker defaults
            // to A, B and C.
            if (!"null".equals(String.valueOf(mFromContent)) && mFromContent.contains("*") && mFromContent.contains("#")) {
                String item[] = mFromContent.split("\\*");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < item.length; i++) {
                    item[i] = item[i].substring(0, item[i].indexOf("#"));
                    builder.append(item[i]);
                }
                // Three segments are expected, one each for province, city and district.
                province = item[0];
                city = item[1];
                district = item[2];

                tvContent.setText(builder.toString());
            }

            doView(components, view, ivNext, tvContent);

            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);

            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picker on the shared defaults. Its selection replaces the text
                        // and areaStringBuilder.
                        areaSelect(tvContent, province, city, district);
                    }
                });
            }
        } else if ("inputDialog".equals(viewType)) {
            // Single-choice dialog row. items supplies the options, and the stored value is the
            // option key.
            final String mFrom2 = mFrom;
            final TextView tvContent;
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final ImageView ivNext = (ImageView) view.findViewById(R.id.ivNext);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            title.setText(Html.fromHtml(mTitle));
            if (!StringUtil.isEmpty(String.valueOf(mFromContent))) {//如果fromContent不为空
                // Content written as "key=label" shows only the label. Any other content is shown
                // as it is.
                if (mFromContent.contains("=")) {
                    String item[] = mFromContent.split("=");
                    tvContent.setText(item[1]);
                } else {
                    tvContent.setText(mFromContent);
                }
                // Remembers the shown text as this row's value until the dialog stores a chosen
                // key in its place. A row with no content has any stale value removed.
                peopleMapValue.put(mFrom, tvContent.getText().toString().trim());
            } else {
                peopleMapValue.remove(mFrom);
            }

            doView(components, view, ivNext, tvContent);

            tvContent.setTag(Html.fromHtml(mFrom));
            view.setLayoutParams(mLayoutItem);

            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                ivNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // items is a comma list of "value=text" entries. For example "1=Yes,2=No"
                        // gives texts [Yes, No] and values [1, 2]. An entry without "=" shows a
                        // format toast.
                        if (!"null".equals(String.valueOf(items)) & !"".equals(String.valueOf(items))) {
                            String texts[] = new String[items.split(",").length];
                            String values[] = new String[items.split(",").length];
                            String values1[] = items.split(",");
                            for (int i = 0; i < values1.length; i++) {
                                if (values1[i].indexOf("=") == -1) {
                                    ((CommonActivitySupport) mContext).toast("数据源格式有误");
                                } else {
                                    texts[i] = values1[i].split("=")[1];
                                    values[i] = values1[i].split("=")[0];
                                }
                            }
                            // The dialog shows the texts and stores the matching value under mFrom
                            // in peopleMapValue.
                            alertDialog("请选择" + mTitle.replace(":", "").replace("：", ""), tvContent, texts, mFrom2, values);
                        } else {
                            ((CommonActivitySupport) mContext).toast("无数据源");
                        }
                    }
                });
            }
        } else if ("inputTextarea".equals(viewType)) {
            // Multi-line text input row. Its EditText is the second child, which is where
            // dealButtonViewOnClick and setBackOnClick read it.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_edtview, null);
            final TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final EditText edtContent = (EditText) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            edtContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            edtContent.setHint("请输入");

            // A component lableFontColor overrides titleColor, because it is applied second.
            if (!TextUtils.isEmpty(titleColor)) {
                title.setTextColor(Color.parseColor(titleColor));
            }
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if (!TextUtils.isEmpty(hint)) {
                edtContent.setHint(hint);
            }
            // Only the value "number" changes the keyboard. Any other input type keeps the default
            // text input.
            if (!TextUtils.isEmpty(inputType) && "number".equals(inputType)) {
                edtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (!TextUtils.isEmpty(mFromContent)) {
                edtContent.setText(Html.fromHtml(mFromContent));
            }
            if (!TextUtils.isEmpty(lines)) {
                // lines must be numeric; it sets the minimum number of visible lines.
                edtContent.setMinLines(Integer.valueOf(lines));
            }
            if (gravity != null) {
                if ("top".equals(gravity)) {
                    edtContent.setGravity(Gravity.TOP);
                } else if ("center".equals(gravity)) {
                    edtContent.setGravity(Gravity.CENTER);
                } else if ("bottom".equals(gravity)) {
                    edtContent.setGravity(Gravity.BOTTOM);
                }
            }

            edtContent.setTag(mFrom);
            // Remembers which text area has focus, so speech dictation knows where to insert.
            edtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        xfYunTag = mFrom;
                    }
                }
            });
        } else if ("inputWebView".equals(viewType)) {
            // Loads the content as a URL. Returning true after loading keeps followed links inside
            // this WebView instead of handing them to a browser.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_webview, null);
            WebView webView = (WebView) view.findViewById(R.id.web);
            if (!TextUtils.isEmpty(lines)) {
                Integer.parseInt(lines);
            }
            webView.loadUrl(mFromContent);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setTag(mFrom);
        } else if ("labTitleView".equals(viewType)) {
            // The whole row comes from FLabTitleView, which receives this view and the component
            // model.
            FLabTitleView labTitleView = new FLabTitleView(mContext, this, components);
            view = labTitleView.getView();
            view.setTag(mFrom);
        } else if ("inputText".equals(viewType)) {//lable文本输入框
            // Read-only label and value row. Its text is selectable and rendered from HTML, with
            // images loaded through URLImageGetter.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent2 = (TextView) view.findViewById(R.id.tvContent);
            tvContent2.setTextIsSelectable(true);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent2.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            // For these two configuration codes the value hint is cleared.
            if (MyApplication.CONFIGCODE == 10002 || MyApplication.CONFIGCODE == 10061) {
                tvContent2.setHint("");
            }
            final ImageView img = (ImageView) view.findViewById(R.id.ivNext);
            if (!TextUtils.isEmpty(mFromContent)) {
                // API 24 and later need the flags overload of Html.fromHtml; older releases use
                // the overload without flags.
                if (Build.VERSION.SDK_INT >= 24) {
                    tvContent2.setText(Html.fromHtml(mFromContent, Html.FROM_HTML_MODE_LEGACY, new URLImageGetter(tvContent2, mContext), null));
                } else {
                    tvContent2.setText(Html.fromHtml(mFromContent, new URLImageGetter(tvContent2, mContext), null));
                }
            }
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if ("false".equals(StringUtil.getString(enable))) {
                tvContent2.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                img.setVisibility(INVISIBLE);
            }
            // valueFontColor overrides the colour set for a disabled row because it is applied
            // after it.
            if (!StringUtil.isEmpty(components.valueFontColor)) {
                tvContent2.setTextColor(Color.parseColor(components.valueFontColor));
            }
            // These placeholder checks run in order and each replaces the text, so the last match
            // wins. For example, content containing both "latitude" and "position" shows the
            // address. A null mFromContent skips these checks.
            if (mFromContent != null && mFromContent.contains("longitude")) {
                tvContent2.setText(MyApplication.LONGITUDE);
            }
            if (mFromContent != null && mFromContent.contains("latitude")) {
                tvContent2.setText(MyApplication.LATITUDE);
            }
            if (mFromContent != null && mFromContent.contains("position")) {
                tvContent2.setText(MyApplication.ADDRESS);
            }
            tvContent2.setTag(Html.fromHtml(mFrom));
        } else if ("labelText".equals(viewType)) {
            // Shows only the title, as HTML.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_labeltext, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setText(Html.fromHtml(mTitle));
        } else if ("inputTextHeadView".equals(viewType)) {
            // Header row with an icon. value replaces lable when both are set. An icon type of "1"
            // loads iconUrl as an image URL; any other non-empty type treats it as a dictionary
            // icon name.
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_head_view, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

            if (!TextUtils.isEmpty(components.lable)) {
                tvContent.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }
            if (!TextUtils.isEmpty(components.iconUrl)) {
                if (!TextUtils.isEmpty(components.iconType)) {
                    if ("1".equals(components.iconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, ivIcon);
                    } else {
                        ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                    }
                }
            }

        } else if ("attachFile".equals(viewType)) {//附件点击下载后查看
            // Attachment list row. Each entry becomes a tappable item whose downloadType decides
            // how the file is opened.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile, null);
            RelativeLayout rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            // An attchFileLabelHide value of "1" hides the header label.
            if ("1".equals(components.attchFileLabelHide)) { //表头标签是否隐藏
                title.setVisibility(GONE);
            }
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }
            final LinearLayout LLArrachFile = (LinearLayout) view.findViewById(R.id.llArrachFile);
            // Entries are "key=value" pairs separated by commas. A segment without "=" is taken as
            // part of the previous value and joined to it with a full-width comma. For example
            // "fileName=a,b,fileUrl=u" becomes "fileName=a，b" and "fileUrl=u".
            if (mFromContent != null) {
                String[] attatFileStr = mFromContent.split(",");
                //兼容后台 多个逗号
                ArrayList<String> attatfilelist = new ArrayList<String>();
                for (int i = 0; i < attatFileStr.length; i++) {
                    if (!attatFileStr[i].contains("=")) {
                        if (i >= 1) {
                            attatFileStr[i - 1] += "，" + attatFileStr[i];
                            attatfilelist.remove(attatfilelist.size() - 1);
                            attatfilelist.add(attatFileStr[i - 1]);
                        }

                    } else {
                        attatfilelist.add(attatFileStr[i]);
                    }
                }
                // Rebuilds attatfile from the repaired segments, separated by commas again.
                attatfile = "";
                for (int i = 0; i < attatfilelist.size(); i++) {
                    if (i == attatfilelist.size() - 1) {
                        attatfile += attatfilelist.get(i);
                    } else {
                        attatfile += attatfilelist.get(i) + ",";
                    }
                }

            }

            // An empty or "[]" list shows a grey placeholder, or hides the container entirely when
            // attachFileNullShow is "1".
            if ("".equals(attatfile) | "[]".equals(attatfile)) {
                if ("1".equals(components.attachFileNullShow)) {
                    LLArrachFile.setVisibility(GONE);
                } else {
                    TextView textView = new TextView(mContext);
                    textView.setText("无");
                    textView.setTextColor(Color.parseColor("#979797"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(params);
                    LLArrachFile.addView(textView);
                }
            } else {
                LogUtil.i(TAG, "defaltAction==" + defaultAction);
                // One map per attachment, with keys such as fileName, fileUrl, fileSize,
                // downloadType, editDownloadType and openEditUrl.
                final List<Map<String, String>> listMap = this.listMap.getListMap(attatfile);
                for (int j = 0; j < listMap.size(); j++) {
                    View rlAttachFileItem = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile_item, null);
                    final Map<String, String> item = listMap.get(j);

                    final TextView tvAttachFileName = (TextView) rlAttachFileItem.findViewById(R.id.tvAttachFileName);
                    final TextView tvAttachFileSize = (TextView) rlAttachFileItem.findViewById(R.id.tvAttachFileSize);
                    TextView tvEdit = (TextView) rlAttachFileItem.findViewById(R.id.tv_edit);
                    final ImageView ivIcon = (ImageView) rlAttachFileItem.findViewById(R.id.ivIcon);
                    ImageView ivfgx = (ImageView) rlAttachFileItem.findViewById(R.id.ivfgx);
                    // The icon is chosen from the file name's type.
                    ivIcon.setImageResource(downLoadFile.getMIMEType(item.get("fileName")));

                    if (item.containsKey("fileName")) {
                        tvAttachFileName.setText(Html.fromHtml(item.get("fileName")).toString());
                    }
                    if (item.containsKey("fileSize")) {
                        tvAttachFileSize.setText(item.get("fileSize"));
                    }
                    // The last item hides its divider.
                    if (j == listMap.size() - 1) {
                        ivfgx.setVisibility(INVISIBLE);

                    }

                    tvAttachFileName.setTextColor(Color.BLUE);
                    tvAttachFileName.setTextSize(15);
                    tvAttachFileName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tvAttachFileName.getPaint().setAntiAlias(true);
                    //                    0 不显示按钮  1 显示按钮
                    if (item.containsKey("isShowEditModelButton")) {
                        if ("1".equals(item.get("isShowEditModelButton"))) {
                            tvEdit.setVisibility(VISIBLE);
                            if (item.containsKey("buttonTitle")) {
                                tvEdit.setText(item.get("buttonTitle").toString());
                            }
                        }

                    }
                    LLArrachFile.addView(rlAttachFileItem);

//                    获取可编辑的wps list
                    int index = -1;
                    if (item.containsKey("downloadType") || item.containsKey("editDownloadType")) {
                        if ("4".equals(item.get("downloadType")) || "4".equals(item.get("editDownloadType"))) {
                            AttachFile attachFile = new AttachFile();
                            attachFile.fileName = item.get("fileName");
                            attachFile.fileUrl = item.get("fileUrl");
                            attachFile.isEdit = false;
                            attachFiles.add(attachFile);
                            index = attachFiles.size() - 1;
                        }
                    }
                    final int attachFileIndex = index;
                    tvEdit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both types are cleared first, so the download receiver sees only
                            // what this tap sets.
                            downloadType = "";
                            editDownloadType = "";
//                                    编辑文件
                            if (item.containsKey("editDownloadType")) {
                                if ("4".equals(item.get("editDownloadType"))) {
                                    // Editing needs the WPS package. Without it the tap shows a
                                    // toast and stops.
                                    if (!PackageUtil.isApkInstalled(mContext, "com.kingsoft.moffice_pro")) {
                                        ((CommonActivitySupport) mContext).toast("暂未安装wps编辑软件");
                                        return;
                                    }
                                    AttachFile attachFileC = attachFiles.get(attachFileIndex);
                                    // Lets uploadWPSFileBroadCast map the WPS save and close
                                    // broadcasts back to this AttachFile.
                                    wpsIndex = attachFileIndex;
                                    // The flag is cleared before opening. uploadWPSFileBroadCast
                                    // uploads the returned file only when it is true again.
                                    Constants.isWpsSave = false;
                                    useWPS.setBound(true);
                                    // Stores the user name and edit mode in the WPS settings
                                    // before a document is opened.
                                    SettingPreference setting = new SettingPreference(mContext);
                                    setting.setSettingParam("UserName", MyApplication.getName());
                                    setting.setSettingParam("OpenMode", "EditMode");
                                    // Without a local copy, the file is downloaded from
                                    // openEditUrl. editDownloadType "4" makes the download
                                    // receiver open it in WPS once it finishes.
                                    if (attachFileC.localFilePath == null) { //编辑文件下载
                                        editDownloadType = item.get("editDownloadType");
                                        if (!hasDownLoadReceiveBroadCast) {
                                            hasDownLoadReceiveBroadCast = true;
                                            downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                            IntentFilter filter = new IntentFilter();
                                            filter.addAction("com.download");
                                            mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                        }
                                        downLoadFile.donwloadFile(item.get("openEditUrl"), item.get("fileName"), String.valueOf(item.get("editFileSize")));
                                        llPro.setVisibility(VISIBLE);

                                    } else {
                                        // A local copy opens in the WPS view that matches its
                                        // type: PDF, presentation, spreadsheet, or document for
                                        // anything else.
                                        if (WPSUtil.IsWPSFile(new File(attachFileC.localFilePath))) {

                                            if (WPSUtil.isPDFFile(attachFileC.localFilePath)) {
                                                useWPS.openPDFDoc(attachFileC.localFilePath);
                                            } else if (WPSUtil.isPptFile(attachFileC.localFilePath)) {
                                                useWPS.openPresentation(attachFileC.localFilePath);
                                            } else if (WPSUtil.isExcelFile(attachFileC.localFilePath)) {
                                                useWPS.openWorkBook(attachFileC.localFilePath);
                                            } else {
                                                useWPS.openDocument(attachFileC.localFilePath);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });

                    // What a tap does depends on downloadType. Empty downloads through the PDF
                    // receiver, "1" opens the image viewer, "0" opens or downloads normally, "2"
                    // opens a web page, "4" opens in WPS, and a missing key downloads and opens
                    // normally.
                    rlAttachFileItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
//                            0 为本地查看  1 用图片查看
                            downloadType = "";
                            editDownloadType = "";


                            if (item.containsKey("downloadType")) {
                                if (TextUtils.isEmpty(item.get("downloadType"))) {
                                    // A PDF receiver is registered for "com.download" only when
                                    // none is pending, and it unregisters itself once its
                                    // download completes.
                                    if (pdfReceiveBroadCast == null) {
                                        // The PDF receiver unregisters itself when the download
                                        // completes, so a new one is created for the next tap.
                                        pdfReceiveBroadCast = new DownLoadPDFReceiveBroadCast();
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction("com.download");
                                        ReceiverUtil.registerAppReceiver(mContext, pdfReceiveBroadCast, filter);
                                    }
                                    downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                    llPro.setVisibility(VISIBLE);
                                    //防止重复点击进行下载在次点击无效
                                    CustomXmlListView.this.clickingView = rlAttachFileItem;
                                    // The row stays disabled until DownLoadPDFReceiveBroadCast
                                    // enables clickingView again.
                                    CustomXmlListView.this.clickingView.setEnabled(false);
                                } else if ("1".equals(item.get("downloadType"))) {
                                    // Request code 666 matches the one used by the people pickers.
                                    // A pictureURL given by the component takes priority over the
                                    // item's own fileUrl.
                                    Intent intent = new Intent(mContext, ScanPicActivity.class);
                                    if (pictureURL == null) {

                                        intent.putExtra("pictureURL", item.get("fileUrl"));
                                        // An attachFileType of "1" also sends a temp flag and the
                                        // component's orientation to the viewer.
                                        if ("1".equals(components.attachFileType)) {
                                            intent.putExtra("temp", "1");
                                            intent.putExtra("orientation", components.orientation);
                                        }
                                        intent.putExtra("inputTag", mFrom);
                                    } else {
                                        intent.putExtra("pictureURL", pictureURL);
                                        intent.putExtra("inputTag", mFrom);
                                    }


                                    mContext.startActivityForResult(intent, 666);
                                } else {
                                    if ("0".equals(item.get("downloadType"))) {
//                            如果该行在 list 中
                                        if (attachFileIndex >= 0) {
                                            AttachFile attachFileC = attachFiles.get(attachFileIndex);
//                              如果文件存在本地
                                            if (attachFileC.localFilePath != null) {
                                                downLoadFile.openDonwload(attachFileC.localFilePath);
//                                    不存在本地
                                            } else {
                                                if (!hasDownLoadReceiveBroadCast) {
                                                    hasDownLoadReceiveBroadCast = true;
                                                    downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                    IntentFilter filter = new IntentFilter();
                                                    filter.addAction("com.download");
                                                    mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                                }
                                                downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                                llPro.setVisibility(VISIBLE);
                                            }
                                        } else {
                                            if (!hasDownLoadReceiveBroadCast) {
                                                hasDownLoadReceiveBroadCast = true;
                                                downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                IntentFilter filter = new IntentFilter();
                                                filter.addAction("com.download");
                                                mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                            }
                                            downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                            llPro.setVisibility(VISIBLE);
                                        }
                                    } else if ("2".equals(item.get("downloadType"))) {
                                        // Opens the file's URL in the in-app web view, with the
                                        // file name as the title.
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        intent.putExtra("title", item.get("fileName"));
                                        intent.putExtra("url", item.get("fileUrl"));
                                        mContext.startActivity(intent);
                                    } else if ("4".equals(item.get("downloadType"))) { //编辑文件下载点击查看文件
                                        if (!PackageUtil.isApkInstalled(mContext, "com.kingsoft.moffice_pro")) {
                                            ((CommonActivitySupport) mContext).toast("暂未安装wps编辑软件");
                                            return;
                                        }
                                        // attachFileIndex is valid on this path, because
                                        // downloadType "4" put the file into attachFiles.
                                        AttachFile attachFileC = attachFiles.get(attachFileIndex);
                                        wpsIndex = attachFileIndex;

                                        Constants.isWpsSave = false;
                                        useWPS.setBound(true);
                                        SettingPreference setting = new SettingPreference(mContext);
                                        setting.setSettingParam("UserName", MyApplication.getName());
                                        setting.setSettingParam("OpenMode", "EditMode");
                                        if (attachFileC.localFilePath == null) { //编辑文件下载
                                            downloadType = item.get("downloadType");
                                            if (!hasDownLoadReceiveBroadCast) {
                                                hasDownLoadReceiveBroadCast = true;
                                                downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                                IntentFilter filter = new IntentFilter();
                                                filter.addAction("com.download");
                                                mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                            }
                                            downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                            llPro.setVisibility(VISIBLE);
                                            LogUtil.e("attachFile", "TEst");


                                        } else {
                                            if (WPSUtil.IsWPSFile(new File(attachFileC.localFilePath))) {

                                                if (WPSUtil.isPDFFile(attachFileC.localFilePath)) {
                                                    useWPS.openPDFDoc(attachFileC.localFilePath);
                                                } else if (WPSUtil.isPptFile(attachFileC.localFilePath)) {
                                                    useWPS.openPresentation(attachFileC.localFilePath);
                                                } else if (WPSUtil.isExcelFile(attachFileC.localFilePath)) {
                                                    useWPS.openWorkBook(attachFileC.localFilePath);
                                                } else {
                                                    useWPS.openDocument(attachFileC.localFilePath);
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                // Items without a downloadType download through the shared
                                // receiver and open with the normal viewer.
                                if (!hasDownLoadReceiveBroadCast) {
                                    hasDownLoadReceiveBroadCast = true;
                                    downLoadReceiveBroadCast = new DownLoadReceiveBroadCast();
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("com.download");
                                    mContext.registerReceiver(downLoadReceiveBroadCast, filter);
                                }
                                downLoadFile.donwloadFile(item.get("fileUrl"), item.get("fileName"), String.valueOf(item.get("fileSize")));
                                llPro.setVisibility(VISIBLE);
                                LogUtil.e("attachFile", "TEst");

                            }
                        }
                    });

                    // With attachFileType "1", the first item is opened automatically while the
                    // row is being built.
                    if ("1".equals(components.attachFileType)) {
                        if (j == 0) {
                            LogUtil.e(TAG, "attachFileType==" + components.attachFileType);
                            rlAttachFileItem.performClick();
                        }
                    }
                }
            }
            // Replaces the label with the plain title; the text set earlier is no longer shown.
            title.setText(mTitle);
            LLArrachFile.setTag(mFrom);
        } else if ("MassageAlert".equals(viewType)) {//消息提醒列表数据


            // Message list. The container is a plain vertical LinearLayout, and each entry becomes
            // an item_messagealert row.
            view = new LinearLayout(mContext);
            LinearLayout LLArrachFile = (LinearLayout) view;
            LLArrachFile.setOrientation(LinearLayout.VERTICAL);
            // Same repair as the attachment list, but the whole run of segments without "=" is
            // joined to the last segment that had one, using ASCII commas. For example
            // "head=A,B,value=C" gives "head=A,B" and "value=C".
            if (mFromContent != null && !"[]".equals(mFromContent)) {
                String[] attatFileStr = mFromContent.split(",");
                //兼容后台 多个逗号
                ArrayList<String> attatfilelist = new ArrayList<String>();
                ArrayList<Integer> index = new ArrayList<Integer>();
                int m;
                for (int i = 0; i < attatFileStr.length; i++) {
                    if (!attatFileStr[i].contains("=")) {
                        index.add(i);
                        if (i >= 1) {
                            m = -1;
                            for (int j = index.size() - 1; j >= 0; j--) {
                                if (j == 0) {
                                    m = index.get(j);
                                } else {
                                    int fingerLast = index.get(j) - index.get(j - 1);
                                    if (fingerLast != 1) {
                                        m = index.get(j);
                                        break;
                                    }
                                }
                            }

                            for (int k = m; k <= i; k++) {
                                attatFileStr[m - 1] += ("," + attatFileStr[k]);
                            }
                            attatfilelist.remove(attatfilelist.size() - 1);
                            attatfilelist.add(attatFileStr[m - 1]);
                        }

                    } else {
                        attatfilelist.add(attatFileStr[i]);
                    }
                }
                attatfile = "";
                for (int i = 0; i < attatfilelist.size(); i++) {
                    if (i == attatfilelist.size() - 1) {
                        attatfile += attatfilelist.get(i);
                    } else {
                        attatfile += attatfilelist.get(i) + ",";
                    }
                }

            } else if ("[]".equals(mFromContent)) {
                view.setVisibility(GONE);
            }
            // Parsed with getMapList2 instead of getListMap, because of the different separator
            // rule above.
            List<Map<String, String>> listMap = this.listMap.getMapList2(attatfile);
            for (int i = 0; i < listMap.size(); i++) {
                View rlAttachFileItem = LayoutInflater.from(mContext).inflate(R.layout.item_messagealert, null);
                final ImageView iv_left = (ImageView) rlAttachFileItem.findViewById(R.id.iv_left);
                final TextView tv_right = (TextView) rlAttachFileItem.findViewById(R.id.tv_right);
                final TextView tv_top = (TextView) rlAttachFileItem.findViewById(R.id.tv_top);
                final TextView tv_bottom = (TextView) rlAttachFileItem.findViewById(R.id.tv_bottom);
                View view_bottom = (View) rlAttachFileItem.findViewById(R.id.line_bottom);
                ImageView tag = (ImageView) rlAttachFileItem.findViewById(R.id.iv_tag);
                final Map<String, String> item = listMap.get(i);
                // value goes to the bottom text, head to the top, defaultValue to the right, and
                // lable is loaded as the left image URL.
                if (item.containsKey("value")) {
                    tv_bottom.setText(String.valueOf(item.get("value")));
                }
                if (item.containsKey("head")) {
                    tv_top.setText(String.valueOf(item.get("head")));
                }
                if (item.containsKey("defaultValue")) {
                    tv_right.setText(String.valueOf(item.get("defaultValue")));
                }
                if (item.containsKey("lable")) {
                    ShowImageUtil.getInstance().showImageView(mContext, String.valueOf(item.get("lable")), iv_left);
                }
                if (i == listMap.size() - 1) {
                    view_bottom.setVisibility(GONE);
                }
                LLArrachFile.addView(rlAttachFileItem);
                // A tap runs the entry's onClick action, if it has one.
                rlAttachFileItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.containsKey("onClick")) {
                            actionUtil.setOnclick(String.valueOf(item.get("onClick")));
                        }
                    }
                });
            }
        } else if ("radio".equals(viewType)) {//radio表示单选
            // Radio row. Each button's tag is the option value, and the first option is checked by
            // default, so an optional radio still yields a value.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_rdogroup, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            RadioGroup rdoGp = (RadioGroup) view.findViewById(R.id.rdoGp);
            rdoGp.setTag(mFrom);
            // Every entry must have the form "value=text"; the value is taken from before "=" and
            // the text from after it.
            if (!"null".equals(String.valueOf(items)) & !"".equals(String.valueOf(items))) {
                String[] listItem = items.split(",");
                for (int i = 0; i < listItem.length; i++) {
                    RadioButton rdo = new RadioButton(mContext);
                    String str = listItem[i];
                    rdo.setText(str.split("=")[1]);
                    rdo.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    // dealButtonViewOnClick reads this tag from the checked button as the
                    // submitted value.
                    rdo.setTag(str.split("=")[0]);
                    rdoGp.addView(rdo);
                    if (i == 0) {
                        rdoGp.check(rdo.getId());
                    }
                }
            }
        } else if ("check".equals(viewType)) {//check表示多选
            // Checkbox row. Each box's tag is its option value, and checked tags are joined with
            // "@" at submit time.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_checkbox, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            LinearLayout checkGp = (LinearLayout) view.findViewById(R.id.layout_check);
            checkGp.setTag(mFrom);
            if (!"null".equals(String.valueOf(items)) & !"".equals(String.valueOf(items))) {
                String[] listItem = items.split(",");
                for (int i = 0; i < listItem.length; i++) {

                    CheckBox check = new CheckBox(mContext);
                    String str = listItem[i];
                    check.setText(str.split("=")[1]);
                    check.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
                    check.setTag(str.split("=")[0]);
                    checkGp.addView(check);
                }
                // Initial content is a comma list of values to check. Each value must match an
                // option's tag.
                if (!StringUtil.isEmpty(String.valueOf(mFromContent))) {
                    String[] strings = mFromContent.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        ((CheckBox) checkGp.findViewWithTag(strings[i])).setChecked(true);
                    }
                }
            } else {
                // Without items, the row holds a single checked box tagged with the id.
                CheckBox check = new CheckBox(mContext);
                check.setTag(mFrom);
                check.setChecked(true);
                checkGp.addView(check);

            }

        } else if ("inputSelectPeople".equals(viewType)) {//  选择抄送人
            // People picker row. The display text and the stored value are kept apart: the display
            // goes in peopleMapText and the selection in peopleMapValue.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                title.setTextColor(Color.parseColor(components.lableFontColor));
            }

            final ImageView mIvNext = (ImageView) view.findViewById(R.id.ivNext);

            // Content written as "names&&&ids" shows only the names, keeps the ids in strJsrId and
            // stores the full string as the row's value. For example "N1;N2&&&id1;id2" shows
            // "N1;N2".
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }
//            只显示人员名称，人员ID单独保存
            if (mFromContent == null || mFromContent.indexOf("&&&") == -1) {
                tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
            } else {
                if ("".equals(mFromContent.split("&&&")[0])) {
                    tvContent.setHint("请选择" + mTitle.replace(":", "").replace("：", ""));
                } else {
                    tvContent.setText(mFromContent.split("&&&")[0]);
                    strJsrId = mFromContent.split("&&&")[1];
                    peopleMapValue.put(mFrom, mFromContent);
                }
            }


            // Registered so that ReceiveBroadCast can replace the display text when the picker
            // returns.
            peopleMapText.put(mFrom, tvContent);
            tvContent.setTag(Html.fromHtml(mFrom));
            if ("false".equals(enable)) {

                tvContent.setTextColor(Color.parseColor("#878787"));
                mIvNext.setVisibility(INVISIBLE);
            } else {
                // The click handler is attached only when FromActivity.inputSelectPeopleID is
                // empty. Otherwise the row just shows the preset selection.
                if ("".equals(FromActivity.inputSelectPeopleID)) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // parameter is a comma list of "key=value" settings. Each address
                            // key's value runs up to the next comma. For example
                            // "addressBook=1,addressTop=0" gives addressBook "1" and addressTop
                            // "0".
                            if (parameter != null && !"".equals(parameter)) {
                                try {
                                    Intent intent = new Intent(mContext, SelectActivity.class);
                                    String addressBook = "";
                                    String addressSelect = "";
                                    String addressTop = "";
                                    String addressUnique = "";

                                    if (parameter.contains("addressBook=")) {
                                        String[] strings = parameter.split("addressBook=");
                                        String[] strings1 = strings[1].split(",");
                                        addressBook = strings1[0];
                                    }
                                    if (parameter.contains("addressSelect=")) {
                                        String[] strings = parameter.split("addressSelect=");
                                        String[] strings1 = strings[1].split(",");
                                        addressSelect = strings1[0];
                                    }
                                    if (parameter.contains("addressTop=")) {
                                        String[] strings = parameter.split("addressTop=");
                                        String[] strings1 = strings[1].split(",");
                                        addressTop = strings1[0];
                                    }
                                    if (parameter.contains("addressUnique=")) {
                                        String[] strings = parameter.split("addressUnique=");
                                        String[] strings1 = strings[1].split(",");
                                        addressUnique = strings1[0];
                                    }
                                    if (parameter.contains("addressUnique=")) {
                                        String[] strings = parameter.split("addressUnique=");
                                        String[] strings1 = strings[1].split(",");
                                        addressUnique = strings1[0];
                                    }
                                    // The owner id is sent together with its key, as
                                    // "strMap.ownerUuid=" followed by the value.
                                    if (parameter.contains("strMap.ownerUuid=")) {
                                        String[] strings = parameter.split("strMap.ownerUuid=");
                                        String[] strings1 = strings[1].split(",");
                                        intent.putExtra("strMap.ownerUuid", "strMap.ownerUuid=" + strings1[0]);
                                    }
                                    intent.putExtra("addressBook", addressBook);
                                    intent.putExtra("addressSelect", addressSelect);
                                    intent.putExtra("addressTop", addressTop);
                                    intent.putExtra("addressUnique", addressUnique);
                                    // The current selection is passed along so the picker can show
                                    // it as already chosen.
                                    intent.putExtra("actAndOrgInfo", peopleMapValue.get(mFrom));
                                    intent.putExtra("inputTag", mFrom);
                                    intent.putExtra("onClickUrl", components.onClick);
                                    mContext.startActivityForResult(intent, 666);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // tvJsr is the single target for the "com.jsr" result. The shared
                                // receiver is registered only when none is.
                                tvJsr = tvContent;

                                if (receiveBroadCast == null) {
                                    receiveBroadCast = new ReceiveBroadCast();
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("com.jsr");
                                    ReceiverUtil.registerAppReceiver(mContext, receiveBroadCast, filter);
                                }

                                // Without parameters, the multi-select picker opens in person-only
                                // checkbox mode for the organisation uid.
                                Intent intent = new Intent(mContext, SelectMuchActivity.class);
                                intent.putExtra("selectpart", "onlyPerson");
                                intent.putExtra("selecttype", "check");
                                intent.putExtra("orgId", uid);
                                intent.putExtra("actAndOrgInfo", mFromContent);
                                intent.putExtra("inputTag", mFrom);
                                intent.putExtra("onClickUrl", components.onClick);
                                mContext.startActivityForResult(intent, 666);
                            }
                        }
                    });
                }
            }
        } else if ("inputSeniorSelectPeople".equals(viewType)) {  //高级人员选择
            // Advanced picker row. Its prompt is set as text rather than as a hint, so the prompt
            // is what is shown until a selection arrives.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(Html.fromHtml(mTitle));
            ImageView mIvNext = (ImageView) view.findViewById(R.id.ivNext);
            tvContent.setText("请选择" + mTitle.replace(":", "").replace("：", ""));
            tvContent.setTag(Html.fromHtml(mFrom));
            peopleMapText.put(mFrom, tvContent);
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                mIvNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Points the shared tvJsr field at this row before the picker opens.
                        tvJsr = tvContent;
                        if (receiveBroadCast == null) {
                            receiveBroadCast = new ReceiveBroadCast();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("com.jsr");
                            ReceiverUtil.registerAppReceiver(mContext, receiveBroadCast, filter);
                        }

                        Intent intent = new Intent(mContext, SelectMuchActivity.class);
                        intent.putExtra("selectpart", "onlyPerson");
                        intent.putExtra("selecttype", "check");
                        // An addressUnique value of "0" switches the picker to single selection.
                        if (parameter != null) {
                            if (!"".equals(parameter) && parameter.contains("addressUnique=")) {
                                String[] addressUniques = parameter.split("addressUnique=");
                                String[] addressUnique = addressUniques[1].split(",");
                                //                    是否开启单选（0，单选）（1，多选）
                                if ("0".equals(addressUnique[0])) {
                                    intent.putExtra("selecttype", "radio");
                                }

                            }


                        }

                        intent.putExtra("seniorSelectPeople", mFromContent);
                        intent.putExtra("inputTag", mFrom);
                        mContext.startActivityForResult(intent, 666);
                    }
                });
            }
        } else if (viewType.contains("inputFileHandle")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_filehandle, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setText(Html.fromHtml(mTitle));
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }
            tvContent.setTag(Html.fromHtml(mFrom));
        } else if ("inputNowlink".equals(viewType)) {
            // Shows title and content as HTML, with no interaction.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_nowlink, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

            title.setText(Html.fromHtml(mTitle));
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }

            tvContent.setTag(Html.fromHtml(mFrom));
        } else if ("uploadFile".equals(viewType)) {//uploadFile表示上传附件
            // Upload row. Its container becomes llUploadFile, and the add link sets the generic
            // file type before showing the source popup.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_uploadfile, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvAddAttachFile = (TextView) view.findViewById(R.id.tvAddAttachFile);
            tvAddAttachFile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvAddAttachFile.setTextColor(Color.BLUE);
            title.setText(mTitle);
            llUploadFile = (LinearLayout) view.findViewById(R.id.llArrachFile);
            tvAddAttachFile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadType = UPLOADTYPE_FILE;
                    setUploadFileView();
                }
            });

        } else if ("voiceFile".equals(viewType)) {//voiceFile表示语音文件输入类型
            // Hold-to-record row. Each finished recording is uploaded and listed with play, stop
            // and delete buttons.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_voiceupload, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final TextView tvAddAttachVoice = (TextView) view.findViewById(R.id.tvAddAttachVoice);
            tvAddAttachVoice.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            title.setText(mTitle);
            llUploadVoice = (LinearLayout) view.findViewById(R.id.llArrachVoice);
            tvAddAttachVoice.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        // A press shows a half-transparent 500×500 px volume dialog and starts
                        // recording.
                        case MotionEvent.ACTION_DOWN:
                            adVolume.show();
                            Window dialogWindow = adVolume.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.alpha = 0.5f;
                            dialogWindow.setAttributes(lp);
                            adVolume.getWindow().setLayout(500, 500);
                            tvAddAttachVoice.setText("松开上传");
                            mAudioRecoderUtils.startRecord();
                            break;
                        case MotionEvent.ACTION_UP:
                            adVolume.dismiss();
                            tvAddAttachVoice.setText("按住录音");
                            // Length in whole seconds with a minimum of 1. For example 2 500 ms
                            // shows 2, and 400 ms shows 1.
                            long recLen = mAudioRecoderUtils.stopRecord();
                            int len = (int) (recLen / 1000);
                            len = len == 0 ? 1 : len;
                            final View llAttachVoiceItem = LayoutInflater.from(mContext).inflate(R.layout.view_attachvoice_item, null);
                            // Ties this item to the file the recorder just saved, so play and
                            // delete on it find the right file later.
                            voices.put(llAttachVoiceItem, voiceFile);
                            RelativeLayout rlContent = (RelativeLayout) llAttachVoiceItem.findViewById(R.id.rlContent);
                            rlContent.setLayoutParams(new LayoutParams(wmUtil.getWindowsWidth(), LayoutParams.MATCH_PARENT));
                            final TextView tvAttachVoiceName = (TextView) llAttachVoiceItem.findViewById(R.id.tvAttachVoiceName);
                            TextView tvLength = (TextView) llAttachVoiceItem.findViewById(R.id.tvLength);
                            tvLength.setText(len + "″");
                            final Button bPlay = (Button) llAttachVoiceItem.findViewById(R.id.bPlay);
                            bPlay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        // Tapping play starts a new player when none exists; when
                                        // one exists it stops and releases it instead.
                                        if (mMediaPlayer == null) {
                                            mMediaPlayer = new MediaPlayer();
                                            mMediaPlayer.setDataSource(voices.get(llAttachVoiceItem).getPath());
                                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    mMediaPlayer.release();
                                                    mMediaPlayer = null;
                                                    bPlay.setBackgroundResource(R.mipmap.voice_play);
                                                }
                                            });
                                            mMediaPlayer.prepare();
                                            mMediaPlayer.start();
                                            bPlay.setBackgroundResource(R.mipmap.voice_pause);
                                        } else {
                                            mMediaPlayer.release();
                                            mMediaPlayer = null;
                                            bPlay.setBackgroundResource(R.mipmap.voice_play);
                                        }
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            Button bStop = (Button) llAttachVoiceItem.findViewById(R.id.bStop);
                            bStop.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                    }
                                }
                            });
                            Button bDelete = (Button) llAttachVoiceItem.findViewById(R.id.bDelete);
                            bDelete.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Removes this recording's "time/name" entry from the
                                    // "@@@"-joined voicePath. For example "t/a.amr@@@t/b.amr"
                                    // without "t/b.amr" becomes "t/a.amr".
                                    if (MyApplication.voicePath.contains(uploadFile.time + "/" + voices.get(llAttachVoiceItem).getName())) {
                                        String s = uploadFile.time + "/" + voices.get(llAttachVoiceItem).getName();
                                        String picList[] = MyApplication.voicePath.split("@@@");
                                        String realyURL = "";
                                        for (int i = 0; i < picList.length; i++) {
                                            if (!s.equals(picList[i])) {
                                                if (i == 0) {
                                                    realyURL += picList[i];
                                                } else {
                                                    realyURL += "@@@" + picList[i];
                                                }
                                            }
                                        }
                                        MyApplication.voicePath = realyURL;
                                    }
                                    llUploadVoice.removeView(llAttachVoiceItem);
                                }
                            });
                            final TextView tvNouse = (TextView) llAttachVoiceItem.findViewById(R.id.tvNouse);
                            // The item is listed and uploaded only when a file was saved. tvNouse
                            // receives the upload status text.
                            if (voiceFile != null) {
                                tvAttachVoiceName.setText(voiceFile.getName());
                                uploadFile.uploadFile(voiceFile.getPath(), MyApplication.UPLOADFILE, tvNouse);
                                llUploadVoice.addView(llAttachVoiceItem);
                            }
                            break;
                    }
                    // Returning true consumes every touch event on the record button.
                    return true;
                }
            });
        } else if ("attachVoiceFile".equals(viewType)) {
            // Read-only list of existing recordings. The record and delete controls are hidden,
            // and play streams from each entry's fileUrl.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_voiceupload, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            final TextView tvAddAttachVoice = (TextView) view.findViewById(R.id.tvAddAttachVoice);
            tvAddAttachVoice.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvAddAttachVoice.setVisibility(GONE);
            title.setText(mTitle);
            llUploadVoice = (LinearLayout) view.findViewById(R.id.llArrachVoice);
            if (mFromContent != null) {
                attatvoice = mFromContent;
            }

            // An empty or "[]" value shows the grey placeholder instead of a list.
            if ("".equals(attatvoice) | "[]".equals(attatvoice)) {
                TextView textView = new TextView(mContext);
                textView.setText("无");
                textView.setTextColor(Color.parseColor("#979797"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                llUploadVoice.addView(textView);

            } else {
                List<Map<String, String>> listMap = this.listMap.getListMap(attatvoice);
                for (int i = 0; i < listMap.size(); i++) {
                    final Map<String, String> item = listMap.get(i);
                    final View llAttachVoiceItem = LayoutInflater.from(mContext).inflate(R.layout.view_attachvoice_item, null);
                    voices.put(llAttachVoiceItem, voiceFile);
                    final TextView tvAttachVoiceName = (TextView) llAttachVoiceItem.findViewById(R.id.tvAttachVoiceName);
                    if (item.containsKey("fileName")) {
                        tvAttachVoiceName.setText(Html.fromHtml(item.get("fileName")).toString());
                    }
                    final Button bPlay = (Button) llAttachVoiceItem.findViewById(R.id.bPlay);
                    bPlay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                if (mMediaPlayer == null) {
                                    mMediaPlayer = new MediaPlayer();
                                    Uri uri = Uri.parse(item.get("fileUrl"));
                                    mMediaPlayer.setDataSource(mContext, uri);
                                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mMediaPlayer.release();
                                            mMediaPlayer = null;
                                            bPlay.setBackgroundResource(R.mipmap.voice_play);
                                        }
                                    });
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                    bPlay.setBackgroundResource(R.mipmap.voice_pause);
                                } else {
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                    bPlay.setBackgroundResource(R.mipmap.voice_play);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Button bStop = (Button) llAttachVoiceItem.findViewById(R.id.bStop);
                    bStop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                            }
                        }
                    });
                    Button bDelete = (Button) llAttachVoiceItem.findViewById(R.id.bDelete);
                    bDelete.setVisibility(GONE);
                    llUploadVoice.addView(llAttachVoiceItem);
                }
            }

        } else if ("inputQRCode".equals(viewType)) {

            // QR-code row. A tap opens the scanner with request code 1, and the scanned text
            // arrives through ReceiveBroadCast.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_timeview, null);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));

            title.setText(Html.fromHtml(mTitle));
            ImageView imgNext = (ImageView) view.findViewById(R.id.ivNext);
            if (!"null".equals(String.valueOf(mFromContent))) {
                tvContent.setText(Html.fromHtml(mFromContent));
            }
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                imgNext.setVisibility(INVISIBLE);
            }

            tvContent.setText(Html.fromHtml(mFromContent));
            tvContent.setTag(Html.fromHtml(mFrom));
            if ("false".equals(enable)) {
                tvContent.setTextColor(Color.parseColor("#878787"));
                imgNext.setVisibility(INVISIBLE);
            } else {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (receiveBroadCast == null) {
                            receiveBroadCast = new ReceiveBroadCast();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("com.jsr");
                            ReceiverUtil.registerAppReceiver(mContext, receiveBroadCast, filter);
                        }
                        // Points the shared textView field at this row's content, so the scan
                        // result goes here.
                        textView = tvContent;

                        Intent intent = new Intent(mContext, TCMipcaActivityCapture.class);
                        intent.putExtra("FromQRCode", "[this.qRCode]");
                        mContext.startActivityForResult(intent, 1);
                    }
                });

            }
        } else if ("tagTextarea".equals(viewType)) {
            // Text block row. It assigns the tvContent field, which changeData later writes into.
            // value replaces lable when both are present.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_textview, null);
            RelativeLayout llinearLayout = (RelativeLayout) view.findViewById(R.id.llinearLayout);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.backgroundColor)) {//recycle item背景
                llinearLayout.setBackgroundColor(Color.parseColor(components.backgroundColor));
            }
            if (!TextUtils.isEmpty(components.fontColor)) {  //字体颜色
                tvTitle.setTextColor(Color.parseColor(components.fontColor));
            }
            if (!TextUtils.isEmpty(components.fontSize)) {  //字体大小
                tvTitle.setTextSize(Float.parseFloat(components.fontSize));
            }
            if (!TextUtils.isEmpty(components.lable)) {   //标题
                tvTitle.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) { //内容
                tvTitle.setText(components.value);
            }
        } else if ("sendButton".equals(viewType)) {
            // Send button row. A tap submits only when the component has an onClick action.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_send_button, null);
            Button btSend = (Button) view.findViewById(R.id.bt_send);
            btSend.setText(mTitle);
            if (!TextUtils.isEmpty(titleColor)) {
                btSend.setTextColor(Color.parseColor(titleColor));
            }
            if (!TextUtils.isEmpty(components.backgroundColor)) {
                btSend.setBackgroundColor(Color.parseColor(components.backgroundColor));
            }
            btSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(components.onClick)) {
                        sendButtonSubmit(components);
                    }

                }
            });
        } else if ("inputTextMulti".equals(viewType)) {
            // Three stacked texts: the block title, the label and the value.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_textview_multi, null);
            TextView tvActivityTitle = (TextView) view.findViewById(R.id.tv_activity_title);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvActivityTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvTitle.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.lableTitle)) {
                tvActivityTitle.setText(components.lableTitle);
            }

            if (!TextUtils.isEmpty(components.lable)) {
                tvTitle.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }

        } else if ("view".equals(viewType)) {
            // Spacer row, coloured only when backgroundColor is set.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_background, null);
            View box_bg = view.findViewById(R.id.view_divider);
            if (!StringUtil.isEmpty(components.backgroundColor)) {
                box_bg.setBackgroundColor(Color.parseColor(components.backgroundColor));
            }
        } else if ("inputTextIcon".equals(viewType)) {//带图标的文本
            // Icon-and-text row. A rightIcon adds a function icon that opens the component's
            // onClick configuration.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_text_icon, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView ivFunctionIcon = (ImageView) view.findViewById(R.id.iv_function_icon);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tv_content.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.iconType)) {
                if ("1".equals(components.iconType)) {
                    ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, iv_icon);
                } else {
                    iv_icon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                }
            }

            if (!TextUtils.isEmpty(components.lable)) {
                tv_title.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tv_content.setText(components.value);
            }
            //            set function icon
            if (!TextUtils.isEmpty(components.rightIcon)) {
                ivFunctionIcon.setVisibility(VISIBLE);
                ivFunctionIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.rightIcon)));
                // The item id is read from the activity intent once, while the row is being built.
                final String mIdsInstance = mContext.getIntent().getStringExtra("onclickItemId");
                ivFunctionIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionUtil.getConfigInfo(components.onClick, mIdsInstance);
                    }
                });
            }
        } else if ("inputTextarea01".equals(viewType)) {//lable文本
            // Shows the label and value as they are, with no checks for empty values.
            view = LayoutInflater.from(mContext).inflate(R.layout.input_textarea01, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_title.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tv_content.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            tv_title.setText(components.lable);
            tv_content.setText(components.value);

        } else if ("inputTextLeftIcon".equals(viewType)) {
            // Left-icon text row. An isImageShow of "false" hides the icon, and value replaces
            // lable.
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_left_icon, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.isImageShow)) {
                ivIcon.setVisibility("false".equals(components.isImageShow) ? GONE : VISIBLE);
            }
            if (!TextUtils.isEmpty(components.iconUrl)) {  //左侧icon
                if (!TextUtils.isEmpty(components.iconType)) {

                    if ("1".equals(components.iconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, ivIcon);
                    } else {
                        ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                    }
                }
            }
            if (!TextUtils.isEmpty(components.lable)) {
                tvContent.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }
        } else if ("inputEditText".equals(viewType)) {
            // Plain input row. Its EditText is the row's first child, which is where
            // sendButtonSubmit and headBarButtonSubmit read it.
            view = LayoutInflater.from(mContext).inflate(R.layout.input_edittext_view, null);
            EditText edContent = (EditText) view.findViewById(R.id.tvContent);
            edContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.hintText)) {
                edContent.setHint(components.hintText);
            }
            if (!TextUtils.isEmpty(lines)) {
                edContent.setMinLines(Integer.valueOf(lines));
            }
            if (gravity != null) {
                if ("top".equals(gravity)) {
                    edContent.setGravity(Gravity.TOP);
                } else if ("center".equals(gravity)) {
                    edContent.setGravity(Gravity.CENTER);
                } else if ("bottom".equals(gravity)) {
                    edContent.setGravity(Gravity.BOTTOM);
                }
            }
        } else if ("uploadPicture".equals(components.component)) {      //点击添加图片
            // Single picture grid. It starts with one add tile, which stays the last child, and
            // marks picture uploads as going to this grid.
            view = LayoutInflater.from(mContext).inflate(R.layout.xcflow_layout, null);
            xcflowLayout = (XCFlowLayout) view.findViewById(R.id.xcflowLayout);
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.picture_gridview_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, wmUtil.dip2px(5), wmUtil.dip2px(5));
            inflate.setLayoutParams(layoutParams);
            uploadType = UPLOADTYPE_PICTURE;
            xcflowLayout.addView(inflate);
            xcflowLayout.setOnItemClick(this);
        } else if ("photoLayout".equals(components.component)) {      //点击添加图片
            // photoLayout row. Its own flow layout is tagged with the id, which onSingleClick
            // reads from a tapped tile's parent.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_photo_layout, null);
            ImageView ivLeftIcon = (ImageView) view.findViewById(R.id.iv_left_icon);
            ImageView ivRightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
            TextView tvLeftTitle = (TextView) view.findViewById(R.id.tv_left_title);
            TextView tvRightTitle = (TextView) view.findViewById(R.id.tv_right_title);
            LinearLayout llParentRight = (LinearLayout) view.findViewById(R.id.parent_right);
            XCFlowLayout xcflowLayout = (XCFlowLayout) view.findViewById(R.id.xcflowLayout);
            xcflowLayout.setTag(mFrom);
            xcflowLayout.setOnItemClick(this);
            // An isShow of "false" hides the whole row, and an isShowRight of "false" hides the
            // add area.
            if ("false".equals(StringUtil.getString(components.isShow))) {
                view.setVisibility(GONE);
            }
            if ("false".equals(StringUtil.getString(components.isShowRight))) {
                llParentRight.setVisibility(GONE);
            }
            if (!StringUtil.isEmpty(components.leftTitle)) {
                tvLeftTitle.setText(components.leftTitle);
            }
            if (!StringUtil.isEmpty(components.rightTitle)) {
                tvRightTitle.setText(components.rightTitle);
            }

            if (!StringUtil.isEmpty(components.leftIconUrl)) {
                ivLeftIcon.setVisibility(VISIBLE);
                if (!StringUtil.isEmpty(components.leftIconType)) {
                    if ("1".equals(components.leftIconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.leftIconUrl, ivLeftIcon);
                    } else {
                        ivLeftIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.leftIconUrl)));
                    }
                }
            }

            if (!StringUtil.isEmpty(components.rightIconUrl)) {
                ivRightIcon.setVisibility(VISIBLE);
                if (!StringUtil.isEmpty(components.rightIconType)) {
                    if ("1".equals(components.rightIconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.rightIconUrl, ivRightIcon);
                    } else {
                        ivRightIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.rightIconUrl)));
                    }
                }
            }
            // Upload URL, delete URL and delete permission are stored in single fields, so the
            // last photoLayout built supplies them for every grid.
            if (!StringUtil.isEmpty(components.uploadUrl)) {
                uploadUrl = components.uploadUrl;
            }
            if (!StringUtil.isEmpty(components.deleteUrl)) {
                deleteUrl = components.deleteUrl;
            }
            if (!StringUtil.isEmpty(components.isDelete)) {
                isDelete = "true".equals(components.isDelete);
            }
            uploadType = UPLOADTYPE_PICTURE_LIST;
            // Records which grid should receive the picture. A grid that already holds nine
            // pictures refuses more.
            llParentRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    xcFlowLayoutId = mFrom;
                    List<PictureModel> pictureModels = picMap.get(mFrom);
                    if (pictureModels != null && pictureModels.size() >= 9) {
                        ToastUtils.showShortToast(mContext, "图片数量已上限");
                    } else {
                        showPopWindow();
                    }
                }
            });

            // data names a key in objectMap. When the key is present, existing pictures are parsed
            // from mJsonHave; a null entry starts an empty list. objectMap must be non-null when
            // data is set.
            if (!StringUtil.isEmpty(components.data)) {
                String configKey = StringUtil.getConfigKey(components.data);
                if (objectMap.containsKey(configKey)) {
                    List<PictureModel> picList;
                    if (objectMap.get(configKey) != null) {
                        String jsonStr = mJsonHave;
                        picList = AnalyseJsonUtil.analyseJsonPic(configKey, jsonStr);
                    } else {
                        picList = new ArrayList<>();
                    }
                    picMap.put(mFrom, picList);
                    setXCFlowLayout(picList, xcflowLayout);
                }
            }
            // Registered so that returned pictures and deletions for this id reach its grid.
            xcFlowLayoutMap.put(mFrom, xcflowLayout);


        } else if ("inputTextPicture".equals(components.component)) {
            // Text input for the picture form. Its EditText is the first child, and
            // components.lines sets its minimum line count.
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_picture, null);
            EditText edContent = (EditText) view.findViewById(R.id.ed_content);
            edContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.hintText)) {
                edContent.setHint(components.hintText);
            }
            if (!TextUtils.isEmpty(components.lines)) {
                edContent.setMinLines(Integer.parseInt(components.lines));
            }
        } else if ("inputTextPicture01".equals(components.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.input_text_picture01, null);
            EditText edContent = (EditText) view.findViewById(R.id.ed_content);
            edContent.setTextColor(mContext.getResources().getColor(R.color.txtheadtitlecolor));

            if (!StringUtil.isEmpty(components.hintText)) {
                edContent.setHint(components.hintText);
            }
        } else if ("inputLocationText".equals(components.component)) {
            // Location row. The user's stored addrStr replaces any label or value, and a fixed
            // address is shown when that entry is the string "null".
            view = LayoutInflater.from(mContext).inflate(R.layout.input_location_text, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setTextColor(getResources().getColor(R.color.txtheadtitlecolor));
            if (!TextUtils.isEmpty(components.iconUrl)) {  //左侧icon
                if (!TextUtils.isEmpty(components.iconType)) {

                    if ("1".equals(components.iconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.iconUrl, ivIcon);
                    } else {
                        ivIcon.setImageResource(dictionaries.getMapV(String.valueOf(components.iconUrl)));
                    }
                }
            }
            if (!TextUtils.isEmpty(components.lable)) {
                tvContent.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                tvContent.setText(components.value);
            }
            if (!"null".equals(MyApplication.getUserInfoValue("addrStr"))) {
                tvContent.setText(MyApplication.getUserInfoValue("addrStr"));
            } else {
                tvContent.setText("杭州市西湖区");

            }
        } else if ("pureText".equals(components.component)) {
            // Shows only the label.
            view = LayoutInflater.from(mContext).inflate(R.layout.pure_text, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(components.lable)) {
                tvTitle.setText(components.lable);
            }

        } else if ("inputTextareaStar".equals(components.component)) { //带星级评论
            // Star rating row. It is draggable, snaps to whole stars, and starts from value parsed
            // as a float.
            view = LayoutInflater.from(mContext).inflate(R.layout.input_textarea_star, null);
            TextView tvTilte = (TextView) view.findViewById(R.id.tv_title);
            Star_Bar star_bar = (Star_Bar) view.findViewById(R.id.star_bar);
            star_bar.setIsMoved(true);
            star_bar.setIntegerMark(true);

            if (!TextUtils.isEmpty(components.lable)) {
                tvTilte.setText(components.lable);
            }
            if (!TextUtils.isEmpty(components.value)) {
                star_bar.setStarMark(Float.parseFloat(components.value));
            }

        } else if ("view".equals(components.component)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_background, null);

        } else if ("inputTextareaToRight".equals(components.component)) {

            // Right-aligned text input row. It is disabled when enable is "false"; a hint is
            // applied only when enable is set to something else. Its EditText is the second child.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_edtview_to_right, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            final EditText edtContent = (EditText) view.findViewById(R.id.tvContent);
            tvTitle.setText(Html.fromHtml(mTitle));
            if (!TextUtils.isEmpty(titleColor)) {
                tvTitle.setTextColor(Color.parseColor(titleColor));
            }
            if (!TextUtils.isEmpty(enable)) {
                if ("false".equals(enable)) {
                    edtContent.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(hint)) {
                        edtContent.setHint(hint);
                    }
                }
            }
            ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_left);
            // The left icon shows only when both its URL and its type are set; without a URL it is
            // removed from the layout.
            if (!TextUtils.isEmpty(components.leftIconUrl)) {  //左侧icon
                if (!TextUtils.isEmpty(components.leftIconType)) {
                    ivLeft.setVisibility(VISIBLE);
                    if ("1".equals(components.leftIconType)) {
                        ShowImageUtil.getInstance().showImageView(mContext, components.leftIconUrl, ivLeft);
                    } else {
                        ivLeft.setImageResource(dictionaries.getMapV(String.valueOf(components.leftIconUrl)));
                    }
                }
            } else {
                ivLeft.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(inputType) && "number".equals(inputType)) {
                edtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (!TextUtils.isEmpty(mFromContent)) {
                edtContent.setText(Html.fromHtml(mFromContent));
            }
            if (!TextUtils.isEmpty(lines)) {
                edtContent.setMinLines(Integer.valueOf(lines));
            }
            if (gravity != null) {
                if ("top".equals(gravity)) {
                    edtContent.setGravity(Gravity.TOP);
                } else if ("center".equals(gravity)) {
                    edtContent.setGravity(Gravity.CENTER);
                } else if ("bottom".equals(gravity)) {
                    edtContent.setGravity(Gravity.BOTTOM);
                }
            }

            edtContent.setTag(mFrom);

        } else if ("inputTextHtml".equals(viewType)) {
            // Label and HTML content row, with images loaded the same way as in inputText.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_input_text_html, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvName.setText(mTitle);
            if (!TextUtils.isEmpty(mFromContent)) {

                if (Build.VERSION.SDK_INT >= 24) {
                    tvContent.setText(Html.fromHtml(mFromContent, Html.FROM_HTML_MODE_LEGACY, new URLImageGetter(tvContent, mContext), null));
                } else {
                    tvContent.setText(Html.fromHtml(mFromContent, new URLImageGetter(tvContent, mContext), null));
                }
            }
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                tvName.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if (!StringUtil.isEmpty(components.valueFontColor)) {
                tvContent.setTextColor(Color.parseColor(components.valueFontColor));
            }
            if ("false".equals(StringUtil.getString(components.isShow))) {
                view.setVisibility(GONE);
            }
        } else if ("nextLayout".equals(viewType)) {
            // Navigation row. A tap on an openRSView action opens that configuration; any other
            // action runs through setOnclick, with the item id read from the intent at tap time.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_next_layout, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvTitle);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivNext);
            if ("false".equals(StringUtil.getString(components.isShow))) {
                view.setVisibility(GONE);
            }
            tvName.setText(mTitle);
            if (!StringUtil.isEmpty(components.lableFontColor)) {
                tvName.setTextColor(Color.parseColor(components.lableFontColor));
            }
            if (!StringUtil.isEmpty(components.onClick)) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (components.onClick.contains("openRSView")) {
                            String ids = mContext.getIntent().getStringExtra("onclickItemId");
                            actionUtil.getConfigInfo(components.onClick, ids);
                        } else {
                            String ids = mContext.getIntent().getStringExtra("onclickItemId");
                            actionUtil.setOnclick(components.onClick, ids, null, "", "");
                        }
                    }
                });
            }
        }
        // The row carries the component id so that submit code can find it with findViewWithTag.
        if (view != null) {
            LogUtil.e("mFrom", mFrom);
            view.setTag(mFrom);
        }
        return view;
    }

    /**
     * Shared by the picker rows. "right" gravity right-aligns the value. A left icon replaces the
     * arrow, and the value gets 5 dp top and bottom margins and a 10 dp right margin.
     */
    private void doView(final ComponentsModel model, View view, ImageView iv, TextView tv) {
        if ("right".equals(model.gravity)) {
            tv.setGravity(Gravity.RIGHT);
        }
        final ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        if (!TextUtils.isEmpty(model.leftIconUrl) && !TextUtils.isEmpty(model.leftIconType)) {
            iv_left.setVisibility(VISIBLE);
            iv.setVisibility(GONE);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            WindowsManagerUtil wmUtil = new WindowsManagerUtil(mContext);
            mParams.setMargins(0, wmUtil.dip2px(5.0F), wmUtil.dip2px(10.0F), wmUtil.dip2px(5.0F));
            tv.setLayoutParams(mParams);
            // An icon type of "1" loads the URL; any other type treats leftIconUrl as a dictionary
            // icon name.
            if ("1".equals(model.leftIconType)) {
                ShowImageUtil.getInstance().showImageView(mContext, model.leftIconUrl, iv_left);
            } else {
                iv_left.setImageResource(dictionaries.getMapV(String.valueOf(model.leftIconUrl)));
            }
        }

    }

    /**
     * Builds one toolbar button. Its width is the screen width divided by the button count, or the
     * full width when the count reaches the per-row limit. The button calls setButtonViewOnClick
     * with the action and its required fields.
     */
    private View getButtonView(final int curPosition, final String action, String title,
                               final String itemId, int size, final ConfigModel model, final String requireField) {
        final int finalSize;
        Button btn = new Button(mContext);
        btn.setSingleLine(true);

        btn.setText(title);
        btn.setTextSize(16.0F);
        // A per-button fontColor overrides the default white text.
        if (!TextUtils.isEmpty(model.viewDesign.bottom.toolsBar.get(curPosition).fontColor)) {
            btn.setTextColor(Color.parseColor(model.viewDesign.bottom.toolsBar.get(curPosition).fontColor));
        } else {
            btn.setTextColor(Color.parseColor("#ffffff"));
        }
        // Background drawable chosen by configuration code.
        if (MyApplication.CONFIGCODE == 10019 ||
                MyApplication.CONFIGCODE == 10035 ||
                MyApplication.CONFIGCODE == 10054 ||
                MyApplication.CONFIGCODE == 10033 ||
                MyApplication.CONFIGCODE == 10023) {
            btn.setBackgroundResource(R.drawable.btn_shapred);
        } else {
            btn.setBackgroundResource(R.drawable.btn_shap);
        }
        // at or above the per-row limit, each button takes the full width
        if (size >= (MyApplication.CONFIGCODE == 10025 || MyApplication.CONFIGCODE == 10053 ? 3 : 4)) {
            finalSize = 1;
        } else {
            finalSize = size;
        }
        // Example: on a 1080 px screen with 3 buttons, each is 360 px wide and 45 dp tall. With
        // the count at or above the limit, each button is 1080 px wide and they stack inside the
        // popup.
        LayoutParams paraBtn = new LayoutParams(wmUtil.getWindowsWidth() / finalSize, wmUtil.dip2px(45.0F));
        btn.setLayoutParams(paraBtn);
        final String finalRequireField = requireField;
        // Shows the footer, which starts hidden, as soon as any button is built.
        llFootView.setVisibility(VISIBLE);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonViewOnClick(action, finalRequireField, itemId, model, curPosition);
            }
        });
        return btn;
    }

    /**
     * Runs a toolbar button. It substitutes the form values into the action and checks required
     * fields, then either opens a configuration or submits, holding back while uploads are still
     * running.
     */
    private void setButtonViewOnClick(final String action, String requireField, final String itemId, final ConfigModel model, int curPosition) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtil.d(TAG, "+++++++CustomXmlListView的action=" + action);
        // The split action's elements from index 2 onward are the "key=value" parameters; they are
        // logged here before processing.
        final String[] actionArray = actionUtil.subTxtArray(action);
        for (String subAction : actionArray) {
            LogUtil.e(TAG, "bottom提交数组:" + subAction);
        }
        // A null or empty result means validation failed or a parameter was malformed, and the
        // message has already been shown.
        String dowhat = dealButtonViewOnClick(action, actionArray, requireField, itemId);
        if (StringUtil.isEmpty(dowhat)) {
            return;
        }
        // An openRSView action opens the configuration named by the substituted action instead of
        // submitting.
        if (action.contains("openRSView")) {
            actionUtil.getConfigInfo(dowhat, itemId);
        } else if ("".equals(action)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");
        } else {
            LogUtil.d(TAG, "2+++++++CustomXmlListView的action=" + dowhat);
            // Continues only when no required field failed during substitution.
            if (isNull) {
                // Submission waits until every started upload has been counted in attachment.
                if (attachment < attachmentALL) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示").setMessage("附件未上传完，请稍候提交！")
                            .setNegativeButton("确定", null).show();
                } else {
                    attachment = 0;
                    attachmentALL = 0;
                    // A non-empty defaultValue asks for confirmation first, with "[app.time]"
                    // replaced by the current HH:mm. The action runs from the dialog's
                    // cancel-click handler.
                    if (!(model.viewDesign.bottom.toolsBar.get(curPosition).defaultValue == null || "".equals
                            (model.viewDesign.bottom.toolsBar.get(curPosition).defaultValue))) {

                        final DialogUtil du = new DialogUtil(mContext);
                        du.setOnCancelClick(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                du.dismiss();
                                actionUtil.setOnclick(dowhat, itemId, null, model.viewData.ds_Main.url, "");
                            }
                        });
                        du.viewInfo(R.layout.dialog_cancel, (String) model.viewDesign.bottom.toolsBar.get
                                (curPosition).defaultValue.replace("[app.time]", new TimeUtile().getHHmm()),
                                true, 0);
                    } else {
                        // The deferred path. The file observer is stopped, a progress dialog
                        // shown, a fresh receiver registered for "com.submitLC" and the action
                        // saved in the _lc fields. FILEPATH is then uploaded, and the receiver
                        // runs the saved action when that broadcast arrives.
                        if (lc_submit && actionArray[0].contains("attachment")) {
                            mFileObserver.stopWatching();
                            dialog = new ProgressDialog(mContext);
                            dialog.setMessage("正在上传附件,请稍候...");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
                            IntentFilter localIntentFilter = new IntentFilter();
                            localIntentFilter.addAction("com.submitLC");
                            mContext.registerReceiver(receiveBroadCast, localIntentFilter);
                            strAction_lc = dowhat;
                            itemId_lc = itemId;
                            url_lc = model.viewData.ds_Main.url;
                            uploadFile.uploadFile(FILEPATH, MyApplication.UPLOADFILE, (TextView) null);
                        } else {
                            Log.e("attachFiles", dowhat);
                            // The normal path runs the substituted action against the main data
                            // source URL.
                            actionUtil.setOnclick(dowhat, itemId, null, model.viewData.ds_Main.url, "");
                        }
                    }

                }
            }
        }
    }

    /**
     * Uses the default message, built from the field title.
     */
    private boolean judgeRequireField(String requireField, FromSubmitConfigModel model, boolean isCustomXmlDeal) {
        return judgeRequireField(requireField, model, isCustomXmlDeal, "");
    }

    //判断字段必填
    private boolean judgeRequireField(String requireField, FromSubmitConfigModel model, boolean isCustomXmlDeal, String notNullHint) {
        // Fails only when the field id is in the comma-separated required list and
        // isCustomXmlDeal, which callers pass as "value is empty", is true. For example with
        // "title,body", the field title matches "title," and body matches ",body".
        if ((String.valueOf(requireField).contains(model.mFrom + ",") ||
                String.valueOf(requireField).contains("," + model.mFrom) || String
                .valueOf(requireField).equals(model.mFrom)) && isCustomXmlDeal) {
            String msg = notNullHint;
            if (StringUtil.isEmpty(msg)) {
                // The default message strips ASCII and full-width colons from the title before
                // adding the suffix.
                msg = model.mTitle.replace(":", "").replace("：", "") + "不能为空!";
            }

            ((CommonActivitySupport) mContext).toast(msg);
            return false;
        }
        return true;
    }

    /**
     * Returns strAction with every "[this.id]" placeholder replaced by the value of the matching
     * row, or null when validation or parsing fails. The right reader for each row comes from the
     * action recorded in mapType. Each parameter is also passed through getIntentValue, and
     * "[this.itemId]" becomes itemId.
     */
    private String dealButtonViewOnClick(String strAction, String[] actionValue, String requiredField, String itemId) {
        String intentValue;
        isNull = true;
        // When no path list exists yet, one is built from the uploaded WPS edits. For example two
        // uploaded files give "t/a.doc@@@t/b.doc".
        if (TextUtils.isEmpty(MyApplication.filePath)) {
            for (AttachFile attachFile : attachFiles) {
                if (attachFile.uploadFileNmae != null) {
                    if ("".equals(MyApplication.filePath)) {
                        MyApplication.filePath = attachFile.uploadFileNmae;
                    } else {
                        MyApplication.filePath = MyApplication.filePath + "@@@" + attachFile.uploadFileNmae;
                    }
                }
            }
        }

        if (actionValue.length > 2) {
            //替换action中参数
            for (int i = 2; i < actionValue.length; i++) {
                // Each parameter must look like "key=[this.field]". A missing "=" shows a toast,
                // and an empty value silently stops the submit.
                if (actionValue[i].indexOf("=") == -1) {
                    ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                    return null;
                }
                if (actionValue[i].split("=").length < 2) {
                    return null;
                }
                // For "content=[this.body]" the key is "body"; the row tagged "body" is read and
                // "[this.body]" is replaced in the action.
                String split = actionValue[i].split("=")[1].replace("[this.", "").replace("]", "");
                RelativeLayout view = llContent.findViewWithTag(split);
                if (null != view) {
                    LogUtil.e("TAG", "+++++tag=" + split);
                    if (mapType.containsKey(split)) {
                        FromSubmitConfigModel formConfig = mapType.get(split);
                        LogUtil.e("TAG", "+++++tagaction=" + formConfig.action);
                        if ("inputTextarea".equals(formConfig.action)) {
                            // Text areas are validated by getInputTextareaValue, which returns
                            // null when validation fails.
                            strAction = getInputTextareaValue(requiredField, strAction, actionValue, i, view, formConfig);
                            if (null == strAction) {
                                return null;
                            }
                        } else if ("inputTextareaToRight".equals(formConfig.action)) {
                            EditText text = (EditText) view.getChildAt(1);
                            // Commas are swapped for full-width commas, because ASCII commas
                            // separate the action's parameters.
                            String s = text.getText().toString().trim().replace(",", "，");
                            String reg = formConfig.scanReslutId;
                            if (!judgeRequireField(requiredField, formConfig, "".equals(text.getText().toString().trim()))) {
                                isNull = false;
                                return null;
                            }
                            // When scanReslutId holds a pattern, the part of the text it extracts
                            // is submitted if there is a match; otherwise the whole text is.
                            if (null != reg) {
                                String scanReslutId = RegularExpressionUtil.getScanReslutId(reg, s);
                                if (null != scanReslutId) {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], scanReslutId);
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], s);
                                }
                            } else {
                                strAction = strAction.replace(actionValue[i].split("=")[1], s);
                            }
                        } else if ("radio".equals(formConfig.action)) {
                            RadioGroup group = (RadioGroup) view.getChildAt(1);
                            RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
                            if (!judgeRequireField(requiredField, formConfig, null == radioButton)) {
                                isNull = false;
                                return null;
                            }
                            // The submitted value is the checked button's tag, the option value,
                            // not its label.
                            strAction = strAction.replace(actionValue[i].split("=")[1], radioButton.getTag().toString());
                        } else if ("check".equals(formConfig.action)) {
                            // Checked tags are joined with "@". For example options 1 and 3
                            // checked give "1@3", and nothing checked gives an empty value.
                            LinearLayout group = (LinearLayout) view.getChildAt(1);
                            CheckBox childAt;
                            String checkValue = "";
                            for (int groupIndex = 0; groupIndex < group.getChildCount(); ++groupIndex) {
                                childAt = (CheckBox) group.getChildAt(groupIndex);
                                if (childAt.isChecked()) {
                                    if ("".equals(checkValue)) {
                                        checkValue += childAt.getTag();
                                    } else {
                                        checkValue += "@" + childAt.getTag();
                                    }
                                }
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], checkValue);
                        } else if (("inputSelectPeople".equals(formConfig.action)) | "inputSeniorSelectPeople".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            // For pickers a field counts as empty when nothing is stored for it in
                            // peopleMapValue, whatever text is shown.
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            /**
                             * 当peopleMapValue含有此标签的时候，从peopleMapValue获取已选人数据,并替换参数
                             */
                            if (peopleMapValue.containsKey(split)) {
                                // Full-width semicolons in the stored selection become ASCII ones
                                // before substitution.
                                String value = peopleMapValue.get(split).replace("；", ";");
                                strAction = strAction.replace(actionValue[i].split("=")[1], value);
                            } else {
                                String val = textView.getText().toString().replace(",", "，");
                                // Without a stored selection, the shown text is used, with the
                                // prompt text treated as empty.
                                if (val.startsWith("请选择")) {
                                    val = "";
                                }
                                strAction = strAction.replace(actionValue[i].split("=")[1], val);
                            }
                        } else if ("inputSelectedType".equals(formConfig.action)) {
                            // These picker types submit only the value stored in peopleMapValue.
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            if (peopleMapValue.containsKey(split)) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("selectLocation".equals(formConfig.action)) {
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            if (peopleMapValue.containsKey(split)) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("inputRadioTerm".equals(formConfig.action)) {
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            if (peopleMapValue.containsKey(split)) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("uploadFile".equals(formConfig.action)) {
                            // 上传文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.filePath))) {
                                isNull = false;
                                return null;
                            }
                            // Submits the whole "@@@"-joined list of uploaded file paths.
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                        } else if ("attachFile".equals(formConfig.action)) {
                            // 上传文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.filePath))) {
                                isNull = false;
                                return null;
                            }
                            Log.e("MyApplication.filePath", MyApplication.filePath);
                            Log.e("attachFiles", attachFiles.toString());
                            // Submits the same path list as uploadFile rows.
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                        } else if ("attachVoiceFile".equals(formConfig.action)) {
                            // 添加录音文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.voicePath))) {
                                isNull = false;
                                return null;
                            }
                            // Submits the "@@@"-joined list of recorded voice paths.
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.voicePath);
                        } else if ("inputArea".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val =textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length()==0)) {
                                isNull = false;
                                return null;
                            }
                            // The submitted value comes from the last picker selection, in the
                            // form "name#id*name#id*name#id", not from the shown text.
                            strAction = strAction.replace(actionValue[i].split("=")[1], null == areaStringBuilder ? "" : areaStringBuilder.toString());
                        } else if ("inputDate".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val =textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length()==0)) {
                                isNull = false;
                                return null;
                            }
                            String dateValue = textView.getText().toString();
                            // A value that still begins with the picker prompt is submitted as
                            // empty.
                            if (dateValue.startsWith("请选择")) {
                                dateValue = "";
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], dateValue);
                        } else if ("inputDateTime".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val =textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length()==0)) {
                                isNull = false;
                                return null;
                            }
                            String value = textView.getText().toString();
                            if (value.startsWith("请选择")) {
                                value = "";
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], value);
                        } else if ("inputText".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val = textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length() == 0)) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], textView.getText().toString());
                        } else if ("inputQRCode".equals(formConfig.action)) {
                            TextView textView = (TextView) view.getChildAt(1);
                            String val = textView.getText().toString().trim();
                            if (!judgeRequireField(requiredField, formConfig, val.length() == 0)) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], textView.getText().toString());
                        } else if ("inputDialog".equals(formConfig.action)) {
                            if (!judgeRequireField(requiredField, formConfig, !peopleMapValue.containsKey(split))) {
                                isNull = false;
                                return null;
                            }
                            if (peopleMapValue.get(split) == null) {
                                strAction = strAction.replace(actionValue[i].split("=")[1], "");
                            } else {
                                strAction = strAction.replace(actionValue[i].split("=")[1], peopleMapValue.get(split));
                            }
                        } else if ("uploadPicture".equals(formConfig.action)) {
                            // 上传文件
                            if (!judgeRequireField(requiredField, formConfig, "".equals(MyApplication.filePath), "图片不能为空!")) {
                                isNull = false;
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                        } else if ("inputTextPicture".equals(formConfig.action)) {
                            // This field is always required, whatever the required list says;
                            // commas are swapped for full-width commas.
                            EditText etText = (EditText) view.getChildAt(0);
                            if (TextUtils.isEmpty(etText.getText().toString())) {
                                ((CommonActivitySupport) mContext).toast("内容不能为空!");
                                return null;
                            }
                            strAction = strAction.replace(actionValue[i].split("=")[1], etText.getText().toString().replace(",", "，"));
                        }
                    }
                }

                // Any "[this.key]" naming an intent extra is then replaced by that extra's value,
                // so one parameter can take its value from the intent instead of a row.
                intentValue = getIntentValue(actionValue[i]);
                LogUtil.e("CustomXmlListView", "getInentValue==" + intentValue);

                strAction = strAction.replace(actionValue[i], intentValue);
                LogUtil.e("CustomXmlListView", "strAction==" + strAction);
            }
        }
        // The item id is substituted last, so it can appear anywhere in the action.
        if (strAction.contains("[this.itemId]")) {
            strAction = strAction.replace("[this.itemId]", "" + itemId);
        }
        return strAction;
    }

    /**
     * 检查多行输入框的内容并替换参数
     *
     * @param requiredField 必填字段
     * @param strAction     待替换参数的action
     * @return 替换后的action，校验不通过时为null
     */
    private String getInputTextareaValue(String requiredField, String strAction, String[] actionValue, int position,
                                         RelativeLayout view, FromSubmitConfigModel formConfig) {
        // The EditText is the text-area row's second child. When inputRule is present, checkRules
        // replaces the required-field check; otherwise judgeRequireField applies. In both cases
        // commas are encoded as "/::~", so "a,b" becomes "a/::~b".
        EditText editText = (EditText) view.getChildAt(1);
        String s = editText.getText().toString().trim();
        Map<String, String> inputRule;
        if (null != (inputRule = formConfig.inputRule)) {
            // A rule failure returns null without clearing isNull; the caller stops because of the
            // null.
            if (!checkRules(s, inputRule, formConfig.mTitle)) {
                return null;
            } else {
                strAction = strAction.replace(actionValue[position].split("=")[1], editText.getText().toString().replace(",", "/::~"));
            }
        } else {
            if (!judgeRequireField(requiredField, formConfig, editText.getText().toString().trim().length() == 0)) {
                isNull = false;
                return null;
            }
            strAction = strAction.replace(actionValue[position].split("=")[1], editText.getText().toString().replace(",", "/::~"));
        }
        return strAction;
    }

    /**
     * 提交表发送Button按钮请求数据
     *
     * @param actionStr
     */
    private void sendButtonSubmit(ComponentsModel actionStr) {
        // Submits a send-button component in the same way as the toolbar, but with the item id
        // taken from the intent. Parameters without "=" are allowed only when the action opens a
        // web view.
        String strAction = actionStr.onClick;
        String[] actionValue = actionUtil.subTxtArray(actionStr.onClick);
        String requiredField = actionStr.requireField;
        String intentValue;

        if (actionValue.length > 2) {
            //替换字符串参数本地数据
            for (int i = 2; i < actionValue.length; i++) {
                LogUtil.e("CustomXmlListView", "===" + actionValue[i]);
                if (actionValue[i].indexOf("=") == -1) {
                    if (!actionStr.onClick.contains("openWebView")) {
                        ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                        return;
                    }
                } else {
                    // Only parameters that mention "this" are looked up among the form rows; the
                    // rest go straight to getIntentValue.
                    if (actionValue[i].contains("this")) {
                        String split = actionValue[i].split("=")[1].replace("[this.", "").replace("]", "");
                        RelativeLayout view = llContent.findViewWithTag(split);
                        if (null != view && mapType.containsKey(split)) {
                            FromSubmitConfigModel formConfig = mapType.get(split);
                            //根据action状态获取数据填充参数
                            if ("inputEditText".equals(formConfig.action)) {
                                // Plain input rows hold their EditText as the first child and are
                                // always required here.
                                EditText editText = (EditText) view.getChildAt(0);
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    ((CommonActivitySupport) mContext).toast("内容不能为空！");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], editText.getText().toString().replace(",", "/::~"));
                                }
                            } else if ("inputTextarea".equals(formConfig.action)) {
                                EditText editText = (EditText) view.getChildAt(1);
                                // The required check uses non-short-circuit operators, so every
                                // part is evaluated before the result is combined.
                                if ((String.valueOf(requiredField).contains(formConfig.mFrom + ",") |
                                        String.valueOf(requiredField).contains("," + formConfig.mFrom) |
                                        String.valueOf(requiredField).equals(formConfig.mFrom)) &
                                        editText.getText().toString().trim().length() == 0) {
                                    ((CommonActivitySupport) mContext).toast(formConfig.mTitle.replace(":", "").replace("：", "") + "不能为空!");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], editText.getText().toString().replace(",", "/::~"));
                                }
                            } else if ("uploadPicture".equals(formConfig.action)) {
                                if ((String.valueOf(requiredField).contains(formConfig.mFrom + ",") |
                                        String.valueOf(requiredField).contains("," + formConfig.mFrom) |
                                        String.valueOf(requiredField).equals(formConfig.mFrom)) &
                                        "".equals(MyApplication.filePath)) {
                                    ((CommonActivitySupport) mContext).toast("图片不能为空!");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], MyApplication.filePath);
                                }
                            } else if ("photoLayout".equals(formConfig.action)) {
                                // Joins the upload paths of pictures the server has confirmed
                                // (upLoadType 0) with "@@@". For example two confirmed pictures
                                // "p1" and "p2" give "p1@@@p2"; failed or pending ones are left
                                // out.
                                List<PictureModel> pictureModelList = picMap.get(split);
                                StringBuilder stringBuilder = new StringBuilder();
                                for (PictureModel pictureModel : pictureModelList) {
                                    if (pictureModel.upLoadType == 0) {
                                        stringBuilder.append(pictureModel.uploadPath).append("@@@");
                                    }
                                }
                                String substring = stringBuilder.toString();
                                if (substring.endsWith("@@@")) {
                                    substring = substring.substring(0, substring.lastIndexOf("@@@"));
                                }
                                if ((String.valueOf(requiredField).contains(formConfig.mFrom + ",") |
                                        String.valueOf(requiredField).contains("," + formConfig.mFrom) |
                                        String.valueOf(requiredField).equals(formConfig.mFrom)) &
                                        StringUtil.isEmpty(substring)) {
                                    ((CommonActivitySupport) mContext).toast("图片不能为空!");
                                    return;
                                } else {
                                    strAction = strAction.replace(actionValue[i].split("=")[1], substring);
                                }
                            }
                        }
                    }
                    intentValue = getIntentValue(actionValue[i]);
                    strAction = strAction.replace(actionValue[i], intentValue);
                }
            }
        }
        if (actionStr.onClick.contains("[this.itemId]")) {
            strAction = strAction.replace("[this.itemId]", "" + mContext.getIntent().getStringExtra("onclickItemId"));
        }
        if (actionStr.onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(strAction, mContext.getIntent().getStringExtra("onclickItemId"));
        } else if ("".equals(actionStr.onClick)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");
        } else {
            Log.e("FileSize", "attachment = " + attachment);
            Log.e("FileSize", "attachmentALL = " + attachmentALL);
            // The send path also waits for uploads and resets both counters only when it goes
            // ahead.
            if (attachment < attachmentALL) {
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("附件未上传完，请稍候提交！").setNegativeButton("确定", null).show();
            } else {
                attachment = 0;
                attachmentALL = 0;
                actionUtil.setOnclick(strAction, this.mContext.getIntent().getStringExtra("onclickItemId"), null, "", "");
            }
        }
    }

    // 用表单字段和intent参数替换按钮onClick中的key=value参数,然后执行按钮动作
    public void headBarButtonSubmit(TopRightButtonModel model) {
        // The head-bar version of the substitution. It handles four row types and fills any
        // remaining parameters from intent extras.
        String onClick = model.onClick;
        String[] ss = actionUtil.subTxtArray(model.onClick);
        String requireField = model.requireField;
        if (ss.length > 2) {
            for (int i = 2; i < ss.length; i++) {
                if (ss[i].indexOf("=") == -1) {
                    ((CommonActivitySupport) mContext).toast("按钮的键值对格式错误,缺少\"=\"符号");
                    return;
                }
                String fieldKey = ss[i].split("=")[1].replace("[this.", "").replace("]", "");
                RelativeLayout fieldLayout = (RelativeLayout) llContent.findViewWithTag(fieldKey);
                if (fieldLayout != null && mapType.containsKey(fieldKey)) {
                    FromSubmitConfigModel fieldModel = mapType.get(fieldKey);
                    if ("inputEditText".equals(fieldModel.action)) {
                        EditText editText = (EditText) fieldLayout.getChildAt(0);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            ((CommonActivitySupport) mContext).toast("内容不能为空！");
                            return;
                        }
                        onClick = onClick.replace(ss[i].split("=")[1], editText.getText().toString().replace(",", "/::~"));
                    } else if ("inputTextPicture".equals(fieldModel.action)) {
                        EditText editText = (EditText) fieldLayout.getChildAt(0);
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            ((CommonActivitySupport) mContext).toast("内容不能为空!");
                            return;
                        }
                        onClick = onClick.replace(ss[i].split("=")[1], editText.getText().toString().replace(",", "，"));
                    } else if ("uploadPicture".equals(fieldModel.action)) {
                        // A field counts as required when its id is in the list followed by a
                        // comma, preceded by a comma, or equals the whole list.
                        boolean isRequired = String.valueOf(requireField).contains(fieldModel.mFrom + ",")
                                | String.valueOf(requireField).contains("," + fieldModel.mFrom);
                        if ((String.valueOf(requireField).equals(fieldModel.mFrom) | isRequired) & "".equals(MyApplication.filePath)) {
                            ((CommonActivitySupport) mContext).toast("图片不能为空!");
                            return;
                        }
                        onClick = onClick.replace(ss[i].split("=")[1], MyApplication.filePath);
                    } else if ("inputLocationText".equals(fieldModel.action)) {
                        // Location rows keep their text in the second child.
                        TextView textView = (TextView) fieldLayout.getChildAt(1);
                        boolean isRequired = String.valueOf(requireField).contains(fieldModel.mFrom + ",")
                                | String.valueOf(requireField).contains("," + fieldModel.mFrom);
                        if ((String.valueOf(requireField).equals(fieldModel.mFrom) | isRequired)
                                & TextUtils.isEmpty(textView.getText().toString())) {
                            ((CommonActivitySupport) mContext).toast("内容不能为空!");
                            return;
                        }
                        onClick = onClick.replace(ss[i].split("=")[1], textView.getText().toString());
                    }
                }
                String intentValue = getIntentValue(ss[i]);
                onClick = onClick.replace(ss[i], intentValue);
            }
        }
        // The item id is substituted only when the original onClick contains the placeholder.
        String action = model.onClick.contains("[this.itemId]")
                ? onClick.replace("[this.itemId]", "" + mContext.getIntent().getStringExtra("onclickItemId")) : onClick;
        if (model.onClick.contains("openRSView")) {
            actionUtil.getConfigInfo(action, mContext.getIntent().getStringExtra("onclickItemId"));
        } else if ("".equals(model.onClick)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");
        } else if (attachment < attachmentALL) {
            // Same upload gate as the other submit paths.
            new AlertDialog.Builder(mContext).setTitle("提示")
                    .setMessage("图片未上传完，请稍候提交！")
                    .setNegativeButton("确定", null).show();
        } else {
            attachment = 0;
            attachmentALL = 0;
            actionUtil.setOnclick(action, mContext.getIntent().getStringExtra("onclickItemId"), null, "", "");
        }
    }

    /**
     * Removes only the form rows; the toolbar and the other parts of the root layout stay.
     */
    public void clearContentView() {
        llContent.removeAllViews();
    }

    public void addContentView(View view) {
        // A null view is ignored, which matches getContentView returning null for unknown types.
        if (view != null) {
            llContent.addView(view);
        }
    }

    public void setAdapter(ConfigModel configModel) {
        // Clears the form first and passes no params or item id.
        setAdapter(configModel, true, null,null);
    }
    public void setAdapter(ConfigModel configModel, boolean isclear, Map<String, Object> params) {
        setAdapter(configModel, isclear, params,null);
    }
    /**
     * Rebuilds the form from a configuration. Both counters are reset, rows are optionally
     * cleared, and then each component is recorded in mapType, built, styled and added in order.
     * Speech, the logo block and the toolbar follow. A null configModel returns after the reset
     * and clear.
     */
    public void setAdapter(ConfigModel configModel, boolean isclear, Map<String, Object> params,String onclickItemId) {
        attachment = 0;
        attachmentALL = 0;
        if (isclear) {
            llContent.removeAllViews();
        }
        if (configModel == null) {
            return;
        }
        for (int i = 0; i < configModel.viewDesign.body.formView.components.size(); i++) {
            // The submit and back handlers use these records to find each row's type, title, rules
            // and original value. A duplicate id replaces the earlier record.
            FromSubmitConfigModel fromSubmitConfigModel = new FromSubmitConfigModel();
            fromSubmitConfigModel.action = configModel.viewDesign.body.formView.components.get(i).component;
            fromSubmitConfigModel.mFrom = configModel.viewDesign.body.formView.components.get(i).id;
            fromSubmitConfigModel.mTitle = configModel.viewDesign.body.formView.components.get(i).lable;
            fromSubmitConfigModel.inputRule = configModel.viewDesign.body.formView.components.get(i).inputRule;
            fromSubmitConfigModel.scanReslutId = configModel.viewDesign.body.formView.components.get(i).scanReslutId;
            fromSubmitConfigModel.mFromContent = configModel.viewDesign.body.formView.components.get(i).value;
            mapType.put(configModel.viewDesign.body.formView.components.get(i).id, fromSubmitConfigModel);
            String componentIsShow = String.valueOf(configModel.viewDesign.body.formView.components.get(i).isShow);
            View view;
            // These types are built by GetCustomItemView. The picker-like ones receive
            // peopleMapText, so their results flow through ReceiveBroadCast.
            if ("inputButton".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getButtonView(i);
            } else if ("inputCallPhone".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getCallPhone(i);
            }else if ("phoneBookText".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getPhoneBookText(i,params);
            } else if ("inputSelectedType".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getSelectedView(i);
            } else if ("inputRadioTerm".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getRadioTerm(i, CustomXmlListView.this);
            } else if ("selectLocation".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getSelectedLocationView(i);
            }else if ("NewButton".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel, peopleMapText).getOnClickButtonView(i);
            } else if ("htmlText".equals(configModel.viewDesign.body.formView.components.get(i).component)) {
                view = GetCustomItemView.newInstance(mContext, configModel).getHtmlText(i);
            }
            else if("".equals(FromActivity.inputSelectPeopleID)!=true&&"inputSelectPeople".equals(configModel.viewDesign.body.formView.components.get(i).component)){
                // With a preset selection id, it becomes the row's content and its original value.
                // The row is then shown but not clickable, because getContentView attaches the
                // picker only when that id is empty.
                fromSubmitConfigModel.mFromContent=FromActivity.inputSelectPeopleID;
                view = getContentView(i, configModel.viewDesign.body.formView.components.get(i).component, configModel.viewDesign.body.formView.components.get(i).id, FromActivity.inputSelectPeopleID, configModel.viewDesign.body.formView.components.get(i).lable, configModel.viewDesign.body.formView.components.get(i).isEdited, configModel.viewDesign.body.formView.components.get(i).items, configModel.viewDesign.body.formView.components.get(i).lines, FromActivity.orgUuid, configModel.viewDesign.body.formView.components.get(i).valign, configModel.viewDesign.body.formView.components.get(i).parameter, configModel.viewDesign.body.formView.components.get(i).defaultAction, configModel.viewDesign.body.formView.components.get(i).pictureURL, configModel.viewDesign.body.formView.components.get(i).fontColor, configModel.viewDesign.body.formView.components.get(i).hintText, configModel.viewDesign.body.formView.components.get(i).inputType,configModel.viewDesign.body.formView.components.get(i),params,onclickItemId);
            }else {
                view = getContentView(i, configModel.viewDesign.body.formView.components.get(i).component, configModel.viewDesign.body.formView.components.get(i).id, configModel.viewDesign.body.formView.components.get(i).value, configModel.viewDesign.body.formView.components.get(i).lable, configModel.viewDesign.body.formView.components.get(i).isEdited, configModel.viewDesign.body.formView.components.get(i).items, configModel.viewDesign.body.formView.components.get(i).lines, FromActivity.orgUuid, configModel.viewDesign.body.formView.components.get(i).valign, configModel.viewDesign.body.formView.components.get(i).parameter, configModel.viewDesign.body.formView.components.get(i).defaultAction, configModel.viewDesign.body.formView.components.get(i).pictureURL, configModel.viewDesign.body.formView.components.get(i).fontColor, configModel.viewDesign.body.formView.components.get(i).hintText, configModel.viewDesign.body.formView.components.get(i).inputType,configModel.viewDesign.body.formView.components.get(i),params,onclickItemId);
            }

            // An isShow of "false" keeps the row in the layout but hides it, so its value is still
            // readable at submit time.
            if ("false".equals(componentIsShow) && view != null) {
                view.setVisibility(GONE);
            }
            if (view != null) {
                // Overwrites the tag with the component id, for rows from GetCustomItemView as
                // well.
                view.setTag(configModel.viewDesign.body.formView.components.get(i).id);
                llContent.addView(view);
                TextView textView = null;
                // A tvTitle view, where one exists, takes the component's fontColor and an integer
                // fontSize. Both are skipped when unset, meaning empty or the string "null".
                if(view.findViewById(R.id.tvTitle)!=null){
                    textView = (TextView) view.findViewById(R.id.tvTitle);
                }
                if (textView!= null&!"".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontColor))&!"null".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontColor))) {
                    textView.setTextColor(Color.parseColor(configModel.viewDesign.body.formView.components.get(i).fontColor));
                }
                if (textView != null&!"".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontSize))&!"null".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).fontSize))) {
                    textView.setTextSize(Integer.parseInt(configModel.viewDesign.body.formView.components.get(i).fontSize));
                }
                // marginsTop is applied in raw pixels. The new params also fix the row at full
                // width and 50 dp high.
                if (!"".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).marginsTop))&!"null".equals(String.valueOf(configModel.viewDesign.body.formView.components.get(i).marginsTop))) {
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, wmUtil.dip2px(50));
                    layoutParams.setMargins(0, Integer.parseInt(configModel.viewDesign.body.formView.components.get(i).marginsTop), 0, 0);
                    view.setLayoutParams(layoutParams);
                }
            }
        }
        // A missing isSpeech keeps the previous value.
        if (configModel.viewDesign.body.formView.isSpeech != null) {
            isSpeech = configModel.viewDesign.body.formView.isSpeech;
        }
        if ("true".equals(isSpeech)) {
            xfYunVoice.setVisibility(VISIBLE);
            // A new dictation dialog is created on every build and stored in the static field.
            mIatDialog = new RecognizerDialog(mContext, mInitListener);
            xfYunVoice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkAvailable.isNetworkAvailable(mContext)) {
                        setXfyunSpeech();
                    }else
                        ((CommonActivitySupport)mContext).toast("当前网络不可用");
                }
            });
        }
        // A CarouselList block shows the logo row. Icon type "1" loads a URL, otherwise a
        // dictionary icon is used, and fontColor colours the title when set.
        if (configModel.viewDesign.body.CarouselList != null) {
            rlLogo.setVisibility(VISIBLE);
            if ("1".equals(configModel.viewDesign.body.CarouselList.iconType)) {
                ShowImageUtil.getInstance().showImageView(mContext, configModel.viewDesign.body.CarouselList.iconUrl, ivLogo);
            } else {
                ivLogo.setImageResource(dictionaries.getMapV(configModel.viewDesign.body.CarouselList.iconUrl));
            }
            tvLogoTitle.setText(configModel.viewDesign.body.CarouselList.title);
            if(configModel.viewDesign.body.CarouselList.fontColor!=null&&!"".equals(configModel.viewDesign.body.CarouselList.fontColor)){
                tvLogoTitle.setTextColor(Color.parseColor(configModel.viewDesign.body.CarouselList.fontColor));
            }
        }

        // Fewer buttons than the limit (4, or 3 for two codes) are placed inline. Otherwise a
        // single button opens a popup listing them all.
        if (configModel.viewDesign.bottom != null && configModel.viewDesign.bottom.toolsBar != null) {
            llFootView.removeAllViews();
            int footNum = 4;
            if(MyApplication.CONFIGCODE==10025||MyApplication.CONFIGCODE==10053){
                footNum = 3;
            }
            if (configModel.viewDesign.bottom.toolsBar.size() < footNum) {
                for (int j = 0; j < configModel.viewDesign.bottom.toolsBar.size(); j++) {
                    View buttonView = getButtonView(j, configModel.viewDesign.bottom.toolsBar.get(j).onClick, configModel.viewDesign.bottom.toolsBar.get(j).caption, mContext.getIntent().getStringExtra("onclickItemId"), configModel.viewDesign.bottom.toolsBar.size(), configModel, configModel.viewDesign.bottom.toolsBar.get(j).requireField);
                    if (buttonView != null) {
                        llFootView.addView(buttonView);
                    }
                }
            }else{
                Button btnView = new Button(mContext);
                btnView.setText("操作");
                btnView.setTextSize(16);
                btnView.setTextColor(Color.parseColor("#ffffff"));
                if(MyApplication.CONFIGCODE==10019) {
                    btnView.setBackgroundResource(R.drawable.btn_shapred);
                }else
                    btnView.setBackgroundResource(R.drawable.btn_shap);
                LinearLayout.LayoutParams lp = new LayoutParams(wmUtil.getWindowsWidth(), LayoutParams.MATCH_PARENT);
                btnView.setLayoutParams(lp);
                llFootView.setVisibility(VISIBLE);
                final int length = configModel.viewDesign.bottom.toolsBar.size();
                btnView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindowsManagerUtil wmUtil = new WindowsManagerUtil(mContext);
                        View contenView = LayoutInflater.from(mContext).inflate(R.layout.pop_button, null);
                        // The popup is as tall as 46 dp per button. For example 5 buttons give 230
                        // dp.
                        PopupWindow popWindow = new PopupWindow(contenView, CustomXmlListView.this.wmUtil.getWindowsWidth(),length* wmUtil.dip2px((float) 46), true);
                        popWindow.setBackgroundDrawable(new BitmapDrawable());
                        popWindow.setFocusable(true);
                        popWindow.setOutsideTouchable(true);
                        LinearLayout llButton = (LinearLayout) contenView.findViewById(R.id.llButton);
                        for (int j = 0; j < configModel.viewDesign.bottom.toolsBar.size(); j++) {
                            View buttonView = getButtonView(j, configModel.viewDesign.bottom.toolsBar.get(j).onClick, configModel.viewDesign.bottom.toolsBar.get(j).caption, mContext.getIntent().getStringExtra("onclickItemId"), configModel.viewDesign.bottom.toolsBar.size(), configModel, configModel.viewDesign.bottom.toolsBar.get(j).requireField);
                            if (buttonView != null) {
                                llButton.addView(buttonView);
                            }
                        }
                        // The popup is anchored 46 dp above the bottom of the screen.
                        popWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, wmUtil.dip2px((float) 46));
                    }
                });
                llFootView.addView(btnView);
            }
        } else if ("true".equals(isSpeech)) {
            // With no toolbar, the speech button moves to the bottom-right corner.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            xfYunVoice.setLayoutParams(layoutParams);
        }
    }

    /**
     * For a parameter like "id=[this.key]", returns "id=" followed by the intent's "key" extra
     * when that extra exists. Otherwise the parameter comes back unchanged.
     */
    private String getIntentValue(String notice) {
        IntentUtil.logExtra(mContext);
        if(notice.contains("this.")&&notice.indexOf("=")!=-1){
            String format = notice.split("=")[1].replace("this.", "").replace("[", "").replace("]", "");
            if (mContext.getIntent().hasExtra(format)) {
                LogUtil.e("getIntentValue", "11.进去extra" + format);
                return notice.replace(notice.split("=")[1], mContext.getIntent().getStringExtra(format));
            } else {
                LogUtil.e("getIntentValue", "22.进去extra" + format);
            }
        }
        return notice;
    }

    /**
     * Date-time picker limited to a fixed range. It starts at the given "yyyy-MM-dd HH:mm" text,
     * or at now when the text is empty or "null".
     */
    private void timeSelected(TextView textView, String timeString) {
        TimeSelector timeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                textView.setText(time);
            }
        }, "1970-01-01 01:01", "2026-12-30 24:00");
        timeSelector.show();
        if (!"".equals(String.valueOf(timeString)) & !"null".equals(String.valueOf(timeString))) {
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(timeString, "yyyy-MM-dd HH:mm"));
        } else {
            timeSelector.setDefaultTime(TimeUtile.getDate());
        }
    }

    /**
     * 城市控件
     *
     * @param districtView 控件
     * @param number1  默认省
     * @param number2  默认市
     * @param id       默认区
     */
    private void areaSelect(final TextView districtView, String number1, String number2, String id) {
        // The builder starts from fixed default province, city and district values. These are
        // replaced only when all three saved defaults are non-empty.
        CityConfig.Builder cityBuilder = new CityConfig.Builder(mContext).title("选择城市").titleTextSize(18)
                .titleTextColor("#585858").titleBackgroundColor("#E9E9E9").confirTextColor("#585858").confirmText("确定").confirmTextSize(16)
                .cancelTextColor("#585858").cancelText("取消").cancelTextSize(16).setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true).visibleItemsCount(5).province("北京").city("北京").district("东城区").provinceCyclic(false)
                .cityCyclic(false).districtCyclic(false).setCustomItemLayout(R.layout.item_city).setCustomItemTextViewId(R.id.item_city_name_tv);

        if (!TextUtils.isEmpty(number1) && !TextUtils.isEmpty(number2) && !TextUtils.isEmpty(id)) {

            cityBuilder.province(number1).city(number2).district(id);

        }
        CityConfig cityConfig = cityBuilder.build();
        CityPickerView.getInstance().setConfig(cityConfig);
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) { // 要将选择的值放到这个对象中
                // Builds two strings: the shown names joined together, and the submitted
                // "name#id*name#id*name#id" form that inputArea rows parse on load.
                areaStringBuilder = new StringBuilder();
                StringBuilder stringBuilder = new StringBuilder();
                if (province != null) {
                    stringBuilder.append(province.getName());
                    areaStringBuilder.append(province.getName() + "#" + province.getId() + "*");
                }
                if (city != null) {
                    stringBuilder.append(city.getName());
                    areaStringBuilder.append(city.getName() + "#" + city.getId() + "*");
                }
                if (district != null) {
                    stringBuilder.append(district.getName());
                    areaStringBuilder.append(district.getName() + "#" + district.getId());
                }

                districtView.setText(stringBuilder.toString());
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(mContext, "已取消");
            }
        });

        //显示
        CityPickerView.getInstance().showCityPicker(mContext);
    }

    /**
     * 时间控件
     *
     * @param timeView 控件
     * @param time     默认时间
     * @param mode
     */
    private void timeSelected(final TextView timeView, final String time, TimeSelector.MODE mode) {
        // Date-only picker. The chosen value is reformatted to yyyy-MM-dd, and the mode is set
        // before the default time is applied.
        TimeSelector timeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String tm) {
                String str = TimeUtile.getsimpleDateForString(tm, "yyyy-MM-dd");
                timeView.setText(str);
            }
        }, "1970-01-01 01:01", "2026-12-30 24:00");
        timeSelector.show();
        timeSelector.setMode(mode);
        if (!String.valueOf(time).equals("")&!String.valueOf(time).equals("null")) {
            timeSelector.setDefaultTime(TimeUtile.getsimpleDateForString(time, "yyyy-MM-dd"));
        } else {
            timeSelector.setDefaultTime(TimeUtile.getDate());
        }
    }

    /**
     * 弹窗层
     *
     * @param title     标题
     * @param textView  控件
     * @param strValues 要显示的值
     * @param tag       标识
     * @param strKey    key对应的值
     */
    @SuppressLint("NewApi")
    private void alertDialog(String title, final TextView textView, final String[] strValues, final String tag, final String[] strKey) {
        // The picked label is shown, and the value at the same index is stored under tag, so the
        // key is what gets submitted.
        new AlertDialog.Builder(mContext, R.style.diag).
                setItems(strValues, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(strValues[which]); // 重新对控件值进行赋值
                        peopleMapValue.put(tag, strKey[which]); // 设置key的值
                    }
                }).create().show();
    }


    /**
     * Handles back navigation. With a "save" extra whose isSaved is "true", the text areas listed
     * in its save action are compared with their original values. A change either asks whether to
     * save (when isTip is "true") or saves directly. With no change, or no save extra, an uploaded
     * edited file asks for confirmation before the default back action runs.
     */
    @Override
    public void setBackOnClick(final ConfigModel configModel) {
        if (configModel.viewDesign.body.extras != null) {
            ExtraModel extraModelSave = null;
            for (ExtraModel extraModel : configModel.viewDesign.body.extras) {
                if ("save".equals(extraModel.extra)) {
                    extraModelSave = extraModel;
                    break;
                }
            }
            if (extraModelSave != null && "true".equals(extraModelSave.isSaved)) {
                final ExtraModel finalSaveExtra = extraModelSave;
                int temp = 0;
                String save = extraModelSave.save;
                String[] splitTxt = actionUtil.subTxtArray(save);
                // Scanning stops at the first parameter that lacks "=" or a value.
                if (splitTxt != null && splitTxt.length>2) {
                    for (int i = 2; i < splitTxt.length; i++) {
                        String target = splitTxt[i];
                        if (target.indexOf("=") != -1) {
                            String[] t = target.split("=");
                            if (t.length >= 2) {
                                String scope = t[1];
                                String key = scope.replace("[this.", "").replace("]", "");
                                RelativeLayout trView = (RelativeLayout) llContent.findViewWithTag(key);

                                if (trView != null) {
                                    // Ids without a mapType record are skipped.
                                    if (!mapType.containsKey(key)) {continue;
                                    }
                                    FromSubmitConfigModel fromSubmitConfigModel = mapType.get(key);
                                    String cationAction = fromSubmitConfigModel.action;
                                    if ("inputTextarea".equals(cationAction) ) {
                                        EditText ev = (EditText) (trView.getChildAt(1));
                                        String newFromContent = ev.getText().toString().trim();
                                            // A text area counts as changed when its trimmed text
                                            // differs from the value it was loaded with.
                                            if(fromSubmitConfigModel.mFromContent == null&& newFromContent != null
                                                    ||!fromSubmitConfigModel.mFromContent.equals(newFromContent)){
                                                temp = 1;
                                            }
                                    }

                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                if ("true".equals(extraModelSave.isTip)&&temp==1) {
                    // The dialog is built on the UI thread through runOnUiThread.
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(mContext).setTitle(null).setMessage("是否保存已填写内容？")
                                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            String action = finalSaveExtra.save;
                                            String itemId = mContext.getIntent().getStringExtra("onclickItemId");
                                            // Save runs the save action with no required-field
                                            // list.
                                            dealSave(action,null, itemId, configModel);
                                        }

                                    }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    doDefaultBack(configModel);
                                }

                            })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                } else if (temp==1){
                    //有表单变动就直接保存
                    String saveaction = extraModelSave.save;
                    String itemId = mContext.getIntent().getStringExtra("onclickItemId");
                    dealSave(saveaction,null, itemId, configModel);
                } else {
                    // 无表单变动，返回源数据
                    if (attachFiles.size() > 0) {
                        // Only the first entry of attachFiles is checked, because both branches
                        // break after it.
                        for (AttachFile item : attachFiles) {
                            if (item.uploadFileNmae != null) {
                                NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, "不放弃",
                                        "放弃", "是否放弃对本文件的修改？", new BaseDialog.PriorityListener() {
                                    @Override
                                    public void refreshPriorityUI(Object data) {
                                        // The dialog reports false for the discard choice, and
                                        // only that choice continues with the default back.
                                        boolean isback = (boolean) data;
                                        if (!isback) {
                                            doDefaultBack(configModel);
                                        }
                                    }
                                });
                                normalDialog.show();
                                break;
                            } else {
                                doDefaultBack(configModel);
                                break;
                            }
                        }
                    } else {
                        doDefaultBack(configModel);
                    }
                }
            } else {
                // 执行返回操作
                if (attachFiles.size() > 0) {
                    for (AttachFile item : attachFiles) {
                        if (item.uploadFileNmae != null) {
                            NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, "不放弃",
                                    "放弃", "是否放弃对本文件的修改？", new BaseDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI(Object data) {
                                    boolean isback = (boolean) data;
                                    if (!isback) {
                                        doDefaultBack(configModel);
                                    }
                                }
                            });
                            normalDialog.show();
                            break;
                        } else {
                            doDefaultBack(configModel);
                            break;
                        }
                    }
                } else {
                    doDefaultBack(configModel);
                }
            }
        } else {
            if (attachFiles.size() > 0) {
                for (AttachFile item : attachFiles) {
                    if (item.uploadFileNmae != null) {
                        NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, "不放弃",
                                "放弃", "是否放弃对本文件的修改？", new BaseDialog.PriorityListener() {
                            @Override
                            public void refreshPriorityUI(Object data) {
                                boolean isback = (boolean) data;
                                if (!isback) {
                                    doDefaultBack(configModel);
                                }
                            }
                        });
                        normalDialog.show();
                        break;
                    } else {
                        doDefaultBack(configModel);
                        break;
                    }
                }
            } else {
                doDefaultBack(configModel);
            }
        }
    }

    /**
     * Substitutes the form values into a save action and runs it. Unlike the toolbar path it has
     * no upload gate or confirmation; an empty result stops it.
     */
    private void dealSave(String action, String viewAction, String itemId, ConfigModel configModel) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LogUtil.d("CustomXmlListView", "+++++++CustomXmlListView的action=" + action);
        String[] strs = actionUtil.subTxtArray(action);
        for (int i = 0, length = strs.length; i < length; i++) {
            LogUtil.e("CustomXmlListView", "bottom提交数组:" + strs[i]);
        }

        String hasValue = dealButtonViewOnClick(action, strs, viewAction, itemId);
        if(StringUtil.isEmpty(hasValue)){ // 提交数据为空直接返回
            return;
        }

        if (action.contains("openRSView")) {
            actionUtil.getConfigInfo(hasValue, itemId);
        } else if ("".equals(action)) {
            ((CommonActivitySupport) mContext).toast("参数配置错误!");

        } else {
            LogUtil.d("CustomXmlListView", "2+++++++CustomXmlListView的action=" + hasValue);

            Log.e("attachFiles", hasValue);
            actionUtil.setOnclick(hasValue, itemId, null, configModel.viewData.ds_Main.url, "");
        }
    }

    /**
     * The default back runs the left top button's action, with its caption, the menus and the
     * template id.
     */
    private void doDefaultBack(ConfigModel configModel) {
        actionUtil.setOnclick(configModel.viewDesign.top.leftButton.onClick,
                configModel.viewDesign.top.leftButton.caption, configModel.viewDesign.menus, "",
                configModel.viewTemplate.id);
    }

    /**
     * Adds and uploads each "@@@"-separated file. Oversized files are listed in one toast instead
     * of being uploaded.
     */
    private void submmitPic(String path) {
        String nameStr = "";
        String[] arry = path.split("@@@");
        // Each path that is uploaded is added to attachmentALL; oversized ones are not counted.
        for (int i = 0; i < arry.length; i++) {
            final String tempPath = arry[i];
            // Each file gets an attachment item with a hidden right-hand menu that a tap shows or
            // hides.
            View view0 = LayoutInflater.from(mContext).inflate(R.layout.view_attachfile_item, null);
            final LinearLayout llRightMenu = (LinearLayout) view0.findViewById(R.id.llRightMenu);
            final TextView tvAttachFileName = (TextView) view0.findViewById(R.id.tvAttachFileName);
            final TextView tvAttachFileSize = (TextView) view0.findViewById(R.id.tvAttachFileSize);
            Button btnOpen = (Button) view0.findViewById(R.id.btnOpen);
            Button btnDelete = (Button) view0.findViewById(R.id.btnDelete);
            ImageView ivIcon = (ImageView) view0.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(downLoadFile.getMIMEType(tempPath));
            final File file = new File(tempPath);
            long size = file.length();
            // Size in whole MiB, by integer division. For example a 10.9 MiB file gives 10, which
            // passes, while an 11 MiB file gives 11 and is skipped.
            long sz2 = size / (1024 * 1024);
            if (sz2 > 10) {
                if ("".equals(nameStr)) {
                    nameStr += file.getName();
                } else {
                    nameStr += "," + file.getName();
                }
            } else {
                tvAttachFileName.setText(file.getName());
                // When no upload row has been built, a detached container is created so the item
                // still has a parent.
                if (llUploadFile == null) {
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_uploadfile, null);
                    llUploadFile = (LinearLayout) view1.findViewById(R.id.llArrachFile);
                }
                // Inserted at the path's index within this batch, so newer batches appear above
                // older items.
                llUploadFile.addView(view0, i);
                attachmentALL++;
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE, tvAttachFileSize);
                view0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = llRightMenu.getVisibility();
                        if (i == View.GONE)
                            llRightMenu.setVisibility(View.VISIBLE);
                        else
                            llRightMenu.setVisibility(View.GONE);
                    }
                });
                btnOpen.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadFile.openDonwload(tempPath);
                    }
                });
                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is allowed only once the status label shows one of the final
                        // upload results.
                        String strSize = tvAttachFileSize.getText().toString();
                        if (!"上传成功".equals(strSize) && !"上传失败".equals(strSize)
                                && !"请求服务器错误".equals(strSize) && !"网络错误,请检查您的网络".equals(strSize)
                                && !"文件写入错误".equals(strSize) && !"上传错误".equals(strSize)) {
                            ((CommonActivitySupport) mContext).toast("文件正在执行上传操作,请稍候再删除...");
                        } else {
                            // Removes this file's "time/name" from the "@@@"-joined path list and
                            // lowers attachmentALL, so the submit gate stops waiting for it.
                            if (MyApplication.filePath.contains(uploadFile.time + "/" + file.getName())) {
                                String delFile = uploadFile.time + "/" + file.getName();
                                String[] filePath = MyApplication.filePath.split("@@@");
                                String sizeStr = "";
                                for (int j = 0; j < filePath.length; j++) {
                                    if (!delFile.equals(filePath[j])) {
                                        if (sizeStr.length() == 0)
                                            sizeStr += filePath[j];
                                        else
                                            sizeStr += "@@@" + filePath[j];
                                    }
                                }
                                MyApplication.filePath = sizeStr;
                            }
                            llUploadFile.removeView(view0);
                            attachmentALL--;
                        }
                    }
                });
            }
        }
        if (!"".equals(nameStr)) {
            ((CommonActivitySupport) mContext).toast(nameStr + "该文件太大，无法上传");
        }
    }
    /**
     * Adds picked photos to the single picture grid, newest first, and uploads each one. The
     * status label of the last tile becomes tvUploadSize.
     */
    private void xcflowSubmitPic(String path) {
        String nameStr = "";
        String[] arry = path.split("@@@");
        // The counter rises once per call, however many paths the call carries.
        attachmentALL=(++attachmentALL);
        for (int i = 0; i < arry.length; i++) {
            final String tempPath = arry[i];
            this.pictureList.add(0,tempPath);
            View view0 = LayoutInflater.from(mContext).inflate(R.layout.picture_gridview_item, null);
            ImageView ivPhoto = (ImageView) view0.findViewById(R.id.iv_picture);
            tvUploadSize = (TextView) view0.findViewById(R.id.tv_picture_size);
            //加载图片
            ShowImageUtil.getInstance().showImageView(mContext, Uri.parse("file://" + tempPath), ivPhoto);
            final File file = new File(tempPath);
            long size = file.length();
            long sz2 = size / (1024 * 1024);
            if (sz2 > 10) {
                if ("".equals(nameStr)) {
                    nameStr += file.getName();
                } else {
                    nameStr += "," + file.getName();
                }
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, wmUtil.dip2px(5), wmUtil.dip2px(5));
                view0.setLayoutParams(params);
                xcflowLayout.addView(view0, i);
                // The add tile is the last child. Once the grid reaches six children, five
                // pictures plus the tile, the tile is hidden.
                if(xcflowLayout.getChildCount()==6){
                    xcflowLayout.getChildAt(xcflowLayout.getChildCount()-1).setVisibility(GONE);
                }
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE, tvUploadSize);
            }
        }
        if (!"".equals(nameStr)) {
            ((CommonActivitySupport) mContext).toast(nameStr + "该文件太大，无法上传");
        }
    }

    /**
     * Adds picked photos to the photoLayout grid named by xcFlowLayoutId and uploads each one with
     * its model, so the result broadcast can update that model.
     */
    private void xcflowSubmitPicList(String path) {
        String nameStr = "";
        String[] arry = path.split("@@@");
        attachmentALL=(++attachmentALL);
        for (int i = 0; i < arry.length; i++) {
            final String tempPath = arry[i];
            // A list is created in picMap for xcFlowLayoutId when none exists. The model is put at
            // the front before the size check.
            List<PictureModel> pictureModels=picMap.get(xcFlowLayoutId);
            if (pictureModels == null) {
                pictureModels = new ArrayList<>();
                picMap.put(xcFlowLayoutId, pictureModels);
            }
            PictureModel pictureModel=new PictureModel();
            pictureModel.imageUrl = tempPath;
            // upLoadType 6 marks a pending upload. UploadPicBroadCast replaces it with 0 on
            // success or with 1 to 5 on failure.
            pictureModel.upLoadType = 6;
            pictureModel.componentId = xcFlowLayoutId;
            pictureModel.id = getFileIndex();
            pictureModels.add(0,pictureModel);
            View view0 = LayoutInflater.from(mContext).inflate(R.layout.xcflow_item, null);
            ImageView ivPhoto = (ImageView) view0.findViewById(R.id.iv_picture);
            tvUploadSize = (TextView) view0.findViewById(R.id.tv_picture_size);
            //加载图片
            ShowImageUtil.getInstance().showImageView(mContext, Uri.parse("file://" + tempPath), ivPhoto);
            final File file = new File(tempPath);
            long size = file.length();
            long sz2 = size / (1024 * 1024);
            if (sz2 > 10) {
                if ("".equals(nameStr)) {
                    nameStr += file.getName();
                } else {
                    nameStr += "," + file.getName();
                }
            } else {
                /**
                 * 获取控件的宽
                 */
                int width = wmUtil.getWindowsWidth() / 3-35;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, wmUtil.dip2px(90));
                params.setMargins(0, 0, wmUtil.dip2px(5), wmUtil.dip2px(5));
                view0.setLayoutParams(params);
                xcFlowLayoutMap.get(xcFlowLayoutId).addView(view0, i);
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE, view0,pictureModel);
            }
        }
        if (!"".equals(nameStr)) {
            ((CommonActivitySupport) mContext).toast(nameStr + "该文件太大，无法上传");
        }
    }

    public void deletePic(String localFilePath) {
        // Uses the status of the last added tile to decide whether the upload is finished.
        String str = tvUploadSize.getText().toString();

        if ("上传成功".equals(str) || "上传失败".equals(str) || "请求服务器错误".equals(str) || "网络错误,请检查您的网络".equals(str) || "文件写入错误".equals(str) || "上传错误".equals(str)) {

            File file = new File(localFilePath);
            // Removes the picture's "time/name" entry from the path list and lowers attachmentALL.
            // A picture still uploading is left alone.
            if (MyApplication.filePath.contains(uploadFile.time + "/" + file.getName())) {
                String filePath = uploadFile.time + "/" + file.getName();
                String[] picPaths = MyApplication.filePath.split("@@@");
                String newPicPath = "";
                for (int i = 0; i < picPaths.length; i++) {
                    if (!filePath.equals(picPaths[i])) {
                        if (TextUtils.isEmpty(newPicPath)) {
                            newPicPath += picPaths[i];
                        } else {
                            newPicPath += "@@@" + picPaths[i];
                        }
                    }
                }
                MyApplication.filePath = newPicPath;
            }
            attachmentALL--;
        }
    }

    /**
     * Tells the picture viewer whether the last picture upload has finished, by checking the
     * shared status label against the final messages. It returns false when no picture has been
     * added.
     */
    public static boolean isDelete() {
        String str = "";
        if (tvUploadSize != null) {
            str = tvUploadSize.getText().toString();
        }

        return "上传成功".equals(str) || "上传失败".equals(str) || "请求服务器错误".equals(str) || "网络错误,请检查您的网络".equals(str) || "文件写入错误".equals(str) || "上传错误".equals(str);
    }

    private void hideProgress() {
        // One-shot timer. After two seconds it posts to the handler, which hides the progress bar
        // on the handler's thread, and then cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(1);
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * 选择文件上传方式
     */
    private void setUploadFileView() {
        // Offers album, camera or the file-picker screen. The window is dimmed while the popup is
        // open and restored when it closes.
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_uploadfile, null);

        LinearLayout layoutTK = (LinearLayout) view.findViewById(R.id.layoutTK);
        layoutTK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                crameUtils.album(mContext);
                popupWindow.dismiss();
            }
        });
        LinearLayout layoutPZ = (LinearLayout) view.findViewById(R.id.layoutPZ);
        layoutPZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                camera(mContext);
                popupWindow.dismiss();
            }
        });
        LinearLayout layoutWJ = (LinearLayout) view.findViewById(R.id.layoutWJ);
        layoutWJ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The file receiver is registered only when this option is chosen; its result
                // arrives as "com.uploadFile".
                IntentFilter intentFilter = new IntentFilter("com.uploadFile");
                ReceiverUtil.registerAppReceiver(mContext, uploadFileBroadCast, intentFilter);
                Intent intent = new Intent(mContext, FileUpLoadActivity.class);
                mContext.startActivity(intent);
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 仅仅只是进入相机
     *
     * @param activity
     */
    public void camera(Activity activity) {
        try {
            // Creates a target .jpg in BasicApplication.photoPath, passes it as EXTRA_OUTPUT and
            // remembers it in saveFile. Request code 2 lets the host activity recognise the
            // result.
            Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
            intent1.addCategory(Intent.CATEGORY_DEFAULT);
            //要保存的文件名
            String fileName = FileUtils.setFileName();
            //将保存的图片转换成文件保存到本地
            File file1 = new File(BasicApplication.photoPath, fileName + ".jpg");
            Uri uri = Uri.fromFile(file1);  //将file转换成uri
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            saveFile = file1;
            activity.startActivityForResult(intent1, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 背景透明度
     *
     * @param alpha
     */
    public void backgroundAlpha(float alpha) {
        // Dims the whole activity window; 1.0 restores it.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void getPhotopath() {
        if(UPLOADTYPE_PICTURE.equals(uploadType)){
            xcflowSubmitPic(saveFile.getPath());
        }else if(UPLOADTYPE_PICTURE_LIST.equals(uploadType)){
            xcflowSubmitPicList(saveFile.getPath());
        }else{
            submmitPic(saveFile.getPath());
        }
    }

    @Override
    public void getImagepath(String imagepath) {
        if(UPLOADTYPE_PICTURE.equals(uploadType)){
            xcflowSubmitPic(imagepath);
        }else if(UPLOADTYPE_PICTURE_LIST.equals(uploadType)){
            xcflowSubmitPicList(imagepath);
        }else{
            submmitPic(imagepath);
        }
    }

    /**
     * 语音
     */
    private void setXfyunSpeech() {
        // Results from a previous session are cleared, so the joined text starts fresh.
        mIatResults.clear();
        setParam();
        mIatDialog.setListener(mRecognizerDialogListener);

        if (null != mIatDialog) {
            mIatDialog.show();
        }
        ((CommonActivitySupport) mContext).toast("请开始说话");
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mIatDialog.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIatDialog.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIatDialog.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIatDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIatDialog.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIatDialog.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIatDialog.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIatDialog.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存格式和路径
        mIatDialog.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIatDialog
                .setParameter(SpeechConstant.ASR_AUDIO_PATH, mContext.getExternalFilesDir(null) + "/msc/iat.wav");
    }

    /**
     * Parses the chunk's text and its sentence number, stores it, and returns every sentence so
     * far joined in arrival order. For example sentences 1 "ab" and 2 "cd" give "abcd".
     */
    private String printResult(RecognizerResult results) {
        String text = JsonToParser.parseIatResult(results.getResultString());
        Gson gson = new Gson();
        SpeechBean mSpeechBean = gson.fromJson(results.getResultString(), SpeechBean.class);
        ArrayList<SpeechBean.WsBean> ws = (ArrayList<SpeechBean.WsBean>) mSpeechBean.getWs();
        mIatResults.put(mSpeechBean.getSn(), text);
        // 按顺序拼接已识别的句子
        StringBuilder resultBuffer = new StringBuilder();
        for (Integer key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

    /**
     * 弹出窗口选择相机或相册
     */
    private void showPopWindow() {
        // Shows the popup with the options from initPopData; "0" opens the album and "1" the
        // camera.
        PopUtil popUtil = PopUtil.getInstance(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, popBeanList);
        popUtil.show();
        popUtil.setListener(new PopUtil.OnDatePopClickListener() {
            @Override
            public void onClick(PopUtil pop, PopBean item) {
                String id = item.id;
                popUtil.dismiss();
                if ("0".equals(id)) {
                    crameUtils.album(mContext);
                } else if ("1".equals(id)) {
                    camera(mContext);
                } else if ("2".equals(id)) {
                }
            }
        });
    }

    @Override
    public void onSingleClick(View view, int position) {
        if(UPLOADTYPE_PICTURE_LIST.equals(uploadType)) {
            String key = (String) ((View)(view.getParent())).getTag();
            List<PictureModel> picList = picMap.get(key);
            if (picList == null || picList.size() == 0) {
                ((CommonActivitySupport) mContext).toast("操作错误");
                return;
            }
            Intent intent = new Intent(mContext, ShowPicActivity.class);
            intent.putExtra("curPage", position);
            intent.putExtra("deleteUrl", deleteUrl);
            intent.putExtra("isDelete", isDelete);
            intent.putExtra("pictureList", (Serializable) picList);
            mContext.startActivity(intent);
        }else if(UPLOADTYPE_PICTURE.equals(uploadType)){
            if (position == xcflowLayout.getChildCount() - 1) {
                showPopWindow();
            } else {
                Intent intent = new Intent(mContext, ShowImagActivity.class);
                intent.putExtra("curPage", position);
                intent.putStringArrayListExtra("pictureList", pictureList);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void deletePicture(int index) {
        // The same index selects both the tile and its path, because both are stored newest first.
        // The add tile is shown again in case the grid was full.
        String deleteUrl = pictureList.get(index);
        xcflowLayout.removeViewAt(index);
        pictureList.remove(index);
        View view2 = xcflowLayout.getChildAt(xcflowLayout.getChildCount() - 1);
        if (view2.getVisibility() == View.GONE) {
            view2.setVisibility(View.VISIBLE);
        }
        deletePic(deleteUrl);
    }
    @Override
    public void deletePictureXc(int index,String key) {
        List<PictureModel> picList = picMap.get(key);
        XCFlowLayout xcflowLayout = xcFlowLayoutMap.get(key);
        xcflowLayout.removeViewAt(index);
        picList.remove(index);
    }

    @Override
    public void setOnClick(TopRightButtonModel positionName) {
        // Head-bar buttons use the same substitution as headBarButtonSubmit.
        headBarButtonSubmit(positionName);
    }

    @Override
    public void changeData(String speechText) {
        // Only the tagTextarea row's TextView receives the text, and only non-empty text.
        if (tvContent != null && !TextUtils.isEmpty(speechText)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(speechText);
        }
    }

    /**
     * 其他类型附件上传
     */
    private void submmitWPSFile(String str) {
        // Uploads files returned by WPS without status labels. Their progress is reported through
        // "com.uploadWPSFile".
        String[] strings = str.split("@@@");
        // Each uploaded path adds one to attachmentALL; files skipped for size are not counted.
        String beyondLimitName = "";
        for (int i = 0; i < strings.length; i++) {
            String filePath = strings[i];
            File file = new File(filePath);
            // 超过10M的文件不上传
            double fileSize = file.length() / (1024 * 1024);
            if (fileSize > 10) {
                if ("".equals(beyondLimitName)) {
                    beyondLimitName += file.getName();
                } else {
                    beyondLimitName += "," + file.getName();
                }
            } else {
                attachmentALL++;
                uploadFile.uploadFile(file.getPath(), MyApplication.UPLOADFILE);
            }
        }
        if (!"".equals(beyondLimitName)) {
            ((CommonActivitySupport) mContext).toast(beyondLimitName + "该文件太大，无法上传");
        }
    }
    private void showProgressDialog(String message){
        // Created once and reused; the message is replaced on every show.
        if(dialog == null){
            dialog =new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
        dialog.show();
    }

    private void dismissProgressDialog(){
        // Expects the dialog to have been created by showProgressDialog or by the deferred submit.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * valueRule lists rule names separated by commas. A name that RegularExpressionUtil maps to ""
     * means non-empty, and any other mapped pattern must be found in the text. Unmapped names read
     * their settings from the same map: regularExpression (with alertMsg), maxLength, minLength or
     * contentRange. The first failure shows a toast and returns false.
     */
    private boolean checkRules(String elementText,Map<String, String> map,String hintText){
        String[] regulars = map.get("valueRule").split(",");
        for(String regular:regulars){
            String regularExpr = RegularExpressionUtil.getRegular(regular);
            if(regularExpr != null){
                if ("".equals(regularExpr)) {//非空
                    if (elementText.length() == 0) {
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "不能为空！");
                        return false;
                    }
                }else if(!TextUtils.isEmpty(regularExpr)){ //正则
                    boolean isMatchRule = Pattern.compile(regularExpr).matcher(elementText).find();
                    if (!isMatchRule) {
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "输入不合法，请重新输入！");
                        return false;
                    }
                }
            }else if(regularExpr != null || !map.containsKey(regular)){
                continue;
            }else{
                String regularExpression = map.get(regular);
                if(TextUtils.isEmpty(regularExpression)){
                    continue;
                }
                if("regularExpression".equals(regular)){
                    if (!Pattern.compile(regularExpression).matcher(elementText).find()) {
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + map.get("alertMsg"));
                        return false;
                    }
                }else if("maxLength".equals(regular)){
                    // For example maxLength "5" rejects "abcdef", which has 6 characters.
                    if(!(elementText.length() <= Integer.parseInt(regularExpression))){
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容不超过" + Integer.parseInt(regularExpression)+"个字");
                        return false;
                    }
                }else if("minLength".equals(regular)){
                    if(!(elementText.length() >= Integer.parseInt(regularExpression))){
                        ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容大于" + Integer.parseInt(regularExpression)+"个字");
                        return false;
                    }
                }else if("contentRange".equals(regular)){
                    // contentRange is "min,max" and the text must parse as an integer within it.
                    // For example "1,10" rejects "12", and "abc" fails to parse and gets the same
                    // message.
                    String[] values = regularExpression.split(",");
                    if(values.length >1){
                        int min = Integer.parseInt(values[0]);
                        int max = Integer.parseInt(values[1]);
                        try {
                            int val =Integer.parseInt(elementText);
                            if(!(val >= min && val <= max)){
                                ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容范围在" +min+"到"+max);
                                return false;
                            }
                        }catch (Exception e){
                            ((CommonActivitySupport) mContext).toast(hintText.replace(":","").replace("：","") + "处内容范围在" +min+"到"+max);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds a picture id from a 14-digit timestamp followed by (n+1)×1000 for a random n from 0
     * to 9. For example n = 4 appends "5000". The random generator is seeded with the same time.
     */
    private String getFileIndex(){
        Date date =new Date();
        SimpleDateFormat upLoadFileDate = new SimpleDateFormat("yyyyMMddHHmmss");
        Random random=new Random(date.getTime());
        int i = random.nextInt(10);
        i =(i+1)*1000;
        String dates = upLoadFileDate.format(date)+i;
        return  dates;
    }
    /**
     * Adds the existing pictures' tiles, sized like new ones at a third of the width minus 35 px,
     * in list order.
     */
    private  void setXCFlowLayout(List<PictureModel>list, final XCFlowLayout xcflowLayout){
        for (int i = 0; i < list.size(); i++) {
            PictureModel pictureModel = list.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.xcflow_pic_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.iv_picture);
            ShowImageUtil.getInstance().showImageView(mContext, pictureModel.imageUrl, img);
            int widthPadding = wmUtil.getWindowsWidth() / 3 -35;
            LinearLayout.LayoutParams lp = new LinearLayout.
                    LayoutParams(widthPadding,wmUtil.dip2px(90f));
            lp.setMargins(0, 0, wmUtil.dip2px(5f), wmUtil.dip2px(5f));
            view.setLayoutParams(lp);
            xcflowLayout.addView(view,i);
        }
    }
    public  void addIntollContentView(int index){
        llContent.addView(view,index);
    }

	/**
	 * Watches a path and turns MODIFY events into the lc_submit flag; the other events are only
	 * printed. The flag is static, so it affects the next toolbar submit of any instance.
	 */
	public static class SDCardFileObserver extends FileObserver {

		public SDCardFileObserver(String path, int mask) {
			super(path, mask);
		}

		public SDCardFileObserver(String path) {
			super(path);
		}

		@Override
		public void onEvent(int event, String path) {

			// Masking with ALL_EVENTS drops extra flag bits, so the cases match the plain event
			// codes.
			switch (event & FileObserver.ALL_EVENTS) {

				case FileObserver.ACCESS:

					System.out.println("event: 文件或目录被访问, path: " + path);

					break;

				case FileObserver.MODIFY:
					System.out.println("event: 文件或目录被修改, path: " + path);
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

		/**
		 * The constructor is private, so only this class creates the receiver.
		 */
		private UploadPicBroadCast() {
		}

		/**
		 * state 0 means success. It sends a GET to the upload URL template with the path and
		 * component id, then marks the model confirmed and copies the returned imageId. States 1
		 * to 5 store the failure code in upLoadType. Models are matched by the id created in
		 * getFileIndex.
		 */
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
					getUrl = getUrl.replace("[this.attach]", pictureModel.uploadPath);
					getUrl = getUrl.replace("[this.attachType]", pictureModel.componentId);
					new StringRequestUtil2(mContext, getUrl, new MyStringCallback() {
						@Override
						public void onResponse(String result, int arg1) {
							super.onResponse(result, arg1);
							LogUtil.i(TAG, "photolayout上传数据返回:" + result);
							PictureModel01 picture = new Gson().fromJson(result, PictureModel01.class);
							// A response whose success field is "false" shows its msg and leaves
							// the model unchanged.
							if ("false".equals(picture.success)) {
								ToastUtils.showShortToast(mContext, picture.msg);
								return;
							}
							// Only the first returned item supplies the imageId.
							PictureModel model01 = picture.data.get(0);
							for (PictureModel model : picMap.get(pictureModel.componentId)) {
								if (pictureModel.id.equals(model.id)) {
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
			// The broadcast carries either a file path, which means WPS returned the file, or an
			// upload state without a path.
			if ("com.uploadWPSFile".equals(intent.getAction())) {
				// 当前编辑的WPS附件
				AttachFile attachFile = attachFiles.get(wpsIndex);

				String filePath = intent.getStringExtra("filesPath") == null ? "" : intent.getStringExtra("filesPath");
				if ("".equals(filePath)) {

					int state = intent.getIntExtra("state", -1);
					if (state == 0) {

						dismissProgressDialog();
						// 上传成功
						((CommonActivitySupport) mContext).toast("上传成功");

						// The server name follows the "time/fileName" pattern, and the path list
						// is rebuilt from every AttachFile that has one.
						attachFile.uploadFileNmae = uploadFile.time + "/" + attachFile.fileName;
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
						// A retry re-uploads the saved local copy after undoing the failed
						// upload's count.
						NormalDialog normalDialog = new NormalDialog(mContext, R.style.Common_Dialog, null, null, "上传失败，是否重新上传？", new BaseDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI(Object obj) {
								boolean istrue = (Boolean) obj;
								if (istrue) {
									showProgressDialog("正在上传附件,请稍候...");
									// A retry re-sends the local path recorded when WPS returned
									// the file; the failed upload is no longer counted.
									attachmentALL--;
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
					// The local copy is kept either way; it is uploaded only when WPS reported a
					// save.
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
	 * 附件下载接收广播
	 */
	public class DownLoadReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The data extra is progress as a fraction of 1. The bar width is the screen width
			// times that fraction, so 0.25 on a 1080 px screen gives 270 px.
			double progress = intent.getDoubleExtra("data", 0);

			LogUtil.d("CustomXmlListView", "donwload" + progress + "%" + intent.getStringExtra("fileUrl"));
			String filePath = intent.getStringExtra("fileUrl");
			// 显示进度条
			tvProgress.setLayoutParams(new LayoutParams((int) (wmUtil.getWindowsWidth() * progress), LayoutParams.MATCH_PARENT));

			if (progress >= 1) {
				hideProgress();
				// With neither type set, the file opens in the normal viewer. When either type is
				// "4", it opens in the matching WPS view.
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

				// Unregistering and clearing the flag lets the next download register a receiver
				// again.
				mContext.unregisterReceiver(downLoadReceiveBroadCast);
				hasDownLoadReceiveBroadCast = false;

			}
		}
	}

	public class DownLoadPDFReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same progress display as the general receiver. On completion it enables the row
			// again, unregisters itself, clears its field, and opens only ".pdf" files, in
			// ScanPDFActivity.
			double progress = intent.getDoubleExtra("data", 0);

			Log.d("CustomXmlListView", "donwload" + progress + "%" + intent.getStringExtra("fileUrl"));
			String filePath = intent.getStringExtra("fileUrl");
			// 显示进度条
			tvProgress.setLayoutParams(new LayoutParams((int) (wmUtil.getWindowsWidth() * progress), LayoutParams.MATCH_PARENT));

			if (progress >= 1) {
				hideProgress();
				if (clickingView != null) {
					clickingView.setEnabled(true);
				}
				mContext.unregisterReceiver(this);
				pdfReceiveBroadCast = null;
				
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
			// Any exception thrown while handling a result is caught and ignored.
			try {
				// 获取控件标识
				String inputTag = intent.getStringExtra("inputTag");
				// A people-picker result is "names&&&ids". The value "&&&" on its own clears the
				// row's text and every stored selection.
				if (intent.hasExtra("data")) {// 拾取用户返回
					String data = intent.getStringExtra("data");
					if (peopleMapText.get(inputTag) != null) {
						if ("&&&".equals(data)) {
							peopleMapText.get(inputTag).setText("");
							peopleMapValue.clear();
						} else {
							if (peopleMapText.containsKey(inputTag)) {
								peopleMapValue.put(inputTag, data);
								peopleMapText.get(inputTag).setText(data.split("&&&")[0]);
							}
						}
					}
				} else if (intent.hasExtra("FromQRCode")) {
					// The scan result goes to whichever row the last QR tap pointed at.
					if (textView != null) {
						textView.setText(intent.getStringExtra("FromQRCode"));
					}
				} else if (intent.hasExtra("inputSelectedType")) {// 选择类型返回
					if (inputTag == null) {
						return;
					}
					String inputSelected = intent.getStringExtra("inputSelectedType");
					if (peopleMapText.get(inputTag) != null) {
						peopleMapText.get(inputTag).setText(inputSelected.split("&&&")[0]); // 显示的值是第一个部分
					}
					// A selected type is "label&&&value". The label is shown and the value stored.
					peopleMapValue.put(inputTag, inputSelected.split("&&&")[1]);
					// 指定配置下，存放的值去掉全角括号及其中的内容
					if (MyApplication.CONFIGCODE == 10035 || MyApplication.CONFIGCODE == 10033 || MyApplication.CONFIGCODE == 10023) {
						// For these codes the whole string is stored instead, with its first
						// full-width parenthesised part removed. For example "A（x）&&&v" becomes
						// "A&&&v".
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
					// A location is "shown@@@rest". The first part is shown and the whole string
					// stored.
					peopleMapText.get(inputTag).setText(location.split("@@@")[0]); // 显示的值是第一个部分
					peopleMapValue.put(inputTag, location); // 组件存放的值，是返回的所有值；
				} else if ("com.submitLC".equals(intent.getAction())) {
					// 关闭进度框并执行流程提交事件
					dialog.dismiss();
					// The deferred submit's temporary receiver unregisters itself and then runs
					// the saved action.
					mContext.unregisterReceiver(this);
					actionUtil.setOnclick(strAction_lc, itemId_lc, null, url_lc, "");
				}
			} catch (Exception e) {

			}

		}
	}
}
