// Stand-in for the Banner Slider library (com.ss.bannerslider:bannerslider), which no registry
// serves here: only the members AnimeIn calls.
package ss.com.bannerslider.event;

public interface OnSlideClickListener {

    void onSlideClick(int position);
}
