// Stand-in for the WPS Office service SDK (cn.wps.moffice.service.OfficeService), which no Maven
// repository serves: the AIDL interface of the service the WPS app exports. WPS is a separate host
// program and its binder protocol is not part of this build, so the proxy that Stub.asInterface
// returns for a remote binder answers every call with a RemoteException (the app catches it).
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.pdf.PDFReaders;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbooks;

public interface OfficeService extends IInterface {

    Documents getDocuments() throws RemoteException;

    Document newDocument(String path, Intent intent) throws RemoteException;

    PDFReaders getPDFReaders() throws RemoteException;

    Presentations getPresentations() throws RemoteException;

    Workbooks getWorkbooks() throws RemoteException;

    abstract class Stub extends android.os.Binder implements OfficeService {

        private static final String DESCRIPTOR = "cn.wps.moffice.service.OfficeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** 把服务 binder 转成接口；null 得 null */
        public static OfficeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OfficeService) {
                return (OfficeService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements OfficeService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private RemoteException unavailable() {
                return new RemoteException("WPS office service protocol is not available in this build");
            }

            @Override
            public Documents getDocuments() throws RemoteException {
                throw unavailable();
            }

            @Override
            public Document newDocument(String path, Intent intent) throws RemoteException {
                throw unavailable();
            }

            @Override
            public PDFReaders getPDFReaders() throws RemoteException {
                throw unavailable();
            }

            @Override
            public Presentations getPresentations() throws RemoteException {
                throw unavailable();
            }

            @Override
            public Workbooks getWorkbooks() throws RemoteException {
                throw unavailable();
            }
        }
    }
}
