/*
 * Runs one conversation screen for a single contact or a group, with the view built in code.
 * Messages are read from ChatMessageStore by loadMessages, which also marks them read. It runs on
 * setup, on resume, after each send, and whenever a ChatService broadcast names this peer. Every
 * outgoing message goes through send, which runs on a single-thread executor so uploads and sends
 * happen one at a time in order. Each send uploads any attachment, waits for an XMPP login, sends,
 * stores the sent message and then reloads the list on the main thread.
 */
package com.lorvinia.mainfun.msg.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.example.basiclibery.BasicActivitySupport;
import com.example.basiclibery.BasicApplication;
import com.example.risenstapp.MyApplication;
import com.lorvinia.TCComActivity;
import com.lorvinia.db.ChatMessageStore;
import com.lorvinia.djim.activity.ChatInformationActivity;
import com.lorvinia.djim.activity.SearchAddressActivity;
import com.lorvinia.djim.activity.ShowLocationActivity;
import com.lorvinia.service.ChatService;
import com.lorvinia.util.XmppConnectTool;
import com.lorvinia.view.TCHeadBar;
import com.risen.tclibrary.R;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.example.risenstapp.util.ReceiverUtil;

/**
 * 聊天界面：extra friendName1 为对方或群组 JID，receiveName 为名称，phonebookurl 为通讯录地址。
 * 显示与对方的聊天记录，发送文字、图片、文件、语音（amr）和位置消息；群聊时右上角进入群信息。
 * 附件先上传到应用服务器（MyApplication.UPLOADFILE），消息里带其下载地址。
 */
public class ToChatActivity extends TCComActivity {

    /**
     * Request codes routed in onActivityResult and onRequestPermissionsResult; they only need to
     * differ from each other.
     */
    private static final int REQUEST_IMAGE = 4001;
    private static final int REQUEST_FILE = 4002;
    private static final int REQUEST_LOCATION = 4003;
    private static final int REQUEST_AUDIO_PERMISSION = 4004;

    /** 未登录时等待 ChatService 登录的最长时间 */
    private static final long CONNECT_WAIT = 15000;

    /**
     * The peer JID from the intent; XmppConnectTool.isGroup on it decides the group behaviour.
     */
    private String friendJid;

    private String receiveName;

    private EditText etContent;

    private Button btnVoice;

    /**
     * The adapter's backing list, filled only by loadMessages.
     */
    private final List<ChatMessageStore.ChatMsg> messages = new ArrayList<ChatMessageStore.ChatMsg>();

    private MessageAdapter messageAdapter;

    private ListView lvMessage;

    /**
     * One worker thread, so the group join task and every send run in submission order and never
     * overlap.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null exactly while recording, which is how toggleVoice tells starting from stopping.
     */
    private MediaRecorder recorder;

    private File voiceFile;

    private long voiceStart;

    private MediaPlayer player;

    /**
     * Reloads only when the broadcast's peer extra equals this chat's JID; broadcasts for other
     * chats are ignored.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (friendJid != null && friendJid.equals(intent.getStringExtra("peer"))) {
                loadMessages();
            }
        }
    };

    @Override
    public void setUpViewAndData(Bundle savedInstanceState) {
        super.setUpViewAndData(savedInstanceState);
        friendJid = getIntent().getStringExtra("friendName1");
        receiveName = getIntent().getStringExtra("receiveName");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TCHeadBar headBar = new TCHeadBar(this);
        headBar.setTitle(receiveName == null ? "" : receiveName);
        headBar.setWidgetClickListener(this);
        // In group chats, the header's send button serves as the group-info entry, handled in
        // onClick under btnSend.
        if (isGroup()) {
            headBar.getBtnSend().setVisibility(View.VISIBLE);
            headBar.getBtnSend().setText("群信息");
        }
        headBar.getImgRight().setVisibility(View.INVISIBLE);
        root.addView(headBar);

        lvMessage = new ListView(this);
        lvMessage.setId(R.id.chat_lv_message);
        lvMessage.setDivider(null);
        // Always-scroll keeps the newest message in view as the list grows.
        lvMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageAdapter = new MessageAdapter();
        lvMessage.setAdapter(messageAdapter);
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes messages directly because the list has no header rows.
                openMessage(messages.get(position));
            }
        });
        root.addView(lvMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(this);
        etContent = new EditText(this);
        etContent.setId(R.id.chat_et_input);
        inputBar.addView(etContent, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(button(R.id.chat_btn_send, "发送"));
        root.addView(inputBar);

        LinearLayout toolBar = new LinearLayout(this);
        toolBar.addView(button(R.id.chat_btn_image, "图片"), toolParams());
        toolBar.addView(button(R.id.chat_btn_file, "文件"), toolParams());
        btnVoice = button(R.id.chat_btn_voice, "语音");
        toolBar.addView(btnVoice, toolParams());
        toolBar.addView(button(R.id.chat_btn_location, "位置"), toolParams());
        root.addView(toolBar);
        setContentView(root);

        IntentFilter filter = new IntentFilter(ChatService.ACTION_MESSAGE);
        ReceiverUtil.registerAppReceiver(this, messageReceiver, filter);
        if (isGroup()) {
            // 进入聊天室，收取群里的新消息和最近的历史消息
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    if (waitForLogin()) {
                        try {
                            XmppConnectTool.joinGroup(friendJid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        loadMessages();
    }

    private Button button(int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    private static LinearLayout.LayoutParams toolParams() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    private boolean isGroup() {
        return XmppConnectTool.isGroup(friendJid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    /** 读出与对方的聊天记录并标为已读 */
    private void loadMessages() {
        // Records are read per owner and peer pair, with the owner being the current user's name
        // from the base activity.
        String owner = getAreaUserName();
        ChatMessageStore store = ChatMessageStore.getInstance(this);
        store.markRead(owner, friendJid);
        messages.clear();
        messages.addAll(store.getMessages(owner, friendJid));
        messageAdapter.notifyDataSetChanged();
        // Jumps to the last item after a reload; an empty list is left as is.
        if (!messages.isEmpty()) {
            lvMessage.setSelection(messages.size() - 1);
        }
    }

