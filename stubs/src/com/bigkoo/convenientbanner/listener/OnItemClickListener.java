// Replacement of ConvenientBanner: click on a banner page (its index in the list given to setPages).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
