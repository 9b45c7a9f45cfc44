/*
 * Opens files in WPS Office through its remote OfficeService and keeps the resulting document
 * objects in static fields. Each open helper sets isBound and starts a worker thread. If no
 * service is connected, the thread calls bindOfficeService, which launches WPS, waits briefly for
 * its startup broadcast, then starts, binds and polls until the static connection callback sets
 * officeService. The thread then gets a launch Intent from the service, starts it, and blocks
 * until WPS hands back the opened object. All instances share the static state, and stopService
 * resets it when CloseReceiver handles a close.
 */
package com.example.risenstapp.wps;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.pdf.PDFReader;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.spreadsheet.Workbook;

/**
 * WPS官方集成帮助类
 */
public class UseWPS {

    private Context myContext;
    //标识WPS是否已启动存在
    public boolean isChangedFlag = false;
    /**
     * Static, so every instance and CloseReceiver see one value; it is set by the open helpers and
     * onServiceConnected, and cleared by onServiceDisconnected and stopService.
     */
    public static boolean isBound=false;



    public UseWPS(Context context){
        myContext = context;
    }

    /**
     * Flag indicating if this is a new document.
     */
    private static final int NEW_DOCUMENT = 0;

    /**
     * Flag indicating if this is an existing document.
     */
    private static final int OPEN_DOCUMENT = 1;

