/*
 * Static helpers that load an image from a URL or a Bitmap into an ImageView with Glide, tying
 * each load to that view, with an optional placeholder resource shown while loading and an error
 * resource shown on failure.
 */
package com.evnelix.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

//加载图片的工具类，利用Glide技术加载图片，并显示在ImageView 上面

/**
 * Glide加载图片的工具类
 */

public class ImageUtils {


    /**
     * 使用Glide加载图片
     *
     * @param url       图片地址
     * @param view      显示在View
     */
    public static void showImage(String url, ImageView view) {
        // Glide.with(view) scopes the request to the view's lifecycle, and into(view) replaces any
        // earlier load pending on the same view.
        Glide.with(view).load(url).into(view);
    }

    public static void showImage(String url, int placeholder, ImageView view) {
        Glide.with(view).load(url)
                .placeholder(placeholder)
                .into(view)
        ;
    }

    public static void showImage(String url, int placeholder, int error, ImageView view) {
        Glide.with(view).load(url)
                .placeholder(placeholder)
                .error(error)
                .into(view)
        ;
    }

    public static void showImage(Bitmap bitmap, ImageView view) {
        Glide.with(view).load(bitmap).into(view);
    }

}
