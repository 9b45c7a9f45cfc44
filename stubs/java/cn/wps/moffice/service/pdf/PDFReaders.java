// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.pdf.PDFReaders): the PDF readers
// of the WPS service (an AIDL interface).
package cn.wps.moffice.service.pdf;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface PDFReaders extends IInterface {
    Intent getPDFReaderIntent(String path, String password, Intent intent) throws RemoteException;

    PDFReader waitForPDFReader(String path) throws RemoteException;
}
