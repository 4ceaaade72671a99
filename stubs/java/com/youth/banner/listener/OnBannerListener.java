// Stand-in for the Banner library's click listener (position is 0-based in the images list).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
