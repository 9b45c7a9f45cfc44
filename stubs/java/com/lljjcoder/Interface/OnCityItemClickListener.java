// Stand-in for the city picker (com.lljjcoder.Interface.OnCityItemClickListener, CityPickerView
// library): told the picked province, city and district, or that the picker was cancelled.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    /** 确定；未显示的级别为 null */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    /** 取消 */
    public void onCancel() {
    }
}
