/*
 * Builds its UI in code, then resolves the path extra. A web address is fetched on a background
 * thread into the cache directory and handed back to the main thread; a local or file path is
 * opened directly. open() creates a PdfRenderer over a read-only descriptor and installs
 * PageAdapter, whose getView renders each page on demand through renderPage and a small LruCache.
 * onDestroy detaches the adapter, then releases the renderer, descriptor and cache.
 */
package com.example.pdfviewerdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PDF 预览：extra "filePaths" 为本地 PDF 路径（也接受 file:// 或 http(s) 地址，网络文件先下载到缓存目录），
 * 逐页渲染后上下滑动查看
 */
public class ScanPDFActivity extends Activity {

    private ListView lvPages;

    private TextView tvState;

    /**
     * Null until open() succeeds and again after closeRenderer; PageAdapter reports zero pages
     * while it is null.
     */
    private PdfRenderer pdfRenderer;

    private ParcelFileDescriptor fileDescriptor;

    /**
     * Holds at most six rendered pages, counted per entry because sizeOf is not overridden.
     * Entries are keyed by page index alone, so a cached page keeps the width it was first
     * rendered at.
     */
    private final LruCache<Integer, Bitmap> pageCache = new LruCache<Integer, Bitmap>(6);

    /**
     * Carries download results back to the UI thread, where the views and the renderer are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildView());
        String path = getIntent().getStringExtra("filePaths");
        if (TextUtils.isEmpty(path)) {
            showState("文件路径为空");
            return;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            download(path);
        } else {
            if (path.startsWith("file://")) {
                path = path.substring("file://".length());
            }
            open(new File(path));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setMinimumHeight(dp(48));
        bar.setBackgroundColor(Color.parseColor("#D81E06"));
        Button back = new Button(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setBackgroundColor(Color.TRANSPARENT);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText("文件预览");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(title);
        root.addView(bar);

        tvState = new TextView(this);
        tvState.setGravity(Gravity.CENTER);
        tvState.setPadding(0, dp(12), 0, dp(12));
        tvState.setVisibility(View.GONE);
        root.addView(tvState);

        lvPages = new ListView(this);
        lvPages.setBackgroundColor(Color.LTGRAY);
        lvPages.setDividerHeight(dp(8));
        // Height 0 with weight 1 lets the list take all vertical space left below the bar and the
        // state text.
        root.addView(lvPages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void showState(String text) {
        tvState.setText(text);
        tvState.setVisibility(View.VISIBLE);
    }

    /** 下载网络 PDF 到缓存目录后打开 */
    private void download(final String url) {
        showState("正在加载...");
        new Thread() {
            @Override
            public void run() {
                // The name is derived from the URL's hash, so reopening the same URL writes to the
                // same cache file.
                File file = new File(getCacheDir(), "scan_pdf_" + Math.abs(url.hashCode()) + ".pdf");
                boolean ok = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = conn.getInputStream();
                             OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                        // Reached only after the copy finishes and both streams close without
                        // error; a failure in either skips it, and the result is reported as a
                        // failure.
                        ok = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips UI work once the activity is finishing, so no renderer is opened
                        // after teardown has begun.
                        if (isFinishing()) {
                            return;
                        }
                        if (success) {
                            open(file);
                        } else {
                            showState("文件下载失败");
                        }
                    }
                });
            }
        }.start();
    }

    private void open(File file) {
        if (!file.exists()) {
            showState("文件不存在");
            return;
        }
        try {
            // If either step throws, closeRenderer releases whatever was already opened, for
            // example a descriptor opened on a file that is not a valid PDF.
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            closeRenderer();
            showState("文件无法打开");
            return;
        }
        tvState.setVisibility(View.GONE);
        lvPages.setAdapter(new PageAdapter());
    }

    /** 按列表宽度渲染一页 */
    private Bitmap renderPage(int index, int width) {
        Bitmap cached = pageCache.get(index);
        if (cached != null) {
            return cached;
        }
        // Only one page may be open at a time, so the page is closed in finally before any other
        // page can be opened.
        PdfRenderer.Page page = pdfRenderer.openPage(index);
        try {
            int w = width > 0 ? width : page.getWidth();
            // Height keeps the page's aspect ratio at the target width. Example: a 612x792 page at
            // width 1080 gives 792*1080/612 = 1397. Both the divisor and the height are floored at
            // 1, so there is no division by zero and no empty bitmap.
            int h = Math.max(1, (int) ((float) page.getHeight() * w / Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Rendering does not paint a background by itself, so the white fill gives each page a
            // paper color.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageCache.put(index, bitmap);
            return bitmap;
        } finally {
            page.close();
        }
    }

    /**
     * The item count comes straight from the renderer. Rows are recycled ImageViews whose bitmap
     * is produced synchronously on the UI thread.
     */
    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter creates is an ImageView, so a recycled convertView can be
            // cast directly.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ScanPDFActivity.this);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Uses the list's current width so each page fills it. Before layout the width is 0,
            // and renderPage then falls back to the page's own width.
            imageView.setImageBitmap(renderPage(position, parent.getWidth()));
            return imageView;
        }
    }

    /**
     * The renderer is closed before its descriptor. Each field is nulled after closing, so a
     * repeat call skips it, and the adapter then sees zero pages.
     */
    private void closeRenderer() {
        try {
            if (pdfRenderer != null) {
                pdfRenderer.close();
                pdfRenderer = null;
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
                fileDescriptor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter first stops getView from rendering with a renderer that is about
        // to be closed.
        lvPages.setAdapter(null);
        closeRenderer();
        pageCache.evictAll();
        super.onDestroy();
    }
}
