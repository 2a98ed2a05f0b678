/*
 * Feeds a list of Slider objects to the banner slider library: the slide count is the list size,
 * and each slide shows the image of the Slider at its position.
 */
package com.lorlaria.animein.adapter;

import com.lorlaria.animein.object.Slider;

import java.util.ArrayList;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class SliderAdapter extends ss.com.bannerslider.adapters.SliderAdapter {

    /**
     * Held by reference and not copied, so it must not be null when the slider asks for its count.
     */
    private ArrayList<Slider> sliders;

    public SliderAdapter(ArrayList<Slider> sliders) {
        this.sliders = sliders;
    }

    @Override
    public int getItemCount() {
        return sliders.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        imageSlideViewHolder.bindImageSlide(sliders.get(position).getImage());
    }
}
