// Stand-in for the Banner Slider library (com.ss.bannerslider:bannerslider), which no registry
// serves here: only the members AnimeIn calls.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {

    private final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String imageUrl) {
        if (imageLoadingService != null && imageUrl != null) {
            imageLoadingService.loadImage(imageUrl, imageView);
        }
    }
}
