/*
 * Builds one view for a form component and picks the view class by the component's type string.
 * List-like components get rows that analyseJson parses from the page JSON. Every view that gets
 * built is tagged with the component id.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.risenstapp.config.body.formview.ComponentsModel;
import com.example.risenstapp.route.ActionUtil;
import com.example.risenstapp.view.FHorizontalListView;
import com.example.risenstapp.view.FLabTitleView;
import com.example.risenstapp.view.FTopImageView;
import com.example.risenstapp.view.FVerticalListView;
import com.example.risenstapp.view.MarqueeTextLayout;
import com.example.risenstapp.view.timeselector.Utils.TextUtil;

import java.util.List;
import java.util.Map;

public class ComponentsViewUtil {
    /**
     * Returns null for an unrecognised component type. It also returns null for a vertical list,
     * horizontal list or marquee whose data TextUtil.isEmpty rejects, so callers must accept a
     * null view.
     */
    public static View setContentView(Context context, LinearLayout linearLayout, ComponentsModel componentsModel, String jsonStr, ActionUtil runAction) {
        View view = null;
        if("labTitleView".equals(componentsModel.component)) {
            FLabTitleView fLabTitleView = new FLabTitleView(context, linearLayout, componentsModel);
            view = fLabTitleView.getView();
        } else if("verticalListView".equals(componentsModel.component)) {
            if(!TextUtil.isEmpty(componentsModel.data)) {
                // analyseJson resolves this value again through getConfigKey and looks it up
                // inside the data member of jsonStr. An absent key still builds the view, with an
                // empty row list.
                List<Map<String, Object>> dataList = AnalyseJsonUtil.analyseJson(StringUtil.getConfigKey(componentsModel.data), jsonStr);
                FVerticalListView verticalListView = new FVerticalListView(context, linearLayout, componentsModel, dataList, runAction);
                view = verticalListView.getView();
            }
        }
        else if("topImageView".equals(componentsModel.component)) {
            FTopImageView fTopImageView = new FTopImageView(context, linearLayout, componentsModel);
            // This type hands back its view through getImageView rather than getView.
            view = fTopImageView.getImageView();
        }
        else if("horizontalListView".equals(componentsModel.component)) {
            if(!TextUtil.isEmpty(componentsModel.data)) {
                List<Map<String, Object>> dataList = AnalyseJsonUtil.analyseJson(StringUtil.getConfigKey(componentsModel.data), jsonStr);
                FHorizontalListView horizontalListView = new FHorizontalListView(context, linearLayout, componentsModel, dataList, runAction);
                view = horizontalListView.getView();
            }
        }
        else if("marqueeText".equals(componentsModel.component)) {
            if(!TextUtil.isEmpty(componentsModel.data)) {
                List<Map<String, Object>> dataList = AnalyseJsonUtil.analyseJson(StringUtil.getConfigKey(componentsModel.data), jsonStr);
                // The marquee receives rows but no ActionUtil, unlike both list views.
                MarqueeTextLayout marqueeTextLayout = new MarqueeTextLayout(context, linearLayout, componentsModel, dataList);
                view = marqueeTextLayout.getView();
            }
        }
        // Tagging with the id lets the view be found later through findViewWithTag.
        if(view != null)
            view.setTag(componentsModel.id);

        return view;
    }
}
