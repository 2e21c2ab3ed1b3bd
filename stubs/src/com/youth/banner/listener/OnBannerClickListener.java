// Stand-in for youth banner 1.x's OnBannerClickListener (the library is not served here): told the 1-based position of a tapped image.
package com.youth.banner.listener;

public interface OnBannerClickListener {
	void OnBannerClick(int position);
}
