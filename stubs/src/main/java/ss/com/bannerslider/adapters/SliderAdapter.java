// Stand-in for the Banner Slider library (com.ss.bannerslider:bannerslider), which no registry
// serves here: only the members AnimeIn calls.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
