/*
 * Shows a list header with an upper-cased title and dek taken from a DisplayModule, plus an
 * optional sort button. displaySort makes the button visible and attaches a popup menu whose name
 * and time choices update the label, remember the choice and report an action code to the
 * listener. bindContent uses whether that menu exists to choose the button label, and, when there
 * is no menu, to add extra bottom spacing. displaySort therefore has to run before a rebind for
 * the remembered sort choice to be restored.
 */
package com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.DisplayModule;
import com.torderex.sharedcode.databinding.HeaderItemBinding;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.Actionable;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ContentBinder;
import com.torderex.sharedcode.utils.ViewHelper;

import timber.log.Timber;

public class HeaderItem extends FrameLayout implements ContentBinder {

    /**
     * Action codes passed to the listener. The menu handler only ever sends the name and time
     * codes.
     */
    public static final int SORT_BY_NAME_ACTION = 100;
    public static final int SORT_BY_TIME_ACTION = 101;
    public static final int SORT_BY_TOPIC_ACTION = 102;
    public static final int SORT_BY_CHANNEL_ACTION = 103;
    /**
     * Starts at time order, so the label reads "latest" until the user picks name order.
     */
    int currentDisplayState = SORT_BY_TIME_ACTION;
    HeaderItemBinding headerBinding;
    public String title;
    public String dek;
    PopupMenu popupMenu;

    public HeaderItem(Context context, AttributeSet atts, Bundle feedContextBundle) {
        super(context, atts);
        Timber.e("HeaderItem");

        headerBinding = HeaderItemBinding.inflate(LayoutInflater.from(context), this, true);

        ((LinearLayout.LayoutParams) headerBinding.containerHeader.getLayoutParams()).leftMargin = ViewHelper.dpToPx(15);

        if (ViewHelper.isTablet()) {
            ((LinearLayout.LayoutParams) headerBinding.containerHeader.getLayoutParams()).leftMargin = ViewHelper.dpToPx(30);
            headerBinding.textviewListHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }


    @Override
    public void bindContent(int contentType, Object model, Bundle data, int itemIndex) {

        headerBinding.setContentItem(this);

        // The exact class is compared, so a subclass of DisplayModule leaves title and dek
        // unchanged.
        if (model.getClass().equals(DisplayModule.class)) {

            DisplayModule displayModule = (DisplayModule) model;
            this.title = displayModule.title.toUpperCase();
            this.dek = displayModule.dek != null ? displayModule.dek.toUpperCase() : null;
        }

        // A non-null popupMenu means displaySort has run, so the label shows the remembered
        // choice. Without a menu the row only gets the default label and a 20 dp bottom margin.
        if (popupMenu != null) {
            if (currentDisplayState == SORT_BY_NAME_ACTION)
                headerBinding.textviewSortBtn.setText(R.string.a_through_z);
            else
                headerBinding.textviewSortBtn.setText(ViceApplication.getContext().getString(R.string.latest).toUpperCase());
        } else {
            headerBinding.textviewSortBtn.setText(ViceApplication.getContext().getString(R.string.latest).toUpperCase());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerBinding.containerHeader.getLayoutParams();
            lp.bottomMargin = ViewHelper.dpToPx(20);
        }
    }


    public void displaySort(final Actionable.ActionListener listener) {
        Timber.d("DisplaySort HeaderPresenter item");

        headerBinding.textviewSortBtn.setVisibility(View.VISIBLE);

        // Each call builds a new menu anchored on the sort button, replacing any earlier one and
        // its listener.
        popupMenu = new PopupMenu(getContext(), headerBinding.textviewSortBtn);
        popupMenu.inflate(R.menu.sort_menu);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // A recognised item updates the stored state, notifies the listener and relabels
                // the button. Returning false for anything else leaves those items to other
                // handlers.
                switch (item.getItemId()) {

                    case R.id.action_sort_by_name:
                        currentDisplayState = SORT_BY_NAME_ACTION;
                        listener.onAction(SORT_BY_NAME_ACTION);
                        headerBinding.textviewSortBtn.setText(R.string.a_through_z);
                        return true;
                    case R.id.action_sort_by_time:
                        currentDisplayState = SORT_BY_TIME_ACTION;
                        listener.onAction(SORT_BY_TIME_ACTION);
                        headerBinding.textviewSortBtn.setText(ViceApplication.getContext().getString(R.string.latest).toUpperCase());
                        return true;
                    default:
                        return false;
                }
            }
        });

        headerBinding.textviewSortBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupMenu.show();
            }
        });
    }
}
