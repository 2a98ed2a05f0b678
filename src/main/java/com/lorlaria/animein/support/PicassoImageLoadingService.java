/*
 * Adapts the banner slider's image-loading interface to Picasso, so each slide image is fetched
 * and set by Picasso. Exceptions thrown while a request is being set up are swallowed, so a bad
 * source leaves the view unchanged. In the variant with drawables, the error drawable is shown
 * instead.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

public class PicassoImageLoadingService implements ImageLoadingService {
    public Context context;

    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        try {
            Picasso.with(context).load(url).into(imageView);
        } catch (Exception e) {

        }
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        try {
            Picasso.with(context).load(resource).into(imageView);
        } catch (Exception e) {

        }
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        try {
            Picasso.with(context).load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
        } catch (Exception e) {
            // Shows the error drawable directly because Picasso never got to apply it, since
            // setting up the request failed.
            imageView.setImageResource(errorDrawable);

        }
    }
}
