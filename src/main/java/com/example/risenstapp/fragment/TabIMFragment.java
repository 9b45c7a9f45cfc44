/*
 * Shows a chat-style message list built from a JSON screen config, and sends text, pictures and
 * files to the server. getFromDate fetches the list, parses it into data, refreshes the adapter
 * and schedules another load 60 seconds later. Text goes out through sendDate. Album and camera
 * results and file paths from the upload broadcast become SENDMESSAGE messages. MyHandler handles
 * each one by calling the config's send URL, then uploading the bytes on a background thread, then
 * reloading. The receivers registered in onAttach share model, data, pw and the handlers with the
 * UI code. The refresh receiver also reloads the list, and the download receiver opens a finished
 * download.
 */
package com.example.risenstapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.example.basiclibery.image.ShowImageUtil;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.CommonActivitySupport;
import com.example.risenstapp.activity.FileUpLoadActivity;
import com.example.risenstapp.config.headmenu.LongClickMenusModel;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.model.FromListData;
import com.example.risenstapp.network.DownLoadFile;
import com.example.risenstapp.network.StringRequestUtil;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.util.AnalyseJsonUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.view.XListView;
import com.google.gson.Gson;
import com.example.basiclibery.util.CrameUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import com.example.risenstapp.util.ReceiverUtil;

@SuppressLint("ValidFragment")
public class TabIMFragment extends Fragment implements OnClickListener {

	//MyHandler的消息类型
	static final int UPLOADFILESUCCESS = 1;
	/**
	 * Posted by the upload thread for any HTTP status other than 200; exceptions in that thread
	 * post nothing.
	 */
	static final int UPLOADFILEFAIL = 2;
	/**
	 * Its obj is a string of the form path&&&type: type 1 is used for pictures and 2 for files;
	 * text messages do not go through this message.
	 */
	static final int SENDMESSAGE = 3;

	XListView xListView;
	/**
	 * Null until the first reply is parsed; the adapter reports zero rows while it or its data
	 * list is null.
	 */
	FromListData data;
	/**
	 * Component 0 of the form view describes how a row's fields are read and shown; component 1
	 * holds the send URL template and the id used as its placeholder.
	 */
	ConfigModel model;
	Adapter adapter;
	EditText edtIMContent;
	/**
	 * Used only to hold the pending 60-second reload.
	 */
	Handler handler;
	/**
	 * Set in onDestroy; the queued reload checks it before fetching again.
	 */
	boolean isout = false;
	Button btnSendMsg;
	LinearLayout layoutFoot,layoutTK,layoutPZ,layoutWJ;
	CrameUtils crameUtils;
	MyHandler myhandler;
	/**
	 * Popup from the latest long click; the refresh receiver closes it if it is still showing.
	 */
	PopupWindow pw;
	View view;
	DownLoadFile dlf;
	ImageView slectfile;
	Timer timer;
	ActionUtil actionUtil;
	
	UploadBroadcastReceiver uploadBroadcastReceiver;
	DownloadBroadCastRecriver downloadBroadCastRecriver;
	FreshBroadcastReceiver freshBroadcastReceiver;

	/** Used when the system recreates this fragment; onCreateView reads the config from the arguments. */
	public TabIMFragment() {
	}

