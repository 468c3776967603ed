package com.teltarix.ui;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images from the network into image views through Universal Image Loader, which is set up
 * with its default configuration on first use. The listener is called on the main thread.
 */
public class ImageDownloader {

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The check and the init are guarded together, so two first calls on different threads do
        // not both init.
        synchronized (ImageDownloader.class) {
            if (!imageLoader.isInited()) {
                // Uses the application context, so the loader, which lives for the process, does
                // not hold on to this view's activity.
                imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
            }
        }
        // Outside the lock, because the loader loads asynchronously and needs no guard here.
        imageLoader.displayImage(url, imageView, listener);
    }
}
