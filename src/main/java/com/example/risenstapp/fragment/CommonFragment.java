/*
 * Base fragment holding shared argument key constants and common fields, plus a toast helper.
 */
package com.example.risenstapp.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.route.HomeActivityFragmentUtil;

public class CommonFragment extends Fragment {
        public static final String CONFIG = "model";
        public static final String VDID = "vdId";
        public static final String CONFIGMODEL = "configmodel";
        public static final String HEADBAR = "headbar";
        public static final String ACTION = "action";
        public Toast toast;
        public HomeActivityFragmentUtil homeActivityFragmentUtil;
        public String strConfig, vdId, headbar;
        public ActionUtil actionUtil;

    public void showToast(String message) {
        // One Toast is created and then reused, so a new message replaces the text shown instead
        // of queuing another toast.
        if (toast == null) {
            toast = Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
