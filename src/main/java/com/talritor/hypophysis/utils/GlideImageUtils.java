/*
 * Loads images into ImageViews through Glide. Most URL loaders start from one of two private
 * builders that set dontAnimate with fitCenter or centerCrop, merge a per-call RequestOptions
 * (placeholder, error image, size, cache, priority or rounded corners) and finish with into(view).
 * Loaders that call Glide directly get none of those defaults. The rest fetch a Bitmap
 * synchronously, save one as JPEG on external storage, pause or resume requests, clear caches and
 * turn dp into pixels.
 */
package com.talritor.hypophysis.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageUtils {

    /**
     * Glide第一种用法
     * Glide.with(Context /Activity/ Fragment).load(String img_url).into(ImageView img)
     *
     * @param img_url
     * @param view
     * @return
     */
    private static RequestBuilder<Drawable> drawableGlideBuilder(String img_url, ImageView view) {
        // Base for most view loaders: the request is bound to the view's Context, and options that
        // callers apply later are merged on top of dontAnimate and fitCenter.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .fitCenter();
        return Glide.with(view.getContext()).load(img_url).apply(options);
    }

    /**
     * Same as the base builder but uses centerCrop. loadTopCircleCornerCenterImage and loadImageCrop
     * use it.
     */
    private static RequestBuilder<Drawable> drawableCenterGlideBuilder(String img_url, ImageView view) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .dontAnimate()
                .centerCrop();
        return Glide.with(view.getContext()).load(img_url).apply(options);
    }

    /**
     * RequestOptions加意外处理使用方式
     * 支持fitCenter() centerInside() centerCrop()
     *
     * @param img_url
     * @param view
     */
    public static void loadImage(final String img_url, final RequestOptions options, final ImageView view) {
        // Uses only the caller's options, so no builder defaults such as dontAnimate apply here.
        Glide.with(view.getContext()).load(img_url).apply(options).into(view);
    }

    public static void loadImage(String img_url, ImageView view) {
        drawableGlideBuilder(img_url, view).into(view);
    }

    public static ViewTarget<ImageView, Drawable> loadResImage(String resName, ImageView view) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .dontAnimate()
                .fitCenter();
        // getIdentifier searches the mipmap resources of this app's package and returns 0 when no
        // such name exists. Boxed as an Integer, the id goes to Glide's resource-id load.
        int resId = view.getContext().getResources().getIdentifier(resName, "mipmap", view.getContext().getPackageName());
        //加载本地图片
        return Glide.with(view.getContext()).load(Integer.valueOf(resId)).apply(options).into(view);
    }

    /**
     * 图片预加载
     *
     * @param img_url
     * @param view
     */
    public static void preLoadingImage(String img_url, ImageView view) {
        // Two separate requests are built: preload() fetches and decodes with no target, then the
        // second request shows the image in the view.
        drawableGlideBuilder(img_url, view).preload();
        drawableGlideBuilder(img_url, view).into(view);
    }

    /**
     * 图片加载占位图形式
     *
     * @param img_url
     * @param view
     * @param placeholderRes
     */
    public static void loadImage(String img_url, ImageView view, int placeholderRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes);
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    /**
     * 图片加载占位图和异常报错提示图形式
     *
     * @param img_url
     * @param view
     * @param placeholderRes
     */
    public static void loadImage(String img_url, ImageView view, int placeholderRes, int errorRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .error(errorRes);
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }


    /**
     * 加载指定大小的图片
     *
     * @param img_url
     * @param width
     * @param height
     * @param view
     */
    public static void loadImage(String img_url, int width, int height, ImageView view) {
        RequestOptions options = new RequestOptions()
                .override(width, height);
        // override fixes the decode size in pixels instead of using the view's measured size; for
        // 200 by 100, the image is decoded to fit a 200x100 box.
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    /**
     * 加载指定大小的图片,占位图，错误图
     *
     * @param img_url
     * @param width
     * @param height
     * @param view
     */
    public static void loadImage(String img_url, int width, int height, ImageView view, int placeholderRes, int errorRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .error(errorRes)
                .override(width, height);
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    /**
     * 阻止Glide的缓存
     *
     * @param img_url
     * @param view
     */
    public static void loadImageCache(String img_url, ImageView view) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true);
        // Only the in-memory cache is bypassed; the disk cache still follows the default strategy.
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    /**
     * 图片加载优先级
     *
     * @param img_url
     * @param view
     */
    public static void loadImagePriority(String img_url, ImageView view) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL);
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    /**
     * 图片加载缓存周期
     *
     * @param img_url
     * @param view
     */
    public static void loadImageDiskCache(String img_url, ImageView view) {
        // Built straight from Glide rather than through the base builder, so fitCenter and
        // dontAnimate are not applied.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        //DiskCacheStrategy.NONE：表示不缓存任何内容。
        //DiskCacheStrategy.DATA：表示只缓存原始图片。
        //DiskCacheStrategy.RESOURCE：表示只缓存转换过后的图片。
        //DiskCacheStrategy.ALL：表示既缓存原始图片，也缓存转换过后的图片。
        //DiskCacheStrategy.AUTOMATIC：表示让Glide根据图片资源智能地选择使用哪一种缓存策略（默认选项）。
        Glide.with(view.getContext()).load(img_url).apply(options).into(view);
    }

    /**
     * 先加载缩略图，原图加载完成后替换
     *
     * @param img_url
     * @param view
     */
    public static void loadImageThumb(String img_url, ImageView view) {
        // thumbnail(0.1f) runs a second load at a tenth of the target size and shows it until the
        // full image is ready; a 400x300 view gets about a 40x30 thumbnail.
        drawableGlideBuilder(img_url, view).thumbnail(0.1f).into(view);
    }

    /**
     * Goes through the centerCrop builder, so the image fills the view and is cropped.
     */
    public static void loadImageCrop(String img_url, ImageView view) {
        drawableCenterGlideBuilder(img_url, view).into(view);
    }

    /**
     * 加载动态GIF图片，如果不是gif就是加载普通图片
     *
     * @param img_url
     * @param view
     */
    public static void loadImageDynamicGif(String img_url, ImageView view) {
        // With no options and no asBitmap, an animated GIF decodes to an animated drawable, and
        // other formats decode to plain ones.
        Glide.with(view.getContext()).load(img_url).into(view);
    }

    /**
     * 加载静态图片
     *
     * @param img_url
     * @param view
     */
    public static void loadImageStaticGif(String img_url, ImageView view) {
        Glide.with(view.getContext()).asBitmap().load(img_url).into(view);
    }


    /**
     * 加载圆形图
     *
     * @param img_url
     * @param view
     * @param placeholderRes
     */
    public static void loadCircleImage(String img_url, ImageView view, int placeholderRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .fitCenter()
                .circleCrop();
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    /**
     * 加载圆角图片
     *
     * @param img_url
     * @param placeholderRes
     * @param radius         圆角弧度
     */
    public static void loadCircleCornerImage(String img_url, ImageView view, int placeholderRes, int radius) {
        // radius is passed straight through with no dp conversion. The next two methods differ
        // from this one only in the CornerType that picks which corners are rounded.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .skipMemoryCache(false)
                .dontAnimate()
                .transform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    public static void loadLeftCircleCornerImage(String img_url, ImageView view, int placeholderRes, int radius) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .skipMemoryCache(false)
                .dontAnimate()
                .transform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.LEFT));
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    public static void loadTopCircleCornerImage(String img_url, ImageView view, int placeholderRes, int radius) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .skipMemoryCache(false)
                .dontAnimate()
                .transform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP));
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    public static void loadTopCircleCornerCenterImage(String img_url, ImageView view, int placeholderRes, int radius) {
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP);
        // CenterCrop runs before rounding, so the top corners are cut from the bitmap already
        // cropped to fill the view; in the other order, the crop could trim the rounded corners
        // away.
        MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(), transformation);
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .skipMemoryCache(false)
                .transform(multi);
        drawableCenterGlideBuilder(img_url, view).apply(options).into(view);
    }

    /**
     * 获取网络图片转为bitmap，失败时返回null
     *
     * @param url
     */
    public static Bitmap loadImageBitmap(Context context, String url) {
        try {
            // Blocks the calling thread until the full-size Bitmap is ready, since SIZE_ORIGINAL
            // asks for no downscaling. An interrupted wait or a failed load ends in null.
            return Glide.with(context).asBitmap().load(url)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载视频封面
     *
     * @param img_url
     * @param view
     */
    public static void loadImageVideo(String img_url, ImageView view, int placeholderRes) {
        // The cover is decoded as a fixed 150dp square converted for this screen, so at density
        // 3.0 it is 450x450.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderRes)
                .override(GlideImageUtils.dip2px(view.getContext(), 150),
                        GlideImageUtils.dip2px(view.getContext(), 150))
                .dontAnimate();
        drawableGlideBuilder(img_url, view).apply(options).into(view);
    }

    public static void loadImageListener(String img_url, ImageView view, RequestListener<Drawable> request) {
        // Returning true from the listener's callbacks stops Glide from setting the result into
        // the view itself.
        drawableGlideBuilder(img_url, view).listener(request).into(view);
    }


    public static void loadImageContent(Context context, String imgUrl, SimpleTarget<Drawable> target) {
        //能够同时支持加载 Bitmap 和 Drawable 格式的回调结果,其中 Bitmap 格式要求是静态图片，而 Drawable 格式既可以是静态图片，也可以是动图。
        Glide.with(context).load(imgUrl).into(target);
    }

    /**
     * Returns the saved file's path, or null when the file cannot be opened.
     */
    public static String saveBitmapFile(Bitmap bitmap, String dirName, String fileName) {
        // dirName should be a single level, since mkdir creates only the last directory of the
        // path and its result is ignored.
        String localPath = Environment.getExternalStorageDirectory().toString();
        File file = new File(localPath + "/" + dirName + "/");
        if (!file.exists()) {
            file.mkdir();
        }
        File imageFile = new File(localPath + "/" + dirName + "/" + fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Closed even when compress or flush throws.
        try (BufferedOutputStream out = bos) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException from compress or flush is only printed, so execution still reaches this
        // line and returns the path.
        return imageFile.getAbsolutePath();
    }


    /**
     * 暂停图片加载
     */
    public static void cancelAllTasks(Context context) {
        // Pauses, rather than cancels, this context's requests until resumeAllTasks is called with
        // the same context.
        Glide.with(context).pauseRequests();

    }

    /**
     * 恢复图片加载
     */
    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();

    }

    /**
     * 清除磁盘缓存
     *
     * @param context
     */
    public static void clearDiskCache(final Context context) {
        // Glide's disk clear must run off the main thread, so it runs on a new thread and this
        // method returns before clearing ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();

    }

    /**
     * 清除内存缓存
     *
     * @param context
     */
    public static void clearMemory(final Context context) {
        // Glide's clearMemory must be called on the main thread, unlike the disk clear above.
        Glide.get(context).clearMemory();
    }

    /**
     * 清除所有资源
     *
     * @param context
     */
    public static void cleanAll(final Context context) {
        // The disk clear only starts its thread, so the memory clear below runs at once, usually
        // before the disk cache is empty.
        clearDiskCache(context);
        clearMemory(context);
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative results to nearest: 150dp at density 2.75
        // gives 412.5 + 0.5 = 413.
        return (int) (dpValue * scale + 0.5f);
    }
}
