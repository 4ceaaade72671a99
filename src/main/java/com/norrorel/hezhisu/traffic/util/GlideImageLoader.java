package com.norrorel.hezhisu.traffic.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrorel.hezhisu.traffic.bean.BannerEntity;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner pictures with Glide. The banners are given BannerEntity items, so path is one.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A banner answer can arrive after its screen has closed; Glide refuses destroyed activities.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(((BannerEntity) path).pictureUrl).into(imageView);
    }
}
