/*
 * Groups drawer items under a title, and passes the destroyed signal to each item so pending
 * latest-video loads stop storing results and retrying.
 */
package com.torderex.news.ui.drawer;

import java.util.ArrayList;

public class DrawerSection {

    /*
     * Instance variables
     */
    public String mTitle;
    public ArrayList<DrawerItem> mSectionItems;

    public DrawerSection(String title) {
        mTitle = title;
        mSectionItems = new ArrayList<>();
    }

    public void notifyFragmentDestroyed() {
        for (DrawerItem item: mSectionItems) {
            item.notifyFragmentDestroyed();
        }
    }

}
