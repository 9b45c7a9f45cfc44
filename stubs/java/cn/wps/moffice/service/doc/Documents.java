// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.doc.Documents): the documents of
// the WPS service (an AIDL interface).
package cn.wps.moffice.service.doc;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface Documents extends IInterface {
    Intent getDocumentIntent(String path, String password, Intent intent) throws RemoteException;

    Document waitForDocument(String path) throws RemoteException;
}
