// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.holder.Holder): the view of one
// banner page. Page holders handed to ConvenientBanner.setPages implement it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
