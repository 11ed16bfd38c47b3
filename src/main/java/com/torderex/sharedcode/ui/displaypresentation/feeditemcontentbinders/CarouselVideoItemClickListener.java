/*
 * Forwards a click to CarouselVideoItem.fireClickEvent with the model and list position captured
 * at construction; the model is cast to BaseViceModel only when the click happens, so a model of
 * another type fails at that moment.
 */
package com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders;

import android.view.View;

import com.torderex.sharedcode.database.models.BaseViceModel;

class CarouselVideoItemClickListener implements View.OnClickListener {
    final CarouselVideoItem carouselVideoItem;
    final Object model;
    final int position;

    CarouselVideoItemClickListener(CarouselVideoItem carouselVideoItem, Object model, int position) {
        this.carouselVideoItem = carouselVideoItem;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.carouselVideoItem.fireClickEvent((BaseViceModel)model , view, position);
    }
}
