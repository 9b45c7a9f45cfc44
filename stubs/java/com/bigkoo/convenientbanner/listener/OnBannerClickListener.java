// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.listener.OnBannerClickListener):
// told the data position of a tapped banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnBannerClickListener {
    void onBannerClick(int position);
}