	/**
	 * Keeps the raw JSON in the arguments so an instance the system recreates with the no-argument
	 * constructor can rebuild model in onCreateView.
	 */
	public TabIMFragment(String modelJson) {
		model = new Gson().fromJson(modelJson, ConfigModel.class);
		Bundle args = new Bundle();
		args.putString("modelJson", modelJson);
		setArguments(args);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// model is null only when the no-argument constructor was used, so the saved JSON is
		// parsed here.
		if (model == null && getArguments() != null) {
			model = new Gson().fromJson(getArguments().getString("modelJson"), ConfigModel.class);
		}
		view = inflater.inflate(R.layout.fragment_tab_im, container, false);
		actionUtil = new ActionUtil(getActivity());
		xListView = (XListView) view.findViewById(R.id.xListView);
		edtIMContent = (EditText) view.findViewById(R.id.edtIMContent);
		edtIMContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input counts as empty: "  " trims to "", so the send button
				// hides and the attach icon shows again.
				if (!"".equals(s.toString().trim())) {
					if (btnSendMsg.getVisibility() == View.GONE) {
						btnSendMsg.setVisibility(View.VISIBLE);
						slectfile.setVisibility(View.GONE);
					}
				}else {
					btnSendMsg.setVisibility(View.GONE);
					slectfile.setVisibility(View.VISIBLE);
				}
				// Any edit, including clearing the box after a send, closes the attachment panel.
				layoutFoot.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btnSendMsg = (Button) view.findViewById(R.id.btnSendMsg);
		btnSendMsg.setOnClickListener(this);
		layoutFoot = (LinearLayout) view.findViewById(R.id.layoutFoot);
		layoutTK = (LinearLayout) view.findViewById(R.id.layoutTK);
		layoutTK.setOnClickListener(this);
		layoutPZ = (LinearLayout) view.findViewById(R.id.layoutPZ);
		layoutPZ.setOnClickListener(this);
		layoutWJ = (LinearLayout) view.findViewById(R.id.layoutWJ);
		layoutWJ.setOnClickListener(this);
		slectfile = (ImageView) view.findViewById(R.id.slectfile);
		slectfile.setOnClickListener(this);
		
		
		adapter = new Adapter();
		xListView.setAdapter(adapter);
		// Pull gestures are off, so the list changes only through getFromDate.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		
		handler = new Handler();
		
		myhandler = new MyHandler();
		
		crameUtils = new CrameUtils();
		dlf = new DownLoadFile(getActivity());
		
		// The first load also starts the polling chain once its reply arrives.
		getFromDate();
		return view;
	}
	/**
	 * Registers one receiver for each of the three actions com.uploadFile, com.download and
	 * com.refreshdata before calling super; onDetach unregisters all three.
	 */
	@Override
	public void onAttach(Activity activity) {
		//如何使用广播,1 初始化广播 2 将广播注册到Activity
		uploadBroadcastReceiver = new UploadBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();//设置action
		intentFilter.addAction("com.uploadFile");
		// The upload receiver sends whatever file path it is given, so on TIRAMISU and later it
		// takes broadcasts from this app only.
		ReceiverUtil.registerAppReceiver(activity, uploadBroadcastReceiver, intentFilter);
		
		downloadBroadCastRecriver = new DownloadBroadCastRecriver();
		IntentFilter intentFilter1 =new IntentFilter();
		intentFilter1.addAction("com.download");
		// The download and refresh receivers use the plain registerReceiver call, unlike the
		// upload receiver above.
		activity.registerReceiver(downloadBroadCastRecriver, intentFilter1);
		
		
		freshBroadcastReceiver = new FreshBroadcastReceiver();
		IntentFilter intentFilterflush = new IntentFilter();
		intentFilterflush.addAction("com.refreshdata");
		activity.registerReceiver(freshBroadcastReceiver, intentFilterflush);
		
		super.onAttach(activity);
	}

