/*
 * Receives pager scroll offsets and page selections forwarded by a host.
 */
package com.torderex.news.ui.onboarding;

public interface OnPageScrolledListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
}
