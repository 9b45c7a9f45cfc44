// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.doc.Document), which no Maven
// repository serves: a document opened in WPS (an AIDL interface; calls cross to the WPS process).
package cn.wps.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

public interface Document extends IInterface {
    /** WPS 应用对象（app 不使用返回值） */
    IInterface getApplication() throws RemoteException;
}
