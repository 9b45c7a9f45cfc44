// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.presentation.Presentations): the
// presentations of the WPS service (an AIDL interface).
package cn.wps.moffice.service.presentation;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface Presentations extends IInterface {
    Intent getPresentationIntent(String path, String password, Intent intent) throws RemoteException;

    Presentation waitForPresentation(String path) throws RemoteException;
}
