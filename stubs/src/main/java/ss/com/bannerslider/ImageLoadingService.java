// Stand-in for the Banner Slider library (com.ss.bannerslider:bannerslider), which no registry
// serves here: only the members AnimeIn calls.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
