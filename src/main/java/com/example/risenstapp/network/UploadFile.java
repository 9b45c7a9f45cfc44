/*
 * Uploads a local file to a server as a two-part multipart/form-data POST on a background thread,
 * then reports progress and the outcome back to the UI. Each of the four uploadFile overloads runs
 * the same pipeline. When MyApplication.CONFIGCODE is 10001 it re-encodes an image as a half-size
 * PNG, then streams a form header and the file bytes, then maps the HTTP status to a result code.
 * The overloads differ only in where results go: a TextView through MyHandler, a
 * FileFragmentAdapter directly, a broadcast through UploadHandler, or a picture View plus
 * PictureModel through PicHandler. On status 200 every overload appends the stored path to the
 * shared MyApplication path strings, which the constructor clears, so one instance collects one
 * batch under a single time folder.
 */
package com.example.risenstapp.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.ReportEvaluationActivity;
import com.example.risenstapp.adapter.FileFragmentAdapter;
import com.example.risenstapp.model.PictureModel;
import com.example.risenstapp.view.CustomXmlListView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Holds the shared folder name and three handlers. Each handler is created in the constructor with
 * no explicit Looper, so it binds to the constructing thread's Looper and fails on a thread
 * without one. Its handleMessage code touches views, so build this object on the main thread.
 */
public class UploadFile {
	
	/**
	 * Takes progress and result codes from the TextView overload and writes status text into that
	 * TextView on the handler's thread.
	 */
	MyHandler mHandler;
	/**
	 * Takes progress and result codes from the two-argument overload and turns each one into a
	 * com.uploadWPSFile broadcast.
	 */
	UploadHandler uploadHandler;
	/**
	 * Takes messages from the View/PictureModel overload; each one carries the model in its data
	 * bundle and the tile view in obj.
	 */
	PicHandler mPicHandler;
	/**
	 * Used only by the handlers, to send broadcasts.
	 */
	Context mContext;
	/**
	 * Folder segment placed in every savePath field and every stored path. It is set once in the
	 * constructor, so all uploads through one instance share it.
	 */
	public String time = "";
	private static final String TAG = UploadFile.class.getSimpleName();

	public UploadFile(Context context){
		this.mHandler = new MyHandler();
		this.uploadHandler = new UploadHandler();
		mPicHandler = new PicHandler();
		this.mContext = context;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");  
		Date curDate =  new Date(System.currentTimeMillis());
		// nextInt(10)+1 yields a value from 1 to 10 inclusive.
		Random rand = new Random(curDate.getTime());
		int random = rand.nextInt(10)+1;
		// The 14-digit timestamp gets random*1000 appended as text, so the suffix runs from 1000
		// to 10000. For example, random 3 appends "3000" for an 18-digit name, and random 10 gives
		// 19 digits.
		time = formatter.format(curDate) + random*1000;
		// Clearing the three shared path strings starts a new batch, so building another instance
		// discards paths gathered by an earlier one.
		MyApplication.filePath = "";
		MyApplication.voicePath = "";
		MyApplication.onePicPath = "";
	}

