package com.daldera.hotwallet.daldera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.daldera.hotwallet.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Static helpers around the Universal Image Loader singleton. initImageLoader must run once before
 * any load call here.
 */
public class ImageLoaderUtil {


    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void load(Context context, String url, ImageView imageView) {
        // Falls back to the launcher icon for empty or failed URLs, with no listener.
        load(context, url, imageView, R.mipmap.ic_launcher, null);
    }


    /**
     * @param context
     * @param url
     * @param imageView
     * @param defaultImage
     * @param listener
     * @param options
     */
    public static void load(Context context, String url, ImageView imageView, int defaultImage, ImageLoadingListener listener,
                            DisplayImageOptions options) {
        // The second argument is checkActualViewSize. False keeps the loader from taking the
        // target size from the view's measured size.
        ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A null URL becomes "", which the loader treats as an empty URI, so defaultImage is
        // shown.
        if (url == null) {
            url = "";
        }
        // Passed options are used as given. Without them, these fallback options store bitmaps as
        // RGB_565, which uses half the memory of the ARGB_8888
        // default. They cache in memory and on disk, and show defaultImage for an empty URI or a
        // failure, with no loading placeholder.
        imageLoader.displayImage(url, imageViewAware, options != null ? options : new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565) // 默认是ARGB_8888
                .showImageForEmptyUri(defaultImage)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defaultImage)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheInMemory(true).cacheOnDisk(true).cacheOnDisc(true)
                .build(), listener);
    }

    /**
     * 加载图片 №
     *
     * @param context      上下文
     * @param url          图片地址
     * @param imageView    imageView
     * @param defaultImage 默认图片
     */
    public static void load(Context context, String url, ImageView imageView, int defaultImage, ImageLoadingListener listener) {
        // Fading is on by default for this overload.
        load(context, url, imageView, defaultImage, listener, true);
    }


    /**
     * 加载图片 淡入效果!
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView imageView
     * @param isFade    true：表示需要进行加载过度图片
     */
    public static void load(Context context, String url, ImageView imageView, int defaultImage, ImageLoadingListener listener, boolean isFade) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultImage).showImageOnFail(defaultImage).showImageForEmptyUri(defaultImage);
        if (isFade) {
            builder.displayer(new FadeInBitmapDisplayer(300));
        }

        load(context, url, imageView, defaultImage, listener, builder.build());
    }

    /**
     * 加载图片 №
     *
     * @param context      上下文
     * @param url          图片地址
     * @param imageView    imageView
     * @param defaultImage 默认图片
     */
    public static void load(Context context, String url, ImageView imageView, int defaultImage) {
        load(context, url, imageView, defaultImage, null);
    }

    /**
     * 加载图片 №
     *
     * @param context   上下文
     * @param url       图片地址
     * @param widthInDp 图片要调整的宽度
     * @param imageView imageView
     */
    public static void load(Context context, String url, int widthInDp, ImageView imageView) {
        load(context, url, widthInDp, imageView, R.mipmap.ic_launcher);
    }

    /**
     * 加载图片 №
     *
     * @param context      上下文
     * @param url          图片地址
     * @param widthInDp    图片要调整的宽度
     * @param imageView    imageView
     * @param defaultImage 默认图片
     */
    public static void load(Context context, String url, int widthInDp, ImageView imageView, int defaultImage) {
        // The width is turned into a URL suffix by ImageUrlFormatter. An empty URL comes back as
        // "", so defaultImage appears.
        load(context, ImageUrlFormatter.format(context, url, widthInDp), imageView, defaultImage, null);
    }

    /**
     * 加载图片 №
     *
     * @param context          上下文
     * @param url              图片地址
     * @param widthInDp        图片要调整的宽度
     * @param imageView        imageView
     * @param defaultImage     默认图片
     * @param isTransformation ture:表示图片需要有过渡效果
     */
    public static void load(Context context, String url, int widthInDp, ImageView imageView, int defaultImage, boolean isTransformation) {
        // A height of 0 leaves the height out of the formatted URL, so only the width is
        // constrained.
        load(context, url, widthInDp, 0, imageView, defaultImage, isTransformation);
    }

    /**
     * 加载图片 №
     *
     * @param context      上下文
     * @param url          图片地址
     * @param widthInDp    图片要调整的宽度
     * @param imageView    imageView
     * @param defaultImage 默认图片
     */
    public static void load(Context context, String url, int widthInDp, int heightInDp, ImageView imageView, int defaultImage, boolean isFade) {
        // A corner radius of 0 and a null extension let the formatter pick .png or .webp from the
        // URL path.
        load(context, ImageUrlFormatter.format(context, url, widthInDp, heightInDp, 0, null), imageView, defaultImage, null, isFade);
    }



    /**
     * 加载小图
     *
     * @param context          上下文
     * @param url              图片地址
     * @param widthInDp        图片的宽度
     * @param heightInDp       图片的高度
     * @param imageView        imageView
     * @param isTransformation ture:表示图片需要有过渡效果
     */
    public static void load(Context context, String url, int widthInDp, int heightInDp, ImageView imageView, boolean isTransformation) {
        load(context, url, widthInDp, heightInDp, imageView, R.mipmap.ic_launcher, isTransformation);
    }


    /**
     * 加载小图
     *
     * @param context          上下文
     * @param url              图片地址
     * @param widthInDp        图片的宽度
     * @param imageView        imageView
     * @param isTransformation ture:表示图片需要有过渡效果
     */
    public static void load(Context context, String url, int widthInDp, ImageView imageView, boolean isTransformation) {
        load(context, url, widthInDp, imageView, R.mipmap.ic_launcher, isTransformation);
    }

    /**
     * 加载小图
     *
     * @param context    上下文
     * @param url        图片地址
     * @param widthInDp  图片的宽度
     * @param heightInDp 图片的高度
     * @param imageView  imageView
     */
    public static void load(Context context, String url, int widthInDp, int heightInDp, ImageView imageView) {
        // This overload always fades and uses the launcher icon as its default.
        load(context, ImageUrlFormatter.format(context, url, widthInDp, heightInDp, 0, null), imageView, R.mipmap.ic_launcher, null, true);
    }


    /**
     * 使用 Ｕniversal Image Loader 加载图片
     *
     * @param context 上下文
     */
    public static void initImageLoader(Context context) {


        // Two loader threads at priority 3. The memory LRU holds 2 * 1024 * 1024 = 2,097,152 bytes
        // and keeps only one decoded size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .threadPriority(3)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .denyCacheImageMultipleSizesInMemory()
                .build();

        // Calling load before this init leaves the loader uninitialised, and Universal Image
        // Loader then refuses to display.
        ImageLoader.getInstance().init(config);
    }
}
