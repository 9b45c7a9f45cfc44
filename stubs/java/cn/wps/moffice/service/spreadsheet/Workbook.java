// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.spreadsheet.Workbook): a workbook
// opened in WPS (an AIDL interface; the app only keeps a reference).
package cn.wps.moffice.service.spreadsheet;

import android.os.IInterface;

public interface Workbook extends IInterface {
}
