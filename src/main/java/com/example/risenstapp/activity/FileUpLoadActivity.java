/*
 * Lets the user browse folders under the storage root, tick files, and report the chosen paths to
 * the rest of the app by broadcast when the screen closes. getFileDir rebuilds the adapter list
 * for one folder, with a header row and, below the root, a Back row, and item clicks and the back
 * key move between folders through it. The confirm button joins ticked paths into paths and
 * finishes, and onDestroy sends them. uploadFile posts one file as multipart form data on a
 * background thread and reports the outcome to MyHandler by message code; MyHandler and ReSubmit
 * share upLoadNum and checkSum to close the progress dialog once every expected file is settled.
 */
package com.example.risenstapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.basiclibery.util.FileUtils;
import com.example.basiclibery.util.LogUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.adapter.FileUpLoadAdapter;
import com.example.risenstapp.model.FileDesc;
import com.example.risenstapp.view.HeadBar;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class FileUpLoadActivity extends CommonActivitySupport implements AdapterView.OnItemClickListener, View.OnClickListener {
    FileUpLoadAdapter fileadapter;
    ListView lv_file;
    HeadBar headBar;
    String thisPath;
    /**
     * Storage root with a trailing separator; getFileDir and onBackPressed compare paths against
     * it to decide whether a Back row is shown and whether back leaves the screen.
     */
    String androidMobilePath;
    AlertDialog alertDialog;
    /**
     * upLoadNum counts files settled, either uploaded or given up in ReSubmit; the progress dialog
     * closes when it equals checkSum.
     */
    int upLoadNum = 0;
    int thisupNum = 0;
    int checkSum = 0;
    ProgressDialog pro;
    MyHandler mHandler;
    Timer timer;

    String emptyStr = "";
    /**
     * Folder name shared by every upload from this screen, built once in setUpViewAndData.
     */
    String time = "";
    /**
     * Ticked paths joined by "@@@", sent in onDestroy; it stays empty if the screen is left
     * without confirming.
     */
    String paths = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        setContentView(R.layout.layout_fileupload);
        headBar = (HeadBar) findViewById(R.id.HeadBar);
        lv_file = (ListView) findViewById(R.id.lv_file);
        headBar.setTitle("选择文件");
        headBar.setHeadBarOnclick(this);
        headBar.setTvRightText("确定");
        headBar.setBackIsHide(false);
        headBar.setRightIsHide(false);
        androidMobilePath = FileUtils.getSDPath() + File.separator;
        fileadapter = new FileUpLoadAdapter(this);
        lv_file.setAdapter(fileadapter);
        // The first listing is the root itself, so the screen opens with no Back row.
        getFileDir(androidMobilePath);
        lv_file.setOnItemClickListener(this);
        mHandler = new MyHandler();
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Random rand = new Random(dt.getTime());
        // The 14-digit timestamp gets one of 1000, 2000, up to 10000 appended, from
        // rand.nextInt(10) giving 0 to 9, plus one, times 1000; nextInt 4 gives 5000.
        time = df.format(dt) + (rand.nextInt(10) + 1) * 1000;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast is sent on every close, including the back key, so receivers get an empty
        // filesPath when nothing was confirmed.
        Intent intent = new Intent("com.uploadFile");
        intent.putExtra("filesPath", paths);
        sendBroadcast(intent);
    }

    private void getFileDir(String filePath) {
        // Remembered so onBackPressed knows which folder is shown.
        thisPath = filePath;
        File f = new File(filePath);
        if (!f.exists()) { //判断路径是否存在
            // mkdir creates only the last folder of the path, so a missing parent leaves the
            // folder absent and listFiles returns null.
            f.mkdir();
        }
        File[] files = f.listFiles();// 列出所有文件
        // A null listing, for a missing or unreadable folder, becomes an empty array, so the list
        // holds only the header rows.
        List<File> fileList = Arrays.asList(files != null ? files : new File[0]);
        // Folders sort before files, and within each group names sort by String.compareTo, so
        // upper case comes before lower case.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.isDirectory() && o2.isFile())
                    return -1;
                if (o1.isFile() && o2.isDirectory())
                    return 1;
                return o1.getName().compareTo(o2.getName());
            }
        });
        fileadapter.filelist.clear();
        // Row 0 always shows the current path but points at the root, so clicking it jumps back to
        // the root folder.
        fileadapter.filelist.add(new FileDesc("当前路径：" + filePath, androidMobilePath, false));
        // The root is matched with and without its trailing separator: with root "/sd/", both
        // "/sd/" and "/sd" count as the root and get no Back row.
        if (!filePath.equals(androidMobilePath) && !filePath.equals(androidMobilePath.subSequence(0, androidMobilePath.length() - 1))) {
            // getParent drops the trailing separator, so going Back to the root yields the form
            // without it, which the check above also accepts.
            fileadapter.filelist.add(new FileDesc("Back", f.getParent(), false));
        }
        for (File file : fileList) {
            fileadapter.filelist.add(new FileDesc(file.getName(), file.getPath(), false));
        }
        fileadapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header rows, so index 0 is the current-path row and index 1 is
        // Back when shown.
        String s = fileadapter.filelist.get(position).getFilePath();
        File file = new File(s);
        // Clicks on files do nothing here, and folders that cannot be read are skipped silently.
        if (file.isDirectory()) {//如果是文件夹
            if (file.canRead()) {
                getFileDir(s);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBack) {
            finish();
        } else if (v.getId() == R.id.ivRight) {
            SubmitCheckedFile();
        }
    }

    private void SubmitCheckedFile() {
        // Every row of the current folder is checked, and paths grows across calls; ticking
        // "/sd/a.txt" and "/sd/b.txt" gives "/sd/a.txt@@@/sd/b.txt".
        for (int i = 0; i < fileadapter.filelist.size(); i++) {
            if (fileadapter.filelist.get(i).isChecked()) {
                if ("".equals(paths)) {
                    paths = paths + fileadapter.filelist.get(i).getFilePath();
                } else {
                    paths = paths + "@@@" + fileadapter.filelist.get(i).getFilePath();
                }
            }
        }
        // Finishing triggers onDestroy, which broadcasts the joined paths.
        this.finish();

    }

    /*
     * 重新上传
     */
    private void ReSubmit(String msg, String filePath, String uploadFileUrl) {
        // The positive button retries the same file and URL; the negative button counts the file
        // as settled so the progress dialog can still close.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadFile(filePath, uploadFileUrl);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upLoadNum++;
                        if (checkSum == upLoadNum) {
                            pro.dismiss();
                        }
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {
        // Back climbs one folder while inside the root and closes otherwise; after Back leads to
        // "/sd", that string does not contain "/sd/", so the next back key closes the screen.
        if (thisPath.contains(androidMobilePath)) {
            if (!thisPath.equals(androidMobilePath)) {
                File file = new File(thisPath);
                String parent = file.getParent();
                getFileDir(parent);
            } else {
                finish();
            }
        } else {
            finish();
        }

    }


    public void uploadFile(final String filePath, final String uploadFileUrl) {
        // The upload runs on its own thread because network calls are not allowed on the main
        // thread; results return only through mHandler.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection uploadConn = null;
                try {
                    LogUtil.i("time", time);
                    URL uploadUrl = new URL(uploadFileUrl);
                    File targetFile = new File(filePath);
                    LogUtil.i("url", uploadFileUrl);
                    LogUtil.d("targetFile", targetFile.length() + "");
                    uploadConn = (HttpURLConnection) uploadUrl
                            .openConnection();
                    uploadConn.setDoOutput(true);// 允许输出
                    uploadConn.setDoInput(true);
                    uploadConn.setUseCaches(false); // 不允许使用缓存
                    uploadConn.setRequestMethod("POST");
                    uploadConn.setRequestProperty("connection", "Keep-Alive");
                    uploadConn
                            .setRequestProperty("user-agent",
                                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    uploadConn.setRequestProperty("Charsert", "UTF-8");
                    // Separator named in the Content-Type header; every part in the body must
                    // start with two dashes plus this value.
                    String BOUNDARY = "---------7d4a6d158c9"; // 定义数据分隔线
                    uploadConn.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + BOUNDARY);
                    uploadConn.setReadTimeout(30 * 1000);// 设置读取超时为30秒
                    uploadConn.setConnectTimeout(30 * 1000);// 设置连接等待时间为30秒
                    uploadConn.connect();

                    OutputStream outputStream = new DataOutputStream(uploadConn.getOutputStream());

                    // The closing line is two dashes, the boundary and two more dashes, which ends
                    // the multipart body.
                    byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线

                    StringBuilder sb = new StringBuilder();
                    // The savePath field tells the server to store the file as "/" + time + "/" +
                    // name, so all files from one screen share one folder.
                    sb.append("/").append(time).append("/").append(targetFile.getName());
                    String s = sb.toString();
                    sb = new StringBuilder();
                    sb.append("Content-Disposition: form-data;name=\"risenUpload\";filename=\"");
                    sb.append(targetFile.getName());
                    sb.append("\"\r\n");
                    String s1 = sb.toString();

                    sb = new StringBuilder();
                    // These literals equal "--" + BOUNDARY; the body has a savePath text part
                    // followed by the file part named risenUpload.
                    sb.append("-----------7d4a6d158c9\r\n")
                            .append("Content-Disposition: form-data; name=\"savePath\"\r\n")
                            .append("\r\n")
                            .append(s)
                            .append("\r\n")
                            .append("-----------7d4a6d158c9\r\n")
                            .append(s1)
                            .append("Content-Type:application/octet-stream\r\n\r\n");
                    String fileHeader = sb.toString();
                    // Part headers are written as UTF-8 so non-ASCII file names keep their bytes.
                    outputStream.write(fileHeader.getBytes("UTF-8"));


                    DataInputStream fis = new DataInputStream(new FileInputStream(targetFile));
                    try {
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        // The file is copied in 1024-byte chunks, writing only count bytes each
                        // time so the last partial chunk carries no stale data.
                        while ((count = fis.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                        // The CRLF ends the file data before the closing boundary; without it the
                        // closing line would run into the file's last bytes.
                        outputStream.write("\r\n".getBytes());

                        outputStream.write(end_data);
                        outputStream.flush();
                    } finally {
                        // Both streams are closed even if reading or writing fails, and the outer
                        // catch then reports the error.
                        fis.close();
                        outputStream.close();
                    }

                    Map<String, List<String>> map = uploadConn.getHeaderFields();

                    for (Map.Entry<String, List<String>> entry : map
                            .entrySet())
                        System.out.println("Key : " + entry.getKey()
                                + " ,Value : " + entry.getValue());

                    String header = "";

                    Log.e("getErrorStream", uploadConn.getErrorStream() + "");
                    // The status becomes a message code: 500 gives 2, 404 gives 3, 200 gives 0,
                    // any other code with an error stream gives 4, anything else 5; failures carry
                    // the file path.
                    if (uploadConn.getResponseCode() == 500) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = filePath;
                        mHandler.sendMessage(message);
                    } else if (uploadConn.getResponseCode() == 404) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = filePath;
                        mHandler.sendMessage(message);

                    } else if (uploadConn.getResponseCode() == 200) {

                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(uploadConn.getInputStream()));

                        // The success body is read to its end and only printed; success is judged
                        // by status 200 alone.
                        while (null != (header = reader.readLine())) {
                            System.out.println(header);
                        }
                        Message message = new Message();
                        message.what = 0;
                        message.obj = "上传成功";
                        mHandler.sendMessage(message);
                    } else if (uploadConn.getErrorStream() != null) {
                        Message message = new Message();
                        message.what = 4;
                        message.obj = filePath;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = filePath;
                        mHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    LogUtil.i("uploadFile", e.toString());
                    // Any exception, including a bad URL, a missing file or a timeout after 30
                    // seconds, is sent as code 1 with the file path.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = filePath;
                    mHandler.sendMessage(message);

                } finally {
                    if (uploadConn != null) {
                        uploadConn.disconnect();
                    }
                }
            }
        }.start();


    }

    /**
     * Runs on the looper of the thread that built it in setUpViewAndData; only code 0 is acted on,
     * and the other codes arrive without effect here.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                upLoadNum++;
                // When the last expected file is counted, the progress dialog closes and a success
                // dialog appears; confirming it finishes the screen, which sends the broadcast.
                if (checkSum == upLoadNum) {
                    pro.dismiss();
                    alertDialog = new AlertDialog.Builder(FileUpLoadActivity.this)
                            .setTitle("提示")
                            .setMessage("上传成功！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }

        }
    }
}
