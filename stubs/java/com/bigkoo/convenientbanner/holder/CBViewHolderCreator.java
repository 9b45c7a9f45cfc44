// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.holder.CBViewHolderCreator): makes
// one page holder (a Holder) per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
