/*
 * Shows application entries in a list and a grid, using the model and index data held statically
 * by HomePageActivity, and updates both when that activity calls refreshData. onCreateView
 * registers the fragment as the refresh target and sets the header bar. It then builds the
 * adapters in realSetAdapter, which stops early when the activity is gone or the configuration or
 * data is missing. Grid taps go to ActionUtil, either as a web view action or as a config lookup.
 */
package com.example.risenstapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.basiclibery.util.WindowsManagerUtil;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.HomePageActivity;
import com.example.risenstapp.adapter.ApplicationTwoListAdapter;
import com.example.risenstapp.adapter.IndexGridAdapter;
import com.example.risenstapp.model.IndexDataModel;
import com.example.risenstapp.route.ActionUtil;

public class ApplicationTwoFragment extends Fragment implements HomePageActivity.ChangeRefreshData {

    private static final String TAG = "ApplicationTwoFragment";
    View view;
    WindowsManagerUtil windowsManagerUtil;
    ListView xListView;
    View headView;

    IndexGridAdapter adapter;
    IndexDataModel.Data data;
    GridView gridView;
    ActionUtil actionUtil;

    public static ApplicationTwoFragment newInstance() {
        ApplicationTwoFragment fragment = new ApplicationTwoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_applicationtwo, container, false);
        actionUtil = new ActionUtil(getActivity());
        windowsManagerUtil = new WindowsManagerUtil(getActivity());
        // Registered before the adapters are built; refreshData null-checks both adapters for that
        // reason.
        HomePageActivity.setChangeRefreshData(this);
        HomePageActivity.setHeadbar(HomePageActivity.model, getActivity());
        initView();
        return view;
    }

    public void initView() {
        xListView = (ListView) view.findViewById(R.id.xListView);
        gridView = (GridView) view.findViewById(R.id.gv_app);
        realSetAdapter();
    }

    private ApplicationTwoListAdapter listAdapter;

    private void realSetAdapter() {
        // Returns if the fragment is no longer attached.
        if (getActivity() == null) {
            return;
        }
        // HomePageActivity.model must be non-null here; without appButtonList neither the list nor
        // the grid is built.
        if (HomePageActivity.model.viewDesign.body.appButtonList == null) {
            return;
        }
        if (HomePageActivity.indexDataModel == null) {
            return;
        }
        listAdapter = new ApplicationTwoListAdapter(getActivity(), HomePageActivity.model, actionUtil);
        xListView.setAdapter(listAdapter);
        listAdapter.setData(HomePageActivity.indexDataModel);
        listAdapter.notifyDataSetChanged();

        // The grid is built only when data is present; otherwise adapter stays null and
        // refreshData skips it.
        if (HomePageActivity.indexDataModel.data == null) {
            return;
        } else {
            adapter = new IndexGridAdapter(getActivity(), HomePageActivity.indexDataModel.data, gridView);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the row at click time from the static index data, so a refresh changes
                    // what a position opens.
                    data = HomePageActivity.indexDataModel.data.get(position);
                    // Actions containing openWebView are opened directly with the row title; all
                    // others are fetched as a config.
                    if (data.action.contains("openWebView")) {
                        actionUtil.setOnclick(data.action, data.title, null, "", "");
                    } else {
                        actionUtil.getConfigInfo(data.action, data.title);
                    }
                }
            });
        }
    }


    @Override
    public void refreshData() {
        // Either adapter may be null if realSetAdapter returned early or has not run yet.
        if (listAdapter != null) {
            listAdapter.setData(HomePageActivity.indexDataModel);
            listAdapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.setData(HomePageActivity.indexDataModel.data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception thrown while unregistering, such as for a receiver that was never
        // registered, is ignored.
        if (listAdapter != null && listAdapter.broadcastReceiverListener != null) {
            try {
                getActivity().unregisterReceiver(listAdapter.broadcastReceiverListener);

            } catch (Exception e) {

            }
        }
    }
}
