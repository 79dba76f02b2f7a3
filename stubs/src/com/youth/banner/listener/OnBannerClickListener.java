// Stand-in for com.youth.banner.listener.OnBannerClickListener (Banner library, not served by any
// registry). Written from this app's callers only.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    /**
     * @param position 1-based: the first image is 1 (HomeFragment reads bannersData.get(position - 1)).
     */
    void OnBannerClick(int position);
}
