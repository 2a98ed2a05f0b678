// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose GIF decoder is a native Android
// library that does not load on the JVM: only the members AnimeIn calls. A plain ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
