/*
 * Implements MINA's service listener. The three callbacks for deactivation, idle and closed only
 * write an error-level log line. The other three are empty, so a subclass can override just one,
 * as ConnectionManager does with sessionDestroyed while still calling super. All callbacks log
 * under the shared "mina" tag.
 */
package com.example.risenstapp.mina;

import com.example.basiclibery.util.LogUtil;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Session状态监听
 */
public class IoListener implements IoServiceListener {

    private static final String TAG = "mina";
    @Override
    public void serviceActivated(IoService service) throws Exception {

    }

    @Override
    public void serviceDeactivated(IoService service) throws Exception {

        LogUtil.e(TAG,"session Deactivated");
    }

    @Override
    public void serviceIdle(IoService service, IdleStatus status) throws Exception {

        LogUtil.e(TAG,"service Idle");
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {

    }

    @Override
    public void sessionDestroyed(IoSession session) throws Exception {

    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LogUtil.e(TAG,"session closed");
    }

}