    /**
     * 已登录时立即返回 true；否则以当前用户启动 ChatService 并等待其登录（子线程调用）
     */
    private boolean waitForLogin() {
        // Being logged in is not enough: the login JID must also match the current user, otherwise
        // ChatService is started for this user.
        if (XmppConnectTool.isLogin() && getAreaUserName().equals(XmppConnectTool.getLoginJid())) {
            return true;
        }
        Intent intent = new Intent(this, ChatService.class);
        intent.putExtra("userName", BasicApplication.getId());
        startService(intent);
        // The loop below polls every 200 ms for up to CONNECT_WAIT (15 s), so a send can hold the
        // worker that long. An interrupt ends the wait with false.
        long end = System.currentTimeMillis() + CONNECT_WAIT;
        while (System.currentTimeMillis() < end) {
            if (XmppConnectTool.isLogin() && getAreaUserName().equals(XmppConnectTool.getLoginJid())) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** 在发送线程里发出消息并存入聊天记录；body 为正文，fields 为其余子元素 */
    private void send(final String body, final Map<String, String> fields, final File upload, final String uploadName) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // The upload runs first, so the url and size fields are in the message before
                    // it is sent; a failed upload skips sending.
                    if (upload != null) {
                        String url = upload(upload, uploadName);
                        if (url == null) {
                            error = "附件上传失败";
                        } else {
                            // fields must be mutable since url and size are added here; every
                            // caller passes a new LinkedHashMap.
                            fields.put("url", url);
                            fields.put("size", String.valueOf(upload.length()));
                        }
                    }
                    if (error == null && !waitForLogin()) {
                        error = "即时通讯未连接，消息未发送";
                    }
                    if (error == null) {
                        // The sender's display name comes from BasicApplication. The returned
                        // Message is converted and saved as this user's own record, so it appears
                        // in the list.
                        Message message = XmppConnectTool.sendMessage(friendJid, body, fields, BasicApplication.getName());
                        String owner = getAreaUserName();
                        ChatMessageStore.ChatMsg msg = ChatService.toChatMsg(message, owner, friendJid, owner);
                        msg.peerName = receiveName;
                        ChatMessageStore.getInstance(ToChatActivity.this).save(msg, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = "消息发送失败";
                }
                // error is copied to a final local so the main-thread runnable can read it.
                final String shown = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips UI work when the activity is finishing, since the result may
                        // arrive after the user has left.
                        if (isFinishing()) {
                            return;
                        }
                        if (shown != null) {
                            Toast.makeText(ToChatActivity.this, shown, Toast.LENGTH_SHORT).show();
                        }
                        // The reload also runs after a failure, so the list always matches the
                        // store.
                        loadMessages();
                    }
                });
            }
        });
    }

    private void sendText() {
        // Text is trimmed, so whitespace-only input sends nothing.
        String text = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        etContent.setText("");
        send(text, new LinkedHashMap<String, String>(), null, null);
    }

    /**
     * 以表单上传附件（部件 savePath、risenUpload，与应用其他附件上传相同），返回服务器给出的下载地址
     */
    private String upload(File file, String name) {
        HttpURLConnection conn = null;
        try {
            String boundary = "---------7d4a6d158c9";
            // The server save path is /im/ followed by a yyyyMMddHHmmss timestamp, a slash and the
            // file name.
            String savePath = "/im/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + "/" + name;
            conn = (HttpURLConnection) new URL(MyApplication.UPLOADFILE).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            // The boundary declared here must match the one written between the parts below.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            byte[] buffer = new byte[8192];
            int len;
            OutputStream out = conn.getOutputStream();
            try {
                // The first part is the plain field savePath. The second is the file part under
                // the field name risenUpload, followed by the raw bytes and the closing boundary.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"savePath\"\r\n\r\n" + savePath + "\r\n").getBytes("UTF-8"));
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"risenUpload\"; filename=\"" + name
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Any status other than 200 counts as failure and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = body.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            body.close();
            // The response body must be JSON with a url field; a missing or empty url also yields
            // null.
            String url = new JSONObject(new String(bos.toByteArray(), "UTF-8")).optString("url");
            return TextUtils.isEmpty(url) ? null : url;
        } catch (Exception e) {
            // Every exception becomes null, which send reports as an upload failure.
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 把选中的内容复制到缓存目录后作为图片或文件发送 */
    private void sendPicked(Uri uri, String type) {
        String name = null;
        // The display name is taken from the provider when it offers one, otherwise from the last
        // path segment, or "file" if that is absent too.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        }
        // Characters not allowed in file names become underscores, so a:b?.png becomes a_b_.png.
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        // A millisecond prefix keeps copies of same-named picks apart in the cache directory.
        File copy = new File(getCacheDir(), System.currentTimeMillis() + "_" + name);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                OutputStream out = new java.io.FileOutputStream(copy);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法读取所选文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("name", name);
        fields.put("type", type);
        // Images use a fixed body. Files put their name after the file marker, which describe
        // strips again when showing the message.
        send("image".equals(type) ? "[图片]" : "[文件]" + name, fields, copy, name);
    }

    /** 按一下开始录音，再按一下结束并发送（amr） */
    private void toggleVoice() {
        if (recorder == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Recording starts only after the grant arrives, when onRequestPermissionsResult
                // calls this method again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
                return;
            }
            try {
                voiceFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voiceFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                voiceStart = System.currentTimeMillis();
                btnVoice.setText("结束录音");
            } catch (Exception e) {
                e.printStackTrace();
                // On a setup failure the recorder is released and set to null, so the next press
                // tries to start again.
                releaseRecorder();
                Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The duration rounds to the nearest second with a minimum of 1: 1499 ms gives 1, 1500
            // ms gives 2, and 200 ms gives 0, raised to 1.
            long seconds = Math.max(1, (System.currentTimeMillis() - voiceStart + 500) / 1000);
            try {
                // stop throws when no valid audio was captured; the error is only logged and the
                // file is still sent.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseRecorder();
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("voicetime", String.valueOf(seconds));
            fields.put("type", "amr");
            send("[语音]", fields, voiceFile, voiceFile.getName());
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Also resets the button label, whether or not a recorder was active.
        btnVoice.setText("语音");
    }

    /** 点消息：图片、文件交给其他应用打开，语音播放，位置在地图上显示 */
    private void openMessage(ChatMessageStore.ChatMsg msg) {
        // Type codes are the same ones describe uses: 5 is location, 4 voice, 2 file and 3 image.
        if (msg.msgType == 5) {
            Intent intent = new Intent(this, ShowLocationActivity.class);
            // Coordinates that cannot be parsed, including null, become 0.
            intent.putExtra("latitude", parseDouble(msg.latitude));
            intent.putExtra("longitude", parseDouble(msg.longitude));
            intent.putExtra("locationAddr", msg.address);
            intent.putExtra("locationDetail", msg.detailAddress);
            startActivity(intent);
        } else if (msg.msgType == 4 && !TextUtils.isEmpty(msg.fileName)) {
            try {
                // Only one player exists at a time; any previous one is released before a new one
                // starts.
                if (player != null) {
                    player.release();
                }
                player = new MediaPlayer();
                player.setDataSource(msg.fileName);
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "无法播放语音", Toast.LENGTH_SHORT).show();
            }
        } else if ((msg.msgType == 2 || msg.msgType == 3) && !TextUtils.isEmpty(msg.fileName)) {
            try {
                // fileName is opened as a URI by whatever app handles it; if no app can, the
                // exception shows a toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.fileName)));
            } catch (Exception e) {
                Toast.makeText(this, "没有可打开此文件的应用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and empty results are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if ((requestCode == REQUEST_IMAGE || requestCode == REQUEST_FILE) && data.getData() != null) {
            sendPicked(data.getData(), requestCode == REQUEST_IMAGE ? "image" : "file");
        } else if (requestCode == REQUEST_LOCATION) {
            PoiItem poi = data.getParcelableExtra("locationData");
            if (poi == null || poi.getLatLonPoint() == null) {
                return;
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            // The keys are sent exactly as written here.
            fields.put("latiude", String.valueOf(poi.getLatLonPoint().getLatitude()));
            fields.put("longiude", String.valueOf(poi.getLatLonPoint().getLongitude()));
            fields.put("loctionaddress", poi.getTitle());
            fields.put("detailadress", poi.getSnippet());
            fields.put("type", "location");
            // The POI title doubles as the message body.
            send(poi.getTitle(), fields, null, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant resumes recording; a denial does nothing further.
        if (requestCode == REQUEST_AUDIO_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toggleVoice();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.Btn_Back06) {
            finish();
        } else if (id == R.id.btnSend && isGroup()) {
            Intent intent = new Intent(this, ChatInformationActivity.class);
            intent.putExtra("groupId", friendJid);
            intent.putExtra("receiveName", receiveName);
            startActivity(intent);
        } else if (id == R.id.chat_btn_send) {
            sendText();
        } else if (id == R.id.chat_btn_image) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);
        } else if (id == R.id.chat_btn_file) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // CATEGORY_OPENABLE limits the picker to content that openInputStream can read, which
            // sendPicked relies on.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_FILE);
        } else if (id == R.id.chat_btn_voice) {
            toggleVoice();
        } else if (id == R.id.chat_btn_location) {
            Intent intent = new Intent(this, SearchAddressActivity.class);
            intent.putExtra("cityCode", BasicActivitySupport.getUserInfo("cityCode"));
            startActivityForResult(intent, REQUEST_LOCATION);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        if (recorder != null) {
            releaseRecorder();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        // shutdown lets queued sends finish but accepts no new ones; their UI callbacks then
        // return early on isFinishing.
        sender.shutdown();
        super.onDestroy();
    }

    /** 聊天记录列表：自己的靠右，对方的靠左；每条为 发送者 时间 / 内容 */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public ChatMessageStore.ChatMsg getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout item;
            TextView tvTitle;
            TextView tvContent;
            // Rows are built in code, and a recycled row is reused by reading its two children by
            // index, so the child order set here must stay the same.
            if (convertView == null) {
                item = new LinearLayout(ToChatActivity.this);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setPadding(24, 12, 24, 12);
                tvTitle = new TextView(ToChatActivity.this);
                tvTitle.setTextColor(Color.GRAY);
                tvContent = new TextView(ToChatActivity.this);
                tvContent.setTextColor(Color.BLACK);
                tvContent.setTextSize(16);
                item.addView(tvTitle);
                item.addView(tvContent);
            } else {
                item = (LinearLayout) convertView;
                tvTitle = (TextView) item.getChildAt(0);
                tvContent = (TextView) item.getChildAt(1);
            }
            ChatMessageStore.ChatMsg msg = messages.get(position);
            // Own messages align to the end side, others to the start side.
            int gravity = msg.isMine() ? Gravity.END : Gravity.START;
            item.setGravity(gravity);
            // Falls back to the sender id when no sender name is stored.
            String name = TextUtils.isEmpty(msg.sendUserName) ? msg.sendUserId : msg.sendUserName;
            tvTitle.setText(name + "  " + (msg.sendTime == null ? "" : msg.sendTime));
            tvContent.setText(describe(msg));
            return item;
        }
    }

    /** 消息在列表中显示的文字 */
    public static String describe(ChatMessageStore.ChatMsg msg) {
        // Null content is treated as empty so the cases below can append it safely.
        String content = msg.content == null ? "" : msg.content;
        switch (msg.msgType) {
            case 2:
                // Strips the marker that sendPicked puts before a file name, then adds it back
                // with a space, so [文件]a.pdf shows as [文件] a.pdf.
                return "[文件] " + content.replace("[文件]", "");
            case 3:
                return "[图片]";
            case 4:
                // The voice length is followed by a double-quote mark, so a voiceTime of 5 shows
                // as [语音] 5".
                return "[语音] " + (msg.voiceTime == null ? "" : msg.voiceTime + "\"");
            case 5:
                // Shows the stored address, or the content when no address is stored.
                return "[位置] " + (msg.address == null ? content : msg.address);
            default:
                return content;
        }
    }
}
