// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.presentation.Presentation): a
// presentation opened in WPS (an AIDL interface; the app only keeps a reference).
package cn.wps.moffice.service.presentation;

import android.os.IInterface;

public interface Presentation extends IInterface {
}