    public static OfficeService officeService;
    public static Document mDoc;
    public static PDFReader mPdfReader;
    public static Presentation mPresentation;
    public static Workbook mWorkBook;

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }



     /**
      * One static connection serves all instances; its callbacks only swap officeService and
      * isBound, which the worker threads poll.
      */
     public static ServiceConnection connection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName name, IBinder service) {
             officeService = OfficeService.Stub.asInterface(service);
             isBound=true;
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
             officeService = null;
             isBound=false;
         }
     };

    /**
     * Helper to open a document.
     *
     * @param path The path of the document to be opened.
     */
    public void openDocument(String path) {

        // With no connected service this returns silently and nothing is opened, so its thread's
        // own binding branch is reached only if the service drops afterwards.
        if (officeService == null)
            return;
        // Set before loading starts, so the flag means a document was requested, not that it
        // opened.
        isBound = true;

        LoadDocThread loadDocThread = new LoadDocThread(path, OPEN_DOCUMENT);
        loadDocThread.start();
    }



    /**
     * Helper to open a PDF document.
     *
     * @param path the file path
     */
    public void openPDFDoc(String path) {
        if (officeService == null)
            return;
        isBound = true;
        LoadPDFDocThread loadPDFDocThread = new LoadPDFDocThread(path);
        loadPDFDocThread.start();
    }



    /**
     * Helper to open a presentation.
     *
     * @param path the file path
     */
    public void openPresentation(String path) {
        // Unlike the document and PDF helpers there is no null check, so this path can trigger
        // bindOfficeService from the worker thread.
        isBound = true;
        LoadPresentationThread loadPresentationThread = new LoadPresentationThread(path);
        loadPresentationThread.start();
    }

    /**
     * Helper to open a work-book.
     */
    public void openWorkBook(String path) {
        isBound = true;
        LoadWorkBookThread loadWorkBookThread = new LoadWorkBookThread(path);
        loadWorkBookThread.start();
    }

    /**
     * Connect with Normal Editing Service of wps.
     */
    public boolean bindOfficeService() {
        // Holding this monitor makes wait() legal and keeps two worker threads of the same
        // instance from binding at once; the startup receiver notifies the same monitor.
        synchronized (this) {
            Intent intent = new Intent();
            intent.setClassName("com.kingsoft.moffice_pro",
                    "cn.wps.moffice.second_dev.StartAppActivity");
            intent.setAction("cn.wps.moffice.second_dev.StartApp");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intent);

            final BroadcastReceiver br = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("cn.wps.moffice.service.startup".equals(intent.getAction())) {
                        synchronized (UseWPS.this) {
                            UseWPS.this.notifyAll();
                        }
                    }
                }
            };
            // Registered before the wake activity starts, so a startup broadcast sent right away
            // is not missed.
            myContext.registerReceiver(br, new IntentFilter("cn.wps.moffice.service.startup"));

            Intent intentWake = new Intent();
            intentWake.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.service.MOfficeWakeActivity");
            intentWake.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(intentWake);

            //阻塞等待，等从StartApp传过来的消息，用于同步执行流程,
            //broadcast只是一个结果的标识，并不一定有
            try {
                // wait releases the monitor so the receiver can call notifyAll; the 500 ms timeout
                // lets the flow continue when no broadcast comes.
                UseWPS.this.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Unregistered on both outcomes, whether notified or timed out.
            myContext.unregisterReceiver(br);
            isChangedFlag = false;


            Intent startServiceIntent = new Intent("cn.wps.moffice.service.OfficeService");
            startServiceIntent.setPackage("com.kingsoft.moffice_pro");
            startServiceIntent.putExtra("DisplayView", true);
            myContext.startService(startServiceIntent);

            int count = 0;
            boolean bindService = false;
            // Up to 10 bind attempts with a 500 ms sleep after each failure; if all fail that is
            // about 5 s, and an interrupt ends the loop early.
            do {
                bindService = myContext.bindService(startServiceIntent, connection,
                        Context.BIND_AUTO_CREATE);
                if (bindService) {
                    break;
                }
                count++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } while (count < 10 && !bindService);

            // Returning false makes the calling load thread exit without opening anything.
            if (!bindService) {
                //未正常启动，放弃连接
                myContext.unbindService(connection);
                return false;
            }
            // bindService returns before onServiceConnected sets officeService on the main
            // thread, so this worker thread waits for it.
            for (count = 0; count < 10 && officeService == null; count++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // The poll allows at most 10 checks of about 500 ms each, so this is true only if
            // onServiceConnected ran within roughly 5 s.
            return officeService != null;
        }
    }


    /**
     * Only the flag and document handles are reset; officeService and the binding are kept, so the
     * next open reuses the connection.
     */
    public static void stopService(){
        isBound=false;
        mDoc=null;
        mPdfReader=null;
        mPresentation=null;
        mWorkBook=null;
    }


    /**
     * flag selects between opening an existing file and creating a new one; openDocument always
     * passes OPEN_DOCUMENT.
     */
    class LoadDocThread extends Thread {
        String path;
        int flag;

        boolean isShow = true;

        public LoadDocThread(String path, int flag) {
            this.path = path;
            this.flag = flag;
        }

        public LoadDocThread(String path, int flag, boolean isShow) {
            this.path = path;
            this.flag = flag;
            this.isShow = isShow;
        }

        @Override
        public void run() {
            if (officeService == null) {
                if (!bindOfficeService()) {
                    return;
                }
            }

            try {
                // The service may replace this base intent or return null; if null, no activity is
                // started but the wait below still runs.
                Intent i = WPSUtil.getOpenIntent(myContext, path, true);
                if (OPEN_DOCUMENT == flag) {
                    i = officeService.getDocuments().getDocumentIntent(path, "", i);
                    if (i != null) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myContext.startActivity(i);
                    }
                    // Blocks this worker thread until WPS reports the document at this path.
                    mDoc = officeService.getDocuments().waitForDocument(path);
                } else if (flag == NEW_DOCUMENT) {
                    mDoc = officeService.newDocument(path, i);
                }
                if (mDoc != null) {
                    mDoc.getApplication();
                }
            } catch (RemoteException e) {
                // Clearing the handle on a remote failure makes a null mDoc the only failure
                // signal to callers.
                mDoc = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * PDFs get their intent from getPDFOpenIntent and are stored in mPdfReader.
     */
    class LoadPDFDocThread extends Thread {
        String path;

        public LoadPDFDocThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            if (officeService == null) {
                if (!bindOfficeService()) {
                    return;
                }
            }
            try {
                Intent i = WPSUtil.getPDFOpenIntent(myContext, path, true);
                i = officeService.getPDFReaders().getPDFReaderIntent(path, "", i);
                if (i != null) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myContext.startActivity(i);
                }
                mPdfReader = officeService.getPDFReaders().waitForPDFReader(path);
                if (mPdfReader == null) {
                    // A null reader, unlike the other types, is also reported to the user.
                    WPSUtil.showToast(myContext, "PDF对象获取失败");
                }
            } catch (RemoteException e) {
                mPdfReader = null;
                e.printStackTrace();
            }
        }
    }

    class LoadPresentationThread extends Thread {
        String mFilePath;

        public LoadPresentationThread(String filePath) {
            this.mFilePath = filePath;

        }

        /**
         * Same sequence as the document thread, storing the result in mPresentation.
         */
        @Override
        public void run() {
            if (officeService == null) {
                if (!bindOfficeService()) {
                    return;
                }
            }
            try {
                Intent intent = WPSUtil.getOpenIntent(myContext, mFilePath, true);
                intent = officeService.getPresentations().getPresentationIntent(
                        mFilePath, "", intent);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myContext.startActivity(intent);
                }
                mPresentation = officeService.getPresentations().waitForPresentation(mFilePath);
            } catch (RemoteException e) {
                mPresentation = null;
                e.printStackTrace();
            }

        }
    }


    /**
     * 打开现有的工作簿;
     */
    class LoadWorkBookThread extends Thread {
        String mFilePath;

        public LoadWorkBookThread(String filePath) {
            this.mFilePath = filePath;
        }

        /**
         * Spreadsheets use getBookExIntent and waitForWorkbook; the result goes to mWorkBook.
         */
        @Override
        public void run() {
            if (officeService == null) {
                if (!bindOfficeService()) {
                    return;
                }
            }
            try {
                Intent intent = WPSUtil.getOpenIntent(myContext, mFilePath, true);
                intent = officeService.getWorkbooks()
                        .getBookExIntent(mFilePath, "", intent);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myContext.startActivity(intent);
                }

                mWorkBook = officeService.getWorkbooks().waitForWorkbook(mFilePath);
            } catch (RemoteException e) {
                // A RemoteException clears mWorkBook so a null value marks a failed open.
                mWorkBook = null;
                e.printStackTrace();
            }
        }
    }
}
