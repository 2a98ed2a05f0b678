// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), which no
// registry serves here: only the members AnimeIn calls. The crop screen is not rebuilt: start()
// opens the system image picker, and getActivityResult() copies the picked image into a file in the
// app's cache dir, so its Uri can be read by path.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * start() saves the application context that getActivityResult() needs to copy a content Uri into
 * the cache, so a result read before any start() call carries an IllegalStateException as its
 * error.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private static Context appContext;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * Given null data, the real library returns null, while this stub returns a result whose error
     * is a FileNotFoundException.
     */
    public static ActivityResult getActivityResult(Intent data) {
        try {
            Uri picked = data != null ? data.getData() : null;
            if (picked == null) {
                throw new FileNotFoundException("No image was picked");
            }
            if (ContentResolver.SCHEME_FILE.equals(picked.getScheme())) {
                return new ActivityResult(picked, null);
            }
            if (appContext == null) {
                throw new IllegalStateException("CropImage.activity().start(..) was not called");
            }
            return new ActivityResult(Uri.fromFile(copyToCache(picked)), null);
        } catch (Exception e) {
            return new ActivityResult(null, e);
        }
    }

    private static File copyToCache(Uri source) throws IOException {
        ContentResolver resolver = appContext.getContentResolver();
        File file = new File(appContext.getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + source);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file;
    }

    public static final class ActivityBuilder {

        private ActivityBuilder() {
        }

        // There is no crop screen, so there are no guidelines to draw.
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            appContext = activity.getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        private ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
