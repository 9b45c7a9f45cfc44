// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.pdf.PDFReader): a PDF opened in
// WPS (an AIDL interface; the app only keeps a reference).
package cn.wps.moffice.service.pdf;

import android.os.IInterface;

public interface PDFReader extends IInterface {
}
