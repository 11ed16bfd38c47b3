/*
 * Shows providers as rows or grid cells with a name and a logo loaded through GlideHelper. For the
 * grid layout, the constructor pads the list with empty providers so the last row of three is
 * full. getView wraps each inflated row in a LinearLayout that it reuses, and getCount reads the
 * same padded list.
 */
package com.torderex.sharedcode.utils.auth.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.auth.model.IProvider;
import com.torderex.sharedcode.utils.auth.model.Provider;
import com.torderex.sharedcode.utils.glide.GlideHelper;

import java.util.List;

import timber.log.Timber;

public class MvpdListArrayAdapter extends ArrayAdapter<IProvider> {

    /**
     * Same list object handed to the superclass, so padding added here is also what getItem
     * returns.
     */
    List<IProvider> iProviders;
    private int rowItemResourceId;

    public MvpdListArrayAdapter(Context context, int layoutResourceId, List<IProvider> iProviders) {
        super(context, layoutResourceId, iProviders);
        this.iProviders = iProviders;
        Timber.d("init MvpdListArrayAdapter: " + this.iProviders.size());

        // pad the grid with empty providers so the last row is complete
        if (layoutResourceId == R.layout.mvpd_selector_grid_item) {
            int availableColumns = 3;

            // With 7 providers, 7 % 3 = 1 gives 2 empty cells and 9 in all; with 6 or 0 providers
            // the result is 3, which is reset to 0 below.
            int emptyColumnsCount = (availableColumns - this.iProviders.size() % availableColumns);

            // the last row is already full
            if (emptyColumnsCount == availableColumns) {
                emptyColumnsCount = 0;
            }

            for (int i = 0; i < emptyColumnsCount; i++) {
                this.iProviders.add(new Provider());
            }
        }

        this.rowItemResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IProvider provider = getItem(position);
        // A reused view is the LinearLayout wrapper built earlier; a new wrapper gets the row
        // layout inflated into it once.
        LinearLayout layout = (convertView == null) ? new LinearLayout(getContext()) : (LinearLayout) convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
            vi.inflate(this.rowItemResourceId, layout, true);
        }

        if (ViewHelper.isTablet()) {
            if (layout.findViewById(R.id.mvpd_layout) != null) {
                // Tablets get a 130dp row height when the row layout has this container.
                layout.findViewById(R.id.mvpd_layout).getLayoutParams().height = ViewHelper.dpToPx(130);
            }
        }

        TextView titleTV = layout.findViewById(R.id.mvpd_name);
        ImageView logoIV = layout.findViewById(R.id.mvpd_logo);

        if (provider != null) {
            if (titleTV != null) {
                titleTV.setText(provider.getName());
            }

            String url = provider.getDarkLogo();
            if (logoIV != null && url != null) {

                // change to https
                if (url.contains("http://")) {
                    url = url.replace("http://", "https://");
                }

                // URLs containing .png are passed as strings and others as a parsed Uri; nothing
                // is disk-cached, and a failed load shows white.
                GlideHelper.loadIntoImageView(Glide.with(getContext()),
                        url.contains(".png") ? url : Uri.parse(url),
                        logoIV,
                        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).error(new ColorDrawable(Color.WHITE)),
                        true);
            }

        }

        return layout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return iProviders == null ? 0 : iProviders.size();
    }

}