	/** Releases the receivers that onAttach registered. */
	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(uploadBroadcastReceiver);
		getActivity().unregisterReceiver(downloadBroadCastRecriver);
		getActivity().unregisterReceiver(freshBroadcastReceiver);
		super.onDetach();
	}
	
	public static TabIMFragment newInstance(String modelJson) {
		TabIMFragment fagment = new TabIMFragment(modelJson);
		return fagment;
	}

	/**
	 * The host activity must be a CommonActivitySupport; it turns the config data-source URL into
	 * the request URL. Creation, the polling timer, a sent text, a successful upload and the
	 * refresh broadcast all call this.
	 */
	public void getFromDate() {
		//先找出datasource对应的url
		String url = ((CommonActivitySupport)getActivity()).getHttpUrl(model.viewData.ds_Main.url);
		new StringRequestUtil(getActivity(),url , new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				LogUtil.e("- -", "- - - - - - - - - - - - - - - - - -");
				// The progress dialog is a static field on StringRequestUtil, so whichever request
				// showed it is closed here.
				if (StringRequestUtil.dialog != null) {
					StringRequestUtil.dialog.dismiss();
				}
				// The fragment left its activity before the reply came.
				if (null == getActivity())
					return;
				// On a parse failure the method returns before pollingMsgList, so polling stops
				// until another load succeeds.
				data = (FromListData) AnalyseJsonUtil.AnalyseJson(url, arg0, getActivity(),"FromListData");
				if (data == null) {
					((CommonActivitySupport)getActivity()).toast("数据读取错误");
					return;
				}
				
				adapter.notifyDataSetChanged();
				// Stacking from the bottom keeps the newest rows next to the input box.
				xListView.setStackFromBottom(true);
				xListView.setSelection(xListView.getBottom());
				pollingMsgList();
			}
		});
	}

	private void pollingMsgList() {
		// Every load ends here, so the poll already waiting is replaced rather than joined.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// The flag is read when the timer fires, so a reload already queued before
				// onDestroy runs but does not fetch.
				if (!isout) {
					getFromDate();
				}
			}
			
		}, 60000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isout = true;
	}

	/**
	 * Needs non-empty text and at least two form components; component 1 supplies the URL. For
	 * example, with sendUrl "send?c=this.content&t=this.sendMsgType" and id "content", the text
	 * "hi there" gives "send?c=hi+there&t=0", because URLEncoder turns spaces into plus signs.
	 */
	private void sendDate() {
		
		if (edtIMContent.getText().toString().trim().length() == 0) {
			((CommonActivitySupport)getActivity()).toast("不能发送空消息");
			return;
		}
		if ( model.viewDesign .body.formView.components==null) {
			
			((CommonActivitySupport)getActivity()).toast("信息配置错误");
			return;
		}else {
			if (model.viewDesign .body.formView.components.size()<2) {
				
				((CommonActivitySupport)getActivity()).toast("信息配置错误");
				return;
			}
		}
		
		// The catch cannot be reached in practice, because every Java platform must support UTF-8.
		String sendUrlContent = "";
		try {
			sendUrlContent = model.viewDesign .body.formView.components.get(1).sendUrl
					.replace("this." + model.viewDesign .body.formView.components.get(1).id,
							URLEncoder.encode(edtIMContent.getText().toString() ,"UTF-8"))
					.replace("this.sendMsgType","0");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = ((CommonActivitySupport)getActivity()).getHttpUrl(sendUrlContent);
		new StringRequestUtil(getActivity(), url, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				if (StringRequestUtil.dialog!=null) {
					
					StringRequestUtil.dialog.dismiss();
				}
				if (null == getActivity())
					return;
				// Clearing the box fires the text watcher, which hides the send button again; the
				// reload then shows the new message.
				edtIMContent.setText("");
				getFromDate();
				
			}
		},"正在发送,请稍候...");
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnSendMsg) {
			//发送信息，onClick上传服务器
			sendDate();
		}else if (view.getId() == R.id.slectfile) {
			// The attach icon only opens the panel, and typing closes it again.
			if (layoutFoot.getVisibility() == View.GONE) {
				layoutFoot.setVisibility(View.VISIBLE);
			}
			
		}else if (view.getId() == R.id.layoutTK) {
			// The album and camera helpers start activities whose results come back to
			// onActivityResult.
			crameUtils.album(this);
			
		}else if (view.getId() == R.id.layoutPZ) {
			crameUtils.camera(this);
			
		}else if (view.getId() == R.id.layoutWJ) {
			
			Intent intent = new Intent();  
			intent.setClass(getActivity(), FileUpLoadActivity.class);
			// This screen reads no result from the file activity; file paths reach the upload
			// receiver below as broadcasts.
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//4: 相册选图, 2: 拍照
		if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			// The album returns a content Uri, which is turned into a file path because the upload
			// reads the file directly.
			String imgPath = crameUtils.getPath(getActivity(), uri);
			Message msg = new Message();
			msg.what = SENDMESSAGE;
			msg.obj = imgPath+"&&&"+"1";
			myhandler.sendMessage(msg);
			return;
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// The camera result carries no data to check; the picture is at the path crameUtils
			// saved when it started the camera.
			String filesPath = crameUtils.saveFile.getAbsolutePath();
			Message msg = new Message();
			msg.what = SENDMESSAGE;
			
			
			  
			msg.obj = filesPath+"&&&"+"1";
			
			
			myhandler.sendMessage(msg);
			
		}
	}

	/**
	 * Sends the file as a multipart POST with a savePath field of /time/name and a file part. A
	 * time string T and the file a.jpg give /T/a.jpg. The file is streamed in 1 KiB chunks, and
	 * the outcome is posted to MyHandler because this thread cannot touch views.
	 */
	private void uploadfile(final String dataPath,final String time) {

		new Thread() {

			@Override
			public void run() {
				super.run();

				try {
					URL url = new URL(MyApplication.UPLOADFILE);

					File file = new File(dataPath);
					DataInputStream dis = null;

					HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
					httpUrlConnection.setDoOutput(true);
					httpUrlConnection.setDoInput(true);
					httpUrlConnection.setUseCaches(false);
					httpUrlConnection.setRequestMethod("POST");
					httpUrlConnection.setRequestProperty("connection", "Keep-Alive");
					httpUrlConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
					httpUrlConnection.setRequestProperty("Charsert", "UTF-8");
					httpUrlConnection.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + "---------7d4a6d158c9");
					httpUrlConnection.setReadTimeout(30000);
					httpUrlConnection.setConnectTimeout(30000);
					httpUrlConnection.connect();
					
					DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
					// Closing delimiter, written after the file bytes to end the multipart body.
					byte[] end_data = ("\r\n--" + "---------7d4a6d158c9" + "--\r\n").getBytes();

					 String saveName = "/"+time+"/"+file.getName();
					StringBuilder sb = new StringBuilder();
					// Each part's opening line is two dashes followed by the boundary declared in
					// the Content-Type header, as multipart requires.
					sb.append("-----------7d4a6d158c9\r\n");
					sb.append("Content-Disposition: form-data; name=\"savePath\"\r\n\r\n"+saveName+"\r\n");
					sb.append("-----------7d4a6d158c9\r\n");
					sb.append("Content-Disposition: form-data;" + "name=\"risenUpload\";filename=\"" + file.getName()
							+ "\"\r\n");
					sb.append("Content-Type:application/octet-stream\r\n\r\n");
					byte[] data = sb.toString().getBytes("UTF-8");
					dos.write(data);

					dis = new DataInputStream(new FileInputStream(file));
					try {
						int bufferSize = 1 * 1024;
						byte[] buffer = new byte[bufferSize];
						int length = -1;
						long total = 0;
						double fileSizeMax = file.length();
						long startTime = Calendar.getInstance().getTimeInMillis();
						long beforTime = startTime;
						// Copies until read returns -1, so a zero-length file sends only the
						// headers and delimiters.
						while ((length = dis.read(buffer)) != -1) {
							dos.write(buffer, 0, length);
							total += length;
							double per = total / fileSizeMax;
						
							DecimalFormat df = new DecimalFormat("###.00");
						
							per = Float.parseFloat(df.format(per));
						
							long nowtime = Calendar.getInstance().getTimeInMillis();
						

						}
						// The CRLF ends the file part before the closing delimiter.
						dos.write("\r\n".getBytes());
						dos.write(end_data);
						dos.flush();
					} finally {
						dis.close();
						dos.close();
					}

					// Only 200 counts as success; 404, 500 and every other code post
					// UPLOADFILEFAIL.
					if (httpUrlConnection.getResponseCode() == 500) {
						Message msg = new Message();
						msg.what = UPLOADFILEFAIL;
						myhandler.sendMessage(msg);
					} else if (httpUrlConnection.getResponseCode() == 404) {
						Message msg = new Message();
						msg.what = UPLOADFILEFAIL;
						myhandler.sendMessage(msg);
					} else if (httpUrlConnection.getResponseCode() == 200) {
						Message msg = new Message();
						msg.what = UPLOADFILESUCCESS;
						myhandler.sendMessage(msg);
					} else if (httpUrlConnection.getErrorStream() != null) {
						Message msg = new Message();
						msg.what = UPLOADFILEFAIL;
						myhandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = UPLOADFILEFAIL;
						myhandler.sendMessage(msg);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	
	
	/**
	 * Created in onCreateView without a Looper, so it runs on that thread and may update views for
	 * the upload thread.
	 */
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Hides the attachment panel, closes the dialog left open by the send request and
			// reloads the list.
			case UPLOADFILESUCCESS: 
				layoutFoot.setVisibility(View.GONE);
				//上传成功以后刷新数据
				if (StringRequestUtil.dialog !=null) {
					StringRequestUtil.dialog.dismiss();
				}
				getFromDate();
				
				break;
			case UPLOADFILEFAIL:
				
				Toast.makeText(getActivity(), "上传失败",Toast.LENGTH_LONG).show();
				
				break;
				
			// Builds a time stamp of year, month, day, hour, minute and second, padding each part
			// after the year to two digits: minute 7 becomes 07. Time.month counts from 0, so
			// January gives 00.
			case SENDMESSAGE:
				Time time = new Time();
				time.setToNow();
				String year = String.valueOf(time.year);
				String month = String.valueOf(time.month);
				String date = String.valueOf(time.monthDay);
				String hour = String.valueOf(time.hour);
				String minute = String.valueOf(time.minute);
				String second = String.valueOf(time.second);
				String times ="";
				month = month.length() < 2? "0"+ month:month;
				date = date.length() < 2? "0"+ date:date;
				hour = hour.length() < 2? "0"+ hour:hour;
				minute = minute.length() < 2? "0"+ minute:minute;
				second = second.length() < 2? "0"+ second:second;
				times = year +month + date + hour+minute + second;
				
				String sendUrlContent = "";
				try {
					// Splits obj on &&&: part 0 is the path and part 1 the type. The message text
					// is the time stamp plus the last path segment with its slash. For stamp T and
					// /dir/a.jpg that is T/a.jpg, encoded as T%2Fa.jpg, the same location the
					// upload's savePath gives.
					sendUrlContent = model.viewDesign .
							body.formView.components.get(1).sendUrl
							.replace("this." + model.viewDesign .body.formView.components.get(1).id,
									URLEncoder.encode(times +msg.obj.toString().split("&&&")[0].substring(
											msg.obj.toString().split("&&&")[0].lastIndexOf("/")) ,"UTF-8"))
							.replace("this.sendMsgType",msg.obj.toString().split("&&&")[1]);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				final String path =msg.obj.toString().split("&&&")[0];
				final String savePath = times;
				
				String url = ((CommonActivitySupport)getActivity()).getHttpUrl(sendUrlContent);
				LogUtil.e("sendfileurl", url);
				// The upload starts only after the send URL gets a reply, using the same time
				// stamp so both requests name the same folder.
				new StringRequestUtil(getActivity(), url, new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						
						uploadfile(path,savePath);
					}
				});
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * Each row of data.data is a map from field names to strings. The form component's settings
	 * say which keys to read, and each getView inflates a new layout chosen by the row's kind.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}else if (data.data == null) {
				
				return 0 ;
			}
			return data.data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final Map<String, String > item = data.data.get(position);
			
			
			String imType ="";
			if (item.containsKey(StringUtil.
					getString(model.viewDesign .body.formView.components.get(0).imType.replace("[", "").replace("]", "").replace("ds.", "")))) {
				imType = item.get(StringUtil.
						getString(model.viewDesign .body.formView.components.get(0).imType.replace("[", "").replace("]", "").replace("ds.", "")));
			}else {
				imType = model.viewDesign .body.formView.components.get(0).imType;
			}
			
			
			String fileType = item.get(model.viewDesign .body.formView.components.get(0).fileType.replace("[", "").replace("]", "").replace("ds.", ""));
			
			//我的对话框区分文字，图片,文件的多种情况
			if (imType.contains("1")) {
				
				// contains("1") picks the layouts named other for any value that holds a 1, and
				// the my layouts otherwise. fileType 0, 1 or 2 picks the text, picture or file
				// layout. Any other fileType inflates nothing, so convertView keeps what the list
				// passed in.
				if ("0".equals(fileType)) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_othermsg, null);
				}else if ("1".equals(fileType)) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_otherpic, null);
				}else if ("2".equals(fileType)) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_otherfile, null);
				}
				
			}else {
				if ("0".equals(fileType)) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_mymsg, null);
				}else if ("1".equals(fileType)) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_mypic, null);
				}else if ("2".equals(fileType)) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_myfile, null);
				}
			}

			TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			
			TextView tvMsgContext = (TextView) convertView.findViewById(R.id.tvMsgContext);			
			TextView tvIsRead = (TextView) convertView.findViewById(R.id.tvIsRead);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tvtime);
			TextView tvFileName = (TextView) convertView.findViewById(R.id.namefile);
			ImageView imgFile = (ImageView) convertView.findViewById(R.id.imgfile);
			ImageView imgContext = (ImageView) convertView.findViewById(R.id.imgContext);

			
			
				// The time field's setting uses "this.name", so only that prefix is removed to get
				// the key.
				tvTime.setText(item.get(model.viewDesign .body.formView.components.get(0).topLable.replace("this.", "")));
				
				// Same rule as imType: the row value if the key exists, else the stripped setting
				// text.
				String temString = model.viewDesign .body.formView.components.get(0).userName.replace("[", "").replace("]", "").replace("ds.", "");
				if (item.containsKey(temString)) {
					tvUserName.setText(item.get(temString));	
				}else {
					tvUserName.setText(temString);	
				}
				//长按操作数据item
				
				final List<LongClickMenusModel.Items> items = model.viewDesign .menus.longClickMenus.items;
				if (items != null && items.size() > 0) {
					final String itemId = item.get(StringUtil.getConfigKey(model.viewDesign .body.formView.components.get(0).itemId));			
					OnLongClickListener onLongClickListener = new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							
							// A new popup is built on every long click and stored in pw, so the
							// refresh receiver can close only the latest one.
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_dialog, null);
							pw = new PopupWindow(view);
							pw.setWidth(LayoutParams.MATCH_PARENT);
							pw.setHeight(LayoutParams.WRAP_CONTENT);
							pw.setFocusable(true);	
							pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							
							LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialoglayout);
							for (int i = 0; i < items.size(); i++) {
								Button btn = new Button(getActivity());
								LayoutParams layoutParams =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								// The 1-pixel top margin lets the popup background show as a thin
								// line between buttons; the cancel button gets 5 pixels.
								layoutParams.setMargins(0, 1, 0, 0);
								btn.setLayoutParams(layoutParams);
								btn.setText(items.get(i).caption);
								btn.setBackgroundColor(Color.parseColor("#ffffff"));
								final int index = i;
								btn.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {								
								
										//用当前条目的itemId替换onClick中的[this.itemId]
									
										String onClick = items.get(index).onClick;
										// For example, an onClick of "del?id=[this.itemId]" with
										// itemId 42 becomes "del?id=42" before ActionUtil runs it.
										actionUtil.setOnclick(onClick.replace("[this." +"itemId"+"]", itemId), null,null,null,null);
										
									}
								});
								
								linearLayout.addView(btn);
								
							}
							
							Button btn = new Button(getActivity());
							LayoutParams layoutParams =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							layoutParams.setMargins(0, 5, 0, 0);
							btn.setLayoutParams(layoutParams);
							btn.setText("取消");
							
							btn.setBackgroundColor(Color.parseColor("#ffffff"));
							
							btn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {								
									pw.dismiss();									
								}
							});
							
							linearLayout.addView(btn);
							// Anchored to the fragment's root view, so the menu sits along the
							// bottom of the screen.
							pw.showAtLocation(TabIMFragment.this.view, Gravity.BOTTOM, 0, 0);
							 
							
							
							// Returning true consumes the long click, so no plain click fires
							// after it.
							return true;
						}
					};
					
					
					if (!imType.contains("1")) {
						if ("0".equals(fileType)) {
							tvMsgContext.setOnLongClickListener(onLongClickListener);
						}else if ("1".equals(fileType)) {
							imgContext.setOnLongClickListener(onLongClickListener);
						}else if ("2".equals(fileType)) {
							imgFile.setOnLongClickListener(onLongClickListener);
						}
					}
				
				}
				
				//判断是信息的类型
				if ("0".equals(fileType)) {
					
					// Text rows use the same key-or-literal rule to fill the message text.
					String value = model.viewDesign .body.formView.components.get(0).value.
							replace("[", "").replace("]", "").replace("ds.", "");
					//文字
					if (item.containsKey(value)) {						
						tvMsgContext.setText(item.get(value));
					}else {
						tvMsgContext.setText(value);
					}
				}else if ("1".equals(fileType)) {
					//图片
					
					String state = item.get(model.viewDesign .body.formView.components.get(0).state.replace("[", "").replace("]", "").replace("ds.",""));
					// For picture rows, state 0 loads the image from the row's URL, and a tap
					// downloads it using the row's name and size. State 1 shows a fixed icon, and
					// any other state shows a default image.
					final String fileUrl = model.viewDesign .body.formView.components.get(0).fileUrl.replace("[", "").replace("]", "").replace("ds.", "");					
					final String fileName = model.viewDesign .body.formView.components.get(0).value.replace("[", "").replace("]", "").replace("ds.", "");
					final String url = item.get(fileUrl);
					final String filename = item.get(fileName);
					final String filesize = item.get(model.viewDesign .body.formView.components.get(0).fileSize.replace("[", "").replace("]", "").replace("ds.", ""));
					
					if ("0".equals(state)) {
		
						ShowImageUtil.getInstance().showImageView(TabIMFragment.this, item.get(fileUrl), imgContext);
						
						imgContext.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								dlf.donwloadFile(url, filename, filesize);
							}
						});	
					}else if ("1".equals(state)) {
						imgContext.setBackgroundResource(R.mipmap.icon_yjs);
					}else {
						imgContext.setBackgroundResource(R.mipmap.morentupian);
					}
					
				}else if ("2".equals(fileType)) {
					//文件
					
					String state = item.get(model.viewDesign .body.formView.components.get(0).state.replace("[", "").replace("]", "").replace("ds.", ""));
					String fileName = model.viewDesign .body.formView.components.get(0).value.replace("[", "").replace("]", "").replace("ds.", "");				
					String fileUrl = model.viewDesign .body.formView.components.get(0).fileUrl.replace("[", "").replace("]", "").replace("ds.", "");
					// File rows read their name, URL and size through the configured keys; the
					// URL, name and size are captured for the download tap.
					final String fileSize = item.get(model.viewDesign .body.formView.components.get(0).fileSize.replace("[", "").replace("]", "").replace("ds.", ""));
					final String url = item.get(fileUrl);
					final String filename = item.get(fileName);
				
					
					
					// Only state 0 shows the name and allows downloading. State 1 shows an
					// uploading notice, and any other state, including a missing one, shows a
					// failure notice.
					if ("0".equals(state)) {
						tvFileName.setText(item.get(fileName));
						imgFile.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								
								dlf.donwloadFile(url, filename, fileSize);
							}
						});	
						
					}else if ("1".equals(state)) {
						tvFileName.setText("文件上传中，请稍后......");
					}else {
						tvFileName.setText("文件上传失败！");
					}
					
					
				}
				
				String Labelfiled = StringUtil.getString(model.viewDesign .body.formView.components.get(0).lable).replace("[", "").replace("]", "").replace("ds.", "");
				
				if (item.containsKey(Labelfiled)&tvIsRead != null) {
				
					String content = item.get(Labelfiled);
					
					// An empty label or the all-read text is shown in grey and is not clickable.
					// Any other label is shown in blue and opens the configured action.
					if (("".equals(content.trim())|("全部已读".equals(content.trim())))) {
						tvIsRead.setText("全部已读");
						tvIsRead.setTextColor(Color.parseColor("#b2b2b2"));
					}else {
						tvIsRead.setText(content);
						tvIsRead.setTextColor(Color.parseColor("#38adff"));
					
						tvIsRead.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// The row must hold the itemId key or a toast reports a config
								// error. The action is the row's value for the onClick key when
								// the row has that key, otherwise the key text itself.
								String onclick = StringUtil.getConfigKey(model.viewDesign .body.formView.components.get(0).onClick);
								String itemId = StringUtil.getConfigKey(model.viewDesign .body.formView.components.get(0).itemId);
								if (item.containsKey(itemId)) {
									if (item.containsKey(onclick)) {
										actionUtil.getConfigInfo(item.get(onclick), item.get(itemId));
									}else {
										
										actionUtil.getConfigInfo(onclick, item.get(itemId));										
									}
								}else {
									Toast.makeText(getActivity(), "onClick或者items配置错误", 0).show();
								}
								
							}
						});
					}
				}else if (tvIsRead != null) {
					// Rows without the label key hide the read-status view when the layout has
					// one.
					tvIsRead.setVisibility(View.GONE);
				}
			
				
			return convertView;
		}
	}
	
	
	
	class DownloadBroadCastRecriver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is read as a fraction, not a percentage: 0.5 means half done. It defaults
			// to 0, so a broadcast without it never opens anything.
			double data = intent.getDoubleExtra("data", 0);
			LogUtil.d("donwload", ""+data+"%"+intent.getStringExtra("fileUrl"));
			if (data >= 1) {
				// Opens the file once the fraction reaches 1.
				dlf.openDonwload(intent.getStringExtra("fileUrl"));
			}
		}
	}
	
	class UploadBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Tags the path as type 2 (file) and sends it through the same SENDMESSAGE path as
			// pictures. A missing extra becomes the string null&&&2.
			String filesPath = intent.getStringExtra("filesPath");
			Message msg = new Message();
			msg.what = SENDMESSAGE;
			 
			msg.obj = filesPath+"&&&"+"2";
			
			myhandler.sendMessage(msg);
			
		}
		
	}
	
	class FreshBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes any open long-click menu before the reload, so it does not stay on screen
			// while the list reloads.
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
			getFromDate();
			
		}
	}
	
	
}
