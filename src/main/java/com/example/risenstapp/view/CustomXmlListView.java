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

public class CustomXmlListView<T> extends LinearLayout implements FromActivity.PhotoPath, PushFromActivity.PhotoPath,
		XCFlowLayout.OnItemClick, ShowImagActivity.PictureDeal, FromActivity.HeadBarOnClick,
		ActionUtil.ChangeActivityData, FromActivity.HeadBarBackOnClick, ShowPicActivity.PictureDealXc {

	Activity mContext;
	private static final String TAG = CustomXmlListView.class.getSimpleName();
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
	TextView textView;

	private RelativeLayout rlLogo;
	private ImageView ivLogo;
	private TextView tvLogoTitle;

	private TextView tv_longitude;
	private TextView tv_latitude;
	private TextView tv_address;
	private ScrollView scrollView;
	private TextView tvContent;
	private IndexDictionaries dictionaries;
	private ProgressDialog dialog;

	AlertDialog adVolume;
	TextView tvJsr;
	ImageView ivVolume;
	LinearLayout llUploadVoice, llUploadFile, llFootView, llPro;;
	Animation translateAnimationShow, translateAnimationHide;
	CrameUtils crameUtils;
	TextView tvProgress;
	File voiceFile;
	Map<View, File> voices;

	/**
	 * 地址拼接
	 */
	private StringBuilder areaStringBuilder;
	String province, city, district;

	String strJsrId = "";
	String attatfile = "", attatvoice = "";
	Map<String, String> layoutMap = new HashMap<>();
	ActionUtil actionUtil;
	AudioRecoderUtils mAudioRecoderUtils;
	MediaPlayer mMediaPlayer;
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
	private static TextView tvUploadSize;
	private static boolean lc_submit;
	public static String FILEPATH = "";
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
	private boolean hasDownLoadReceiveBroadCast = false;

	private String editDownloadType;// 编辑附件操作类型
	DownLoadFile downLoadFile;

	public ReceiveBroadCast receiveBroadCast;

	public DownLoadPDFReceiveBroadCast pdfReceiveBroadCast;

	/**
	 * 文件上传广播
	 */
	public uploadFileBroadCast uploadFileBroadCast;
	public uploadWPSFileBroadCast uploadWPSFileBroadCast;
	public UploadPicBroadCast uploadPicBroadCast;

	private String uploadType;
	private String downloadType;
	private String uploadUrl;
	private String deleteUrl;

	UploadFile uploadFile;

	private boolean isDelete;
	private boolean isNull;
	// 表单提交的模型
	public Map<String, FromSubmitConfigModel> mapType;

	// 填写人list
	public Map<String, String> peopleMapValue;
	public Map<String, TextView> peopleMapText;
	StringToListMap listMap;

	WindowsManagerUtil wmUtil;
	private String strAction_lc = "";
	private String itemId_lc = "", url_lc = "";

	/**********************************
	 * === 流式布局管理 ===
	 **********************************/
	private XCFlowLayout xcflowLayout;
	private Map<String, XCFlowLayout> xcFlowLayoutMap;
	private String xcFlowLayoutId = "";
	private Map<String, List<PictureModel>> picMap;
	private ArrayList<String> pictureList;
	private List<PopBean> popBeanList;
	private ImageView xfYunVoice;
	private String xfYunTag;
	private int wpsIndex;
	private View clickingView = null;

	/**
	 * 附件集合
	 */
	private ArrayList<AttachFile> attachFiles;

	private String isSpeech = "false";
	private Map<Integer, String> mIatResults = new LinkedHashMap<>();
	private String mEngineType = "cloud";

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
			EditText editText = (EditText) ((RelativeLayout) llContent.findViewWithTag(xfYunTag)).getChildAt(1);
			if (isLast) {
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

	private void initView(Context context) {
		useWPS = new UseWPS(context);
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
		context.registerReceiver(receiveBroadCast, filter);

		// 动画
		translateAnimationShow = new TranslateAnimation(0.0f, 2.0f, 1.0f, 2.0f);
		translateAnimationHide = new TranslateAnimation(1.0f, 0.0f, 1.0f, 0.0f);

		peopleMapText = new HashMap<String, TextView>();
		peopleMapValue = new HashMap<String, String>();
		mapType = new HashMap<String, FromSubmitConfigModel>();
		listMap = new StringToListMap();

		crameUtils = new CrameUtils();
		downLoadFile = new DownLoadFile(context);
		voices = new HashMap<View, File>();

		mAudioRecoderUtils = new AudioRecoderUtils(mContext);
		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
			@Override
			public void onUpdate(double db, long time) {
				// 录音中....db为声音分贝，time为录音时长
				int index = (int) ((db - 60) / 10);
				if (index < 0) {
					index = 0;
				}
				if (index > 3) {
					index = 3;
				}
				ivVolume.setBackgroundResource(vImages[index]);
			}

			@Override
			public void onStop(String filePath) {
				// 录音结束 filePath为保存路径
				voiceFile = new File(filePath);
			}
		});

		actionUtil = new ActionUtil(mContext);
		actionUtil.setChangeActivityData(this);

		wmUtil = new WindowsManagerUtil(context);

		view = LayoutInflater.from(context).inflate(R.layout.view_customxmllistview, null);
		addView(view);
		dlVolume = (View) LayoutInflater.from(context).inflate(R.layout.pop_volume, null);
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
		mContext.registerReceiver(uploadWPSFileBroadCast, uploadWPSBroadCastFilter);

		uploadPicBroadCast = new UploadPicBroadCast();
		IntentFilter filterPic = new IntentFilter();
		filterPic.addAction("com.submitReturnState");
		mContext.registerReceiver(uploadPicBroadCast, filterPic);

		dictionaries = new IndexDictionaries();

		pictureList = new ArrayList<>();
		popBeanList = new ArrayList<>();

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
		@Override
		public void onReceive(Context context, Intent intent) {
			String filesPath = intent.getStringExtra("filesPath") == null ? "" : intent.getStringExtra("filesPath");
			if ("".equals(filesPath)) {
				return;
			}
			submmitPic(filesPath);
		}
	}
}