	/**
	 * Returns at once and uploads on a new thread. Progress (what 200, percent in arg1) and one
	 * final code reach MyHandler with tv as obj. The final code is 0 for success, 1 for any
	 * exception, 2 for status 500, 3 for 404, 4 for another status with an error body and 5 for
	 * another status without one. tv may be null; the upload still runs, and MyHandler then acts
	 * only on success.
	 */
	public void uploadFile(final String fileName,final String urlStr,final TextView tv) {  
		  
		// 异步线程上传文件   
		new Thread() {  
			
			public void run() {
				OutputStream ouputStream = null; 
				DataInputStream in = null;
				try {     
				  LogUtil.i("time", time);
				  URL url = new URL(urlStr);
				  File file = null;
	                //配置码为10001时先处理图片
	                if (MyApplication.CONFIGCODE == 10001){
	                	//如果文件类型为图片，则压缩为png格式
		                if (fileName.contains(".jpg")||fileName.contains(".png")){
		                	// The temp copy is named after the source file, so two images get
		                	// two copies and two server paths. The name keeps .jpg or .png from
		                	// the source, but the bytes written below are always PNG.
		                	file = new File(Environment.getExternalStorageDirectory(), "newpic_" + new File(fileName).getName());
		                	// Removes any copy left by an earlier upload of a file with the same
		                	// name before writing the new PNG.
		                	if (file.exists()){
								file.delete();
							}
		                	BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;   //图片长宽方向缩小倍数 
		                 	// With inSampleSize 2 the decoded bitmap is half as wide and half as
		                 	// high, so a 4000x3000 photo becomes 2000x1500. If the source cannot
		                 	// be decoded, decodeFile returns null and the compress call throws,
		                 	// which the catch reports as code 1.
		                 	Bitmap  bmp = BitmapFactory.decodeFile(fileName, options);
		                 	FileOutputStream os = new FileOutputStream(file);
		                 	try {
		                 	// PNG is lossless, so quality 100 is ignored. A false return from
		                 	// compress becomes an IOException, so nothing is sent and code 1 is
		                 	// reported.
		                 	if(bmp.compress(Bitmap.CompressFormat.PNG, 100, os)){
		                 		os.flush();os.close();
		                 	} else {
		                 		throw new IOException("PNG compression failed");
		                 	}
		                 	} finally {
		                 		os.close();
		                 	}
		                } else {
		                	file = new File(fileName); 
		                }
	                } else {
	                	file = new File(fileName); 
	                }

				  LogUtil.i("url", urlStr);
				  LogUtil.d("targetFile", file.length() + "");
				  
				  
				  // All request settings and headers must be in place before connect(); the
				  // connection is used for a single streamed POST with caching off.
				  HttpURLConnection conn = (HttpURLConnection) url.openConnection();   
				  conn.setRequestMethod("POST");   
				  conn.setDoOutput(true);   
				  conn.setDoInput(true);   
				  conn.setUseCaches(false);   
				  conn.setRequestProperty("connection", "Keep-Alive");   
				  conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)"); 
				  // For CONFIGCODE 10066 a client-specific User-Agent value is set after the
				  // browser-style one.
				  if (MyApplication.CONFIGCODE == 10066){
					  conn.setRequestProperty("User-Agent", "appvendor-clientoa"); 
				  }
				  conn.getRequestProperty("user-agent");  
				  conn.getRequestProperty("User-Agent");  
				  conn.setRequestProperty("Charsert", "UTF-8");   
				  // This boundary must match the one written into the body below. Body delimiters
				  // prefix it with "--", and the closing line also adds "--" after it.
				  conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="        + "---------7d4a6d158c9");
				  conn.setReadTimeout(30000);     
				  // Both the connect and the read timeout are 30 seconds; exceeding either throws,
				  // which ends in code 1.
				  conn.setConnectTimeout(30000);     
				  conn.connect();     
				      
				  ouputStream = new DataOutputStream(conn.getOutputStream());        
				  // Closing delimiter of the form, written only after the file bytes.
				  byte[] end_data = ("--" + "---------7d4a6d158c9" + "--\r\n").getBytes();// 定义最后数据分隔线   
				  StringBuilder urldata = new StringBuilder();   
				  // Two parts are sent: savePath, set to "/" + time + "/" + file name, and the
				  // file itself under the field risenUpload. With CONFIGCODE 10001 and an image,
				  // the name is the source name with "newpic_" in front.
				  urldata.append("--").append("---------7d4a6d158c9").append("\r\n")   
				  .append("Content-Disposition: form-data; name=\"savePath\"").append("\r\n")
				  .append("\r\n").append("/"+time+"/"+file.getName()).append("\r\n")
				  .append("--").append("---------7d4a6d158c9").append("\r\n")   
				  .append("Content-Disposition: form-data;name=\"risenUpload\";filename=\"" + file.getName() + "\"\r\n")   
				  .append("Content-Type:application/octet-stream\r\n\r\n");
				  LogUtil.i("urldata", urldata.toString());	  
				  // The form header is encoded as UTF-8, so a non-ASCII file name reaches the
				  // server as UTF-8 bytes.
				  byte[] urldataByte = urldata.toString().getBytes("UTF-8");     
				  ouputStream.write(urldataByte);
				      
				  in = new DataInputStream(new FileInputStream(file));     
				  int bytes = 0;     
				  byte[] bufferOut = new byte[1024];   
				  double total = 0;   
				  // count is the size of the file actually sent. In the PNG case that is the
				  // converted copy, not the source.
				  double count = file.length();   
				  Long oldTime = Calendar.getInstance().getTimeInMillis() ; //以毫秒为单位。  
				  // Copies the file in 1024-byte chunks. For an empty file read returns -1 at
				  // once, so the loop body never runs, no progress is sent and count is never
				  // divided by.
				  while ((bytes = in.read(bufferOut)) != -1) {     
					  ouputStream.write(bufferOut, 0, bytes);  
					  total += bytes;   
					  // Rounds the fraction to two decimals through a Locale.US format, so the
					  // decimal mark is always a dot that parseFloat accepts. For 1024 of 3000
					  // bytes, 0.3413 formats as ".34" and becomes 34 percent.
					  DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));       
					  double value = Float.parseFloat(df.format(total/count));  
					  final Long newTime = Calendar.getInstance().getTimeInMillis();  
					  // A progress message goes out only when more than 2000 ms have passed since
					  // the last one or when the percent reaches 100. The last chunk of an
					  // unchanged file gives 100, so progress ends with a 100 message.
					  if(newTime - oldTime <= 2000 && (int)(value*100)<100){    
					      
					  }else{    
					      // obtainMessage takes a pooled Message already targeted at mHandler.
					      Message msg = mHandler.obtainMessage();  
					      msg.obj = tv;  
					      msg.what = 200;  
					      msg.arg1 = (int)(value*100);  
					      mHandler.sendMessage(msg);  
					      oldTime = newTime;     
					  }   
				  }
				      
				  // The CRLF ends the file part, end_data then closes the form, and the flush
				  // pushes the whole body out before the response is read.
				  ouputStream.write("\r\n".getBytes());
				  in.close();     
				  ouputStream.write(end_data);     
				  ouputStream.flush();     
				        
				  // Asking for the header fields waits for the server's reply, so the status
				  // checks below see the finished request. The headers are only printed to
				  // standard output.
				  Map<String, List<String>> map = conn.getHeaderFields();
				  //遍历所有的响应头字段  
				  for (Map.Entry<String, List<String>> entry : map.entrySet()) {   
					  System.out.println(entry.getKey() + " = " + entry.getValue()); 
				  }
				  LogUtil.e(TAG, "上传文件返回值:"+conn.getResponseCode()+"");
				  // Maps status to result code: 500 to 2, 404 to 3 and 200 to 0. Any other status
				  // gives 4 when an error body exists and 5 when it does not.
				  if (conn.getResponseCode()==500){
					  Message msg = new Message();
					  msg.what = 2;
					  msg.obj = tv;
					  mHandler.sendMessage(msg);
				  }else if (conn.getResponseCode()==404){
					  Message msg = new Message();
					  msg.what = 3;
					  msg.obj = tv;
					  mHandler.sendMessage(msg);
				  }else if (conn.getResponseCode()==200){
					  // The read-and-append on the shared path strings and counters holds a lock
					  // on the class, so two uploads of this overload finishing together do not
					  // drop an entry.
					  synchronized (UploadFile.class) {
					  // A name containing ".mp3" counts as voice; every other file, images
					  // included, goes to filePath. For example, after a.png then b.png, filePath
					  // reads time/a.png@@@time/b.png.
					  if(file.getName().contains(".mp3")){
						  if("".equals(MyApplication.voicePath)){
							  MyApplication.voicePath += time+"/"+file.getName();
						  } else {
							  MyApplication.voicePath += "@@@"+time+"/"+file.getName();
						}
					 } else { 
						// The two attachment counters rise only when a TextView was passed in.
						if (tv!=null){
							CustomXmlListView.attachment++;
							ReportEvaluationActivity.attachment++;
						}
						if("".equals(MyApplication.filePath)){
							MyApplication.filePath += time+"/"+file.getName();
						} else {
							MyApplication.filePath += "@@@"+time+"/"+file.getName();
						}
						// onePicPath keeps only the most recent non-voice path, replacing the
						// previous one.
						MyApplication.onePicPath = time+"/"+file.getName();
					 }
					  }
					 LogUtil.e("filePath", MyApplication.filePath);
					 LogUtil.e("voicePath", MyApplication.voicePath);
					 LogUtil.e("onePicPath", MyApplication.onePicPath);
					 // The success message is sent after the paths are stored, so whoever reacts
					 // to the resulting broadcast sees the updated strings.
					 Message msg = new Message();
					 msg.what = 0;
					 msg.obj = tv;
					 mHandler.sendMessage(msg);
				 }else{
					 if(conn.getErrorStream()!=null){
						 Message msg = new Message();
						 msg.what = 4;
						 msg.obj = tv;
						 mHandler.sendMessage(msg);
					 }else{
						 Message msg = new Message();
						 msg.what = 5;
						 msg.obj = tv;
						 mHandler.sendMessage(msg);
					 }
				 }    
			} catch (Exception e) {     
				// Any failure, whether decoding, file access, connecting or timing out, lands here
				// and reports code 1.
				LogUtil.i("uploadFile", e.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = tv;
				mHandler.sendMessage(msg);
			}finally{
				// The input and output streams are closed here after both success and failure.
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(ouputStream!=null){
					 try {
						 ouputStream.close();
					     } catch (IOException e) {
						       e.printStackTrace();
					 }
				}
			}
		}  
} .start();    
	}  
	   
	//上传文件，进度与结果通过适配器刷新
    public void uploadFile(final String fileName,final String urlStr,final FileFragmentAdapter adapter,
			final Map<String, Object> map) {  
		  
		// 异步线程上传文件   
		new Thread() {  
			
			// Same upload as the TextView overload, but results go straight to
			// adapter.notifyRefreshByMap with map as the row key. Progress steps send "0", status
			// 200 sends "1" with "/time/name", and every failure, exceptions included, sends "2".
			// These calls run on the worker thread, not through a handler.
			public void run() {
				        
				OutputStream ouputStream = null;
				DataInputStream in = null;
				try {     
					LogUtil.i("time", time);
					URL url = new URL(urlStr);
					File file = null;
					//配置码为10001时先处理图片
	                if (MyApplication.CONFIGCODE == 10001){
	                	//如果文件类型为图片，则压缩为png格式
		                if (fileName.contains(".jpg")||fileName.contains(".png")){
		                	// The PNG copy is written to the external storage root under the
		                	// source name with "newpic_" in front.
		                	file = new File(Environment.getExternalStorageDirectory(), "newpic_" + new File(fileName).getName());
		                	if (file.exists()){
								file.delete();
							}
		                	BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;   //图片长宽方向缩小倍数 
		                 	Bitmap  bmp = BitmapFactory.decodeFile(fileName, options);
		                 	FileOutputStream os = new FileOutputStream(file);
		                 	try {
		                 	if(bmp.compress(Bitmap.CompressFormat.PNG, 100, os)){
		                 		os.flush();os.close();
		                 	} else {
		                 		throw new IOException("PNG compression failed");
		                 	}
		                 	} finally {
		                 		os.close();
		                 	}
		                } else {
		                	file = new File(fileName); 
		                }
	                } else {
	                	file = new File(fileName); 
	                }
					
					LogUtil.i("url", urlStr);
					LogUtil.d("targetFile", file.length() + "");
					
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();     
					conn.setDoOutput(true);   
					conn.setDoInput(true);   
					conn.setUseCaches(false);   
					conn.setRequestMethod("POST");   
					conn.setRequestProperty("connection", "Keep-Alive");   
					conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");  
					conn.setRequestProperty("Charsert", "UTF-8");   
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="        + "---------7d4a6d158c9");    
		      
					conn.setReadTimeout(30000);     
					conn.setConnectTimeout(30000);     
					conn.connect();     
					      
					ouputStream = new DataOutputStream(conn.getOutputStream());        
					byte[] end_data = ("--" + "---------7d4a6d158c9" + "--\r\n").getBytes();// 定义最后数据分隔线        
					StringBuilder urldata = new StringBuilder();    
					urldata.append("--").append("---------7d4a6d158c9").append("\r\n")    
					.append("Content-Disposition: form-data; name=\"savePath\"").append("\r\n")
					.append("\r\n").append("/"+time+"/"+file.getName()).append("\r\n")
					.append("--").append("---------7d4a6d158c9").append("\r\n")    
					.append("Content-Disposition: form-data;name=\"risenUpload\";filename=\"" + file.getName() + "\"\r\n")    
					.append("Content-Type:application/octet-stream\r\n\r\n");
					LogUtil.i("urldata", urldata.toString());	       
					byte[] urldataByte = urldata.toString().getBytes("UTF-8");     
					ouputStream.write(urldataByte);
					      
					in = new DataInputStream(new FileInputStream(file));     
					int bytes = 0;     
					byte[] bufferOut = new byte[1024];     
					double total = 0;   
					double count = file.length();   
					Long oldTime = Calendar.getInstance().getTimeInMillis() ; //以毫秒为单位。  
					while ((bytes = in.read(bufferOut)) != -1) {     
						ouputStream.write(bufferOut, 0, bytes);     
						total += bytes;   
						DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));       
						double value = Float.parseFloat(df.format(total/count));  
						final Long newTime = Calendar.getInstance().getTimeInMillis();  
						if(newTime - oldTime <= 2000 && (int)(value*100)<100){    
				        	  
						}else{       
							// Progress calls carry no percent, only the "0" state. They come at
							// most once per 2000 ms, plus once when the percent reaches 100.
							adapter.notifyRefreshByMap(map, "0",null);
							oldTime = newTime;     
						}   
				     }
					
					ouputStream.write("\r\n".getBytes());
					in.close();     
					ouputStream.write(end_data);     
					ouputStream.flush();     
					ouputStream.close();      
					
					Map<String, List<String>> mMap = conn.getHeaderFields();
					//遍历所有的响应头字段  
					for (Map.Entry<String, List<String>> entry : mMap.entrySet()) {   
						System.out.println(entry.getKey() + " = " + entry.getValue()); 
					}
					  
					// Only success passes a path. Status 500, status 404, other statuses and
					// exceptions all give state "2" and differ only in the log tag.
					if (conn.getResponseCode()==500){
						LogUtil.e("uploadFile", "500");
						//失败  
						adapter.notifyRefreshByMap(map, "2",null);
					}else if (conn.getResponseCode()==404){
						LogUtil.e("uploadFile", "404");
						//失败
						adapter.notifyRefreshByMap(map, "2",null);
					}else if (conn.getResponseCode()==200){
						LogUtil.e("uploadFile", "200");
						// Voice and file paths are appended with "@@@" between entries, as in the
						// TextView overload.
						if(file.getName().contains(".mp3")){
							if("".equals(MyApplication.voicePath)){
								MyApplication.voicePath += time+"/"+file.getName();
						    } else {
							    MyApplication.voicePath += "@@@"+time+"/"+file.getName();                         
			    	        }
						 } else {
							 // With no view to check, both attachment counters rise on every
							 // non-voice success.
							 ReportEvaluationActivity.attachment++;
							 CustomXmlListView.attachment++;
							if("".equals(MyApplication.filePath)){
								MyApplication.filePath += time+"/"+file.getName();
							} else {
								MyApplication.filePath += "@@@"+time+"/"+file.getName();
							}
							MyApplication.onePicPath = time+"/"+file.getName();
						}
						LogUtil.e("filePath", MyApplication.filePath);
						LogUtil.e("voicePath", MyApplication.voicePath);
						LogUtil.e("onePicPath", MyApplication.onePicPath);
						//成功
						adapter.notifyRefreshByMap(map, "1","/"+time+"/"+file.getName());
					 }else{
						 if(conn.getErrorStream()!=null){
							 LogUtil.e("uploadFile", "error stream");
							 //失败
							 adapter.notifyRefreshByMap(map, "2",null);
						 }else{
							 LogUtil.e("uploadFile", "other");
							 //失败
							 adapter.notifyRefreshByMap(map, "2",null);
						 }
					 }    
			} catch (Exception e) {     
				LogUtil.e("uploadFile", e.toString());
				//失败
				adapter.notifyRefreshByMap(map, "2",null);
			}finally{
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(ouputStream!=null){
					try {
						ouputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}  
      } .start();    
	}  
    
	//上传文件，结果以广播通知  
    public void uploadFile(final String fileName,final String urlStr) {  
		  
          // 异步线程上传文件     
          new Thread() {  
        	  
          // Same upload, reported through UploadHandler with no view attached. Progress arrives as
          // what 200 with the percent in arg1, and the result codes 0 to 5 mean what they mean in
          // the TextView overload. Each message becomes one com.uploadWPSFile broadcast.
          public void run() {  
              OutputStream ouputStream = null;
              DataInputStream in = null;
              try {     
            	  LogUtil.i("time", time);
            	  URL url = new URL(urlStr);
            	  File file = null;
            	  //配置码为10001时先处理图片
            	  if (MyApplication.CONFIGCODE == 10001){
            		//如果文件类型为图片，则压缩为png格式
	            	if (fileName.contains(".jpg")||fileName.contains(".png")){
	                	// Same half-size PNG conversion as the other overloads; the copy is named
	                	// after the source file.
	                	file = new File(Environment.getExternalStorageDirectory(), "newpic_" + new File(fileName).getName());
	                	if (file.exists()){
							file.delete();
						}
	                	BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;   //图片长宽方向缩小倍数 
	                 	Bitmap  bmp = BitmapFactory.decodeFile(fileName, options);
	                 	FileOutputStream os = new FileOutputStream(file);
	                 	try {
	                 	if(bmp.compress(Bitmap.CompressFormat.PNG, 100, os)){
	                 		os.flush();os.close();
	                 	} else {
	                 		throw new IOException("PNG compression failed");
	                 	}
	                 	} finally {
	                 		os.close();
	                 	}
	                } else {
	                	file = new File(fileName); 
	                }
            	  } else {
	                	file = new File(fileName); 
            	  }
            	 
            	  LogUtil.i("url", urlStr);
            	  LogUtil.d("targetFile", file.length() + "");
            	  
            	  HttpURLConnection conn = (HttpURLConnection) url.openConnection();     
                  conn.setDoOutput(true);   
                  conn.setDoInput(true);   
                  conn.setUseCaches(false);   
                  conn.setRequestMethod("POST");   
                  conn.setRequestProperty("connection", "Keep-Alive");   
                  conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");  
                  conn.setRequestProperty("Charsert", "UTF-8");   
                  conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="        + "---------7d4a6d158c9");    
                      
                  conn.setReadTimeout(30000);     
                  conn.setConnectTimeout(30000);     
                  conn.connect();     
                      
                  ouputStream = new DataOutputStream(conn.getOutputStream());        
                  byte[] end_data = ("--" + "---------7d4a6d158c9" + "--\r\n").getBytes();// 定义最后数据分隔线        
                  StringBuilder urldata = new StringBuilder();    
                  urldata.append("--").append("---------7d4a6d158c9").append("\r\n")    
                  .append("Content-Disposition: form-data; name=\"savePath\"").append("\r\n")
                  .append("\r\n").append("/"+time+"/"+file.getName()).append("\r\n")
                  .append("--").append("---------7d4a6d158c9").append("\r\n")    
                  .append("Content-Disposition: form-data;name=\"risenUpload\";filename=\"" + file.getName() + "\"\r\n")    
                  .append("Content-Type:application/octet-stream\r\n\r\n");
                  LogUtil.i("urldata", urldata.toString());	       
                  byte[] urldataByte = urldata.toString().getBytes("UTF-8");     
                  ouputStream.write(urldataByte);
                      
                  in = new DataInputStream(new FileInputStream(file));     
                  int bytes = 0;     
                  byte[] bufferOut = new byte[1024];     
                  double total = 0;   
                  double count = file.length();   
                  Long oldTime = Calendar.getInstance().getTimeInMillis() ; //以毫秒为单位。  
                  while ((bytes = in.read(bufferOut)) != -1) {     
                      ouputStream.write(bufferOut, 0, bytes);     
                      total += bytes;   
                      DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));       
                      double value = Float.parseFloat(df.format(total/count));  
                      final Long newTime = Calendar.getInstance().getTimeInMillis();  
                      if(newTime - oldTime <= 2000 && (int)(value*100)<100){    
                          
                      }else{    
                          // No obj is set here, because UploadHandler ignores it.
                          Message msg = uploadHandler.obtainMessage();    
                          msg.what = 200;  
                          msg.arg1 = (int)(value*100);  
                          uploadHandler.sendMessage(msg);  
                          oldTime = newTime;     
                      }   
                  }
                      
                  ouputStream.write("\r\n".getBytes());
                  in.close();     
                  ouputStream.write(end_data);     
                  ouputStream.flush();     
                  ouputStream.close();  
                  Map<String, List<String>> map = conn.getHeaderFields();  
                  for (Map.Entry<String, List<String>> entry : map.entrySet()) {   
                    System.out.println(entry.getKey() + " = " + entry.getValue()); 
                  }
                  // Status mapping is the same as in the TextView overload: 500 gives 2, 404 gives
                  // 3, 200 gives 0, and other statuses give 4 or 5.
                  if (conn.getResponseCode()==500){
                	  Message msg = new Message();
                	  msg.what = 2;
                	  uploadHandler.sendMessage(msg);
                  }else if (conn.getResponseCode()==404){
                	  Message msg = new Message();
                	  msg.what = 3;
                	  uploadHandler.sendMessage(msg);
                  }else if (conn.getResponseCode()==200){
                	 if(file.getName().contains(".mp3")){
                		 if("".equals(MyApplication.voicePath)){
         					MyApplication.voicePath += time+"/"+file.getName();
         				 } else {
         					 MyApplication.voicePath += "@@@"+time+"/"+file.getName();
             	    	}
                	 } else {  
						 // Both attachment counters rise on every non-voice success in this
						 // overload.
						 ReportEvaluationActivity.attachment++;
						 CustomXmlListView.attachment++;
						 if("".equals(MyApplication.filePath)){
							 MyApplication.filePath += time+"/"+file.getName();
						 } else {
							 MyApplication.filePath += "@@@"+time+"/"+file.getName();
						 }
						 MyApplication.onePicPath = time+"/"+file.getName();
                	 }
                	 LogUtil.e("filePath", MyApplication.filePath);
                	 LogUtil.e("voicePath", MyApplication.voicePath);
                	 LogUtil.e("onePicPath", MyApplication.onePicPath);
                	 Message msg = new Message();
                	 msg.what = 0;
                	 uploadHandler.sendMessage(msg);
                  }else{
                	  if(conn.getErrorStream()!=null){
                		  Message msg = new Message();
                    	  msg.what = 4;
                    	  uploadHandler.sendMessage(msg);
                	  }else{
                		  Message msg = new Message();
                    	  msg.what = 5;
                    	  uploadHandler.sendMessage(msg);
                	  }
                  }    
              } catch (Exception e) {     
            	  LogUtil.i("uploadFile", e.toString());
            	  Message msg = new Message();
            	  msg.what = 1;
            	  uploadHandler.sendMessage(msg);
              }finally{
            	  if(in!=null){
            		  try {
            			  in.close();
            		  } catch (IOException e) {
            			  e.printStackTrace();
            		  }
            	  }
            	  if(ouputStream!=null){
            		  try {
            			  ouputStream.close();
            		  } catch (IOException e) {
            			  e.printStackTrace();
            		  }
            	  }
              }     
          }  
      } .start(); 
   }
    
    //上传文件(显示图片)  
    public void uploadFile(final String fileName,final String urlStr,final View view,final PictureModel model) {  
		  
        // 异步线程上传文件     
        new Thread() {  
      	  
        // Same upload for a picture tile. Every message carries view as obj and the model in its
        // data bundle under "pictureModel", and PicHandler updates the tile's size label and mask
        // from them. On status 200 the model's uploadPath is set before the success message is
        // built, so the bundled model already holds the path.
        public void run() {  
            OutputStream ouputStream = null; 
            DataInputStream in = null;
            try {     
          	  LogUtil.i("time", time);
          	  URL url = new URL(urlStr);
          	  File file = null;
          	  //配置码为10001时先处理图片
        	  if (MyApplication.CONFIGCODE == 10001){
        		//如果文件类型为图片，则压缩为png格式
	          	if (fileName.contains(".jpg")||fileName.contains(".png")){
	                // The converted PNG is what gets sent and counted for progress, so the percent
	                // reflects the copy's size.
	                file = new File(Environment.getExternalStorageDirectory(), "newpic_" + new File(fileName).getName());
	                if (file.exists()){
						file.delete();
					}
	                BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;   //图片长宽方向缩小倍数 
	                Bitmap  bmp = BitmapFactory.decodeFile(fileName, options);
	                FileOutputStream os = new FileOutputStream(file);
	                try {
	                if(bmp.compress(Bitmap.CompressFormat.PNG, 100, os)){
	                	os.flush();os.close();
	                } else {
	                	throw new IOException("PNG compression failed");
	                }
	                } finally {
	                	os.close();
	                }
	            } else {
	                file = new File(fileName); 
	            }
        	  } else {
	                file = new File(fileName); 
        	  }
          	 
          	  LogUtil.i("url", urlStr);
          	  LogUtil.d("targetFile", file.length() + "");
          	  
          	  HttpURLConnection conn = (HttpURLConnection) url.openConnection();   
          	  conn.setRequestMethod("POST");   
          	  conn.setDoOutput(true);   
                conn.setDoInput(true);   
              conn.setUseCaches(false);   
              conn.setRequestProperty("connection", "Keep-Alive");   
              conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)"); 
              // For CONFIGCODE 10066 this overload adds the client-specific User-Agent too, as the
              // TextView overload does.
              if (MyApplication.CONFIGCODE == 10066){
            	  conn.setRequestProperty("User-Agent", "appvendor-clientoa"); 
              }
              conn.getRequestProperty("user-agent");  
              conn.getRequestProperty("User-Agent");  
              conn.setRequestProperty("Charsert", "UTF-8");   
              conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="        + "---------7d4a6d158c9");
              conn.setReadTimeout(30000);     
              conn.setConnectTimeout(30000);     
              conn.connect();     
                  
              ouputStream = new DataOutputStream(conn.getOutputStream());        
              byte[] end_data = ("--" + "---------7d4a6d158c9" + "--\r\n").getBytes();// 定义最后数据分隔线   
              StringBuilder urldata = new StringBuilder();   
              urldata.append("--").append("---------7d4a6d158c9").append("\r\n")   
              .append("Content-Disposition: form-data; name=\"savePath\"").append("\r\n")
              .append("\r\n").append("/"+time+"/"+file.getName()).append("\r\n")
              .append("--").append("---------7d4a6d158c9").append("\r\n")   
              .append("Content-Disposition: form-data;name=\"risenUpload\";filename=\"" + file.getName() + "\"\r\n")   
              .append("Content-Type:application/octet-stream\r\n\r\n");
              LogUtil.i("urldata", urldata.toString());	  
              byte[] urldataByte = urldata.toString().getBytes("UTF-8");     
              ouputStream.write(urldataByte);
                  
              in = new DataInputStream(new FileInputStream(file));     
              int bytes = 0;     
              byte[] bufferOut = new byte[1024];   
              double total = 0;   
              double count = file.length();   
              Long oldTime = Calendar.getInstance().getTimeInMillis() ; //以毫秒为单位。  
              while ((bytes = in.read(bufferOut)) != -1) {     
                  ouputStream.write(bufferOut, 0, bytes);  
                  total += bytes;   
                  DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));       
                  double value = Float.parseFloat(df.format(total/count));  
                  final Long newTime = Calendar.getInstance().getTimeInMillis();  
                  if(newTime - oldTime <= 2000 && (int)(value*100)<100){    
                      
                  }else{    
                      // Progress messages also bundle the model, although PicHandler reads it only
                      // for result codes.
                      Message msg = mPicHandler.obtainMessage(); 
                      Bundle bundle = new Bundle();
                      bundle.putParcelable("pictureModel", model);
                      msg.setData(bundle);
                      msg.obj = view;
                      msg.what = 200;  
                      msg.arg1 = (int)(value*100);  
                      mPicHandler.sendMessage(msg);  
                      oldTime = newTime;     
                  }   
              }
                  
              ouputStream.write("\r\n".getBytes());
              in.close();     
              ouputStream.write(end_data);     
              ouputStream.flush();     
                    
              Map<String, List<String>> map = conn.getHeaderFields();
              //遍历所有的响应头字段  
              for (Map.Entry<String, List<String>> entry : map.entrySet()) {   
                System.out.println(entry.getKey() + " = " + entry.getValue()); 
              }
              LogUtil.e(TAG, "上传文件返回值:"+conn.getResponseCode()+"");
              if (conn.getResponseCode()==500){
            	  Message msg = new Message();
            	  Bundle bundle = new Bundle();
            	  bundle.putParcelable("pictureModel", model);
            	  msg.setData(bundle);
            	  msg.what = 2;
            	  msg.obj = view;
            	  mPicHandler.sendMessage(msg);
              }else if (conn.getResponseCode()==404){
            	  Message msg = new Message();
            	  Bundle bundle = new Bundle();
            	  bundle.putParcelable("pictureModel", model);
            	  msg.setData(bundle);
            	  msg.what = 3;
            	  msg.obj = view;
            	  mPicHandler.sendMessage(msg);
              }else if (conn.getResponseCode()==200){
            	 if(file.getName().contains(".mp3")){
            		 if("".equals(MyApplication.voicePath)){
     					MyApplication.voicePath += time+"/"+file.getName();
     				 } else {
     					 MyApplication.voicePath += "@@@"+time+"/"+file.getName();
         	    	}
            	 } else {  
            		// The attachment counters rise only when a tile view was passed in.
            		if(view!=null){
            			CustomXmlListView.attachment++;
						ReportEvaluationActivity.attachment++;
            		}
					 if("".equals(MyApplication.filePath)){
						 MyApplication.filePath += time+"/"+file.getName();
					 } else {
						 MyApplication.filePath += "@@@"+time+"/"+file.getName();
					 }
					 MyApplication.onePicPath = time+"/"+file.getName();
            	 }
            	 // Unlike the filePath entries, uploadPath has a leading slash, matching the
            	 // savePath form field sent to the server.
            	 model.uploadPath = "/"+time+"/"+file.getName();
            	 LogUtil.e("filePath", MyApplication.filePath);
            	 LogUtil.e("voicePath", MyApplication.voicePath);
            	 LogUtil.e("onePicPath", MyApplication.onePicPath);
            	 Message msg = new Message();
            	 Bundle bundle = new Bundle();
           	  	 bundle.putParcelable("pictureModel", model);
           	  	 msg.setData(bundle);
            	 msg.what = 0;
            	 msg.obj = view;
            	 mPicHandler.sendMessage(msg);
              }else{
            	  if(conn.getErrorStream()!=null){
            		  Message msg = new Message();
            		  Bundle bundle = new Bundle();
               	  	  bundle.putParcelable("pictureModel", model);
               	  	  msg.setData(bundle);
                	  msg.what = 4;
                	  msg.obj = view;
                	  mPicHandler.sendMessage(msg);
            	  }else{
            		  Message msg = new Message();
            		  Bundle bundle = new Bundle();
               	  	  bundle.putParcelable("pictureModel", model);
               	  	  msg.setData(bundle);
                	  msg.what = 5;
                	  msg.obj = view;
                	  mPicHandler.sendMessage(msg);
            	  }
              }    
          } catch (Exception e) {     
        	  // Any exception reports code 1 with the model and view attached, so the tile can
        	  // leave its uploading state.
        	  LogUtil.i("uploadFile", e.toString());
        	  Message msg = new Message();
        	  Bundle bundle = new Bundle();
         	  bundle.putParcelable("pictureModel", model);
         	  msg.setData(bundle);
        	  msg.what = 1;
        	  msg.obj = view;
        	  mPicHandler.sendMessage(msg);
          }finally{
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(ouputStream!=null){
					 try {
						 ouputStream.close();
					     } catch (IOException e) {
						       e.printStackTrace();
					 }
				}
			}
      }  
  } .start(); 
}
	
	/**
	 * Handles messages on the thread whose Looper it was built with. Codes 1 to 5 write a status
	 * text into the TextView and broadcast com.submitReturnState, and code 0 does the same when a
	 * TextView is present. Code 200 shows the percent.
	 */
	class MyHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://成功
				// Success with a TextView shows the done text and broadcasts
				// com.submitReturnState.
				if(msg.obj != null){
					((TextView)msg.obj).setText("上传成功");
					Intent it = new Intent("com.submitReturnState");
					mContext.sendBroadcast(it);
				} else {
					// Success without a TextView clears CustomXmlListView.FILEPATH and broadcasts
					// com.submitLC. Failures without a TextView cause no change and no broadcast.
					CustomXmlListView.FILEPATH = "";
					Intent it = new Intent("com.submitLC");
					mContext.sendBroadcast(it);
				}
				break;
			case 1://失败
				if(msg.obj != null){
					((TextView)msg.obj).setText("上传失败");
					Intent it = new Intent("com.submitReturnState");
					mContext.sendBroadcast(it);
				}
				break;
			case 2://请求服务器出错
				if(msg.obj != null){
					((TextView)msg.obj).setText("请求服务器错误");
					Intent it = new Intent("com.submitReturnState");
					mContext.sendBroadcast(it);
				}
				break;
			case 3://网络错误
				if(msg.obj != null){
				((TextView)msg.obj).setText("网络错误,请检查您的网络");
					Intent it = new Intent("com.submitReturnState");
					mContext.sendBroadcast(it);
                }
				break;
			case 4://文件写入错误
				if(msg.obj != null){
					((TextView)msg.obj).setText("文件写入错误");
					Intent it = new Intent("com.submitReturnState");
					mContext.sendBroadcast(it);
				}
				break;
			case 5://上传错误
				if(msg.obj != null){
					((TextView)msg.obj).setText("上传错误");
					Intent it = new Intent("com.submitReturnState");
					mContext.sendBroadcast(it);
				}
				break;
			case 200:
				if(msg.obj != null){
					// At 100 every byte has been written but the server reply may still be
					// pending, so an uploading text replaces "100%".
					if(msg.arg1>=100){
						((TextView)msg.obj).setText("正在上传");
					}else{
						((TextView)msg.obj).setText(msg.arg1+"%");
					}	
				}
				break;
			}
		}
	}
	
	/**
	 * Every message, progress included, produces exactly one broadcast. No case matches what 200,
	 * so a progress broadcast has no "state" extra.
	 */
	class UploadHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The intent is built before the switch, so each case only adds its state extra, and
			// the single send below covers all of them.
			Intent it = new Intent("com.uploadWPSFile");
			switch (msg.what) {
			case 0://成功
				it.putExtra("state", 0);
				break;
			case 1://失败
				it.putExtra("state", 1);
				break;
			case 2://请求服务器出错
				it.putExtra("state", 2);
				break;
			case 3://网络错误
				it.putExtra("state", 3);
				break;
			case 4://文件写入错误
				it.putExtra("state", 4);
				break;
			case 5://上传错误
				it.putExtra("state", 5);
				break;
			}
			mContext.sendBroadcast(it);
		}
	}
	
	/**
	 * Updates the picture tile that arrived as obj and rebroadcasts each result code, with the
	 * model, as com.submitReturnState.
	 */
	class PicHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A message without a view is dropped before any broadcast, so that upload's result is
			// never announced.
			if(msg.obj == null){ return; }
			View view = ((View)msg.obj);
			TextView tv = (TextView) view.findViewById(R.id.tv_picture_size);
			View mask = view.findViewById(R.id.mask);
			// The tile must contain both tv_picture_size and mask; if either is missing the
			// message is dropped, with no broadcast.
			if(tv == null || mask == null) { return; }
			// Reads the model back from the bundle that every upload message carries.
			PictureModel mPictureModel = msg.getData().getParcelable("pictureModel");
			Intent it = new Intent("com.submitReturnState");
			switch (msg.what) {
			case 0://成功
					tv.setText("上传成功");
					// Success hides both the label and the mask.
					tv.setVisibility(View.GONE);
					mask.setVisibility(View.GONE);
					it.putExtra("state", 0);
					it.putExtra("pictureModel", mPictureModel);
					mContext.sendBroadcast(it);
				break;
			case 1://失败
					tv.setText("上传失败");
					mask.setVisibility(View.GONE);
					it.putExtra("state", 1);
					it.putExtra("pictureModel", mPictureModel);
					mContext.sendBroadcast(it);
				break;
			case 2://请求服务器出错
					tv.setText("请求服务器错误");
					// Status 500 makes the label visible. The other failures only hide the mask
					// and leave the label's visibility as it was.
					tv.setVisibility(View.VISIBLE);
					mask.setVisibility(View.GONE);
					it.putExtra("state", 2);
					it.putExtra("pictureModel", mPictureModel);
					mContext.sendBroadcast(it);
				break;
			case 3://网络错误
					tv.setText("网络错误");
					mask.setVisibility(View.GONE);
					it.putExtra("state", 3);
					it.putExtra("pictureModel", mPictureModel);
					mContext.sendBroadcast(it);
				break;
			case 4://文件写入错误
					tv.setText("文件写入错误");
					mask.setVisibility(View.GONE);
					it.putExtra("state", 4);
					it.putExtra("pictureModel", mPictureModel);
					mContext.sendBroadcast(it);
				break;
			case 5://上传错误
					tv.setText("上传错误");
					mask.setVisibility(View.GONE);
					it.putExtra("state", 5);
					it.putExtra("pictureModel", mPictureModel);
					mContext.sendBroadcast(it);
				break;
			// Progress updates only the label text and sends no broadcast.
			case 200:
					if(msg.arg1>=100){
						tv.setText("正在上传");
					}else{
						tv.setText(msg.arg1+"%");
					}	
				break;
			}
		}
	}
	
}
