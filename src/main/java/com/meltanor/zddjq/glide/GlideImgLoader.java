/*
 * Static helpers that start Glide loads into an ImageView or into a DrawableCallback, with
 * optional error images, rounding, circle cropping and blur. Most methods first return without
 * loading when the context is null or isDestroy reports its Activity as finishing or destroyed.
 * Network addresses passed through GlideUrl carry the headers read from the shared HEADER map via
 * sHeaders. Overloads that pass the raw url string to load() send no HEADER entries. Every load
 * keeps the memory cache on through SKIP_MEMORY_CACHE.
 */
package com.meltanor.zddjq.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.DensityUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideImgLoader {

    /**
     * 是否跳过内存缓存
     */
    private static final boolean SKIP_MEMORY_CACHE = false;

    /**
     * Shared and mutable; entries present when a GlideUrl request asks for its headers are sent
     * with it.
     */
    public static Map<String, String> HEADER = new HashMap<>();

    /**
     * Returns whatever map HEADER holds at the moment it is asked, not a snapshot, so later
     * changes to HEADER reach requests made afterwards.
     */
    private static Headers sHeaders = new Headers() {
        @Override
        public Map<String, String> getHeaders() {
            return HEADER;
        }
    };

    /**
     * 加载图片组件
     *
     * @param context 上下文
     * @param url     图片地址
     * @param iv      图片容器
     */
    public static void display(Context context, String url, ImageView iv) {
        // An empty url returns before Glide touches iv, so the view keeps whatever it showed
        // before.
        if (context == null || TextUtils.isEmpty(url) || isDestroy((Activity) context)) {
            return;
        }

        Glide.with(context)
                .asDrawable()
                .load(new GlideUrl(url, sHeaders))
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * 加载图片，失败后显示默认图片
     *
     * @param context         上下文
     * @param url             图片地址
     * @param iv              图片容器
     * @param errorResourceId 默认图片
     */
    public static void displayWithError(Context context, String url, ImageView iv, @DrawableRes int errorResourceId) {
        if (context == null) {
            return;
        }

        if (isDestroy((Activity) context)) {
            return;
        }
        // Unlike display(Context, String, ImageView), an empty url is not filtered here. It is
        // handed to Glide as no address (GlideUrl throws on an empty one), and Glide then shows
        // errorResourceId.
        Glide.with(context)
                .asDrawable()
                .load(TextUtils.isEmpty(url) ? null : new GlideUrl(url, sHeaders))
                .error(errorResourceId)
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * 加载图片  圆角矩形
     *
     * @param context 上下文
     * @param url     图片地址
     * @param iv      图片容器
     */
    public static void displayShape(Context context, String url, ImageView iv) {
        // No context or Activity checks here. The raw string load sends no HEADER entries.
        // CenterCrop runs before GlideRoundTransform, so the rounding applies to the already
        // cropped bitmap.
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(), new GlideRoundTransform(context, 10))
                .error(R.mipmap.ic_launcher)
                .into(iv);
    }

    /**
     * Unlike the three-argument overload, there is no CenterCrop, and the launcher icon also shows
     * as a placeholder while loading.
     */
    public static void displayShape(Context context, String url, int radius, ImageView iv) {
        Glide.with(context)
                .load(url)
                .transform(new GlideRoundTransform(context, radius))
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(iv);
    }

    /**
     * 加载图片  圆形
     *
     * @param context 上下文
     * @param url     图片地址
     * @param iv      图片容器
     */
    public static void displayCircleAvatar(Context context, String url, ImageView iv) {
        // Loads the raw url with no guards and passes the result through GlideCircleTransform,
        // falling back to the launcher icon on error.
        Glide.with(context)
                .load(url)
                .transform(new GlideCircleTransform())
                .error(R.mipmap.ic_launcher)
                .into(iv);
    }

    /**
     * 加载头像
     *
     * @param context 上下文
     * @param url     图片地址
     * @param iv      图片容器
     */
    public static void displayAvatar(Context context, String url, ImageView iv) {
        if (context == null) {
            return;
        }
        if (isDestroy((Activity) context)) {
            return;
        }

        // This early return makes an empty url leave iv unchanged, whereas calling
        // displayWithError directly would show the launcher icon.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GlideImgLoader.displayWithError(context, url, iv, R.mipmap.ic_launcher);
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param file    本地图片路径
     * @param iv      图片容器
     */
    public static void display(Context context, File file, ImageView iv) {
        if (context == null) {
            return;
        }

        if (isDestroy((Activity) context)) {
            return;
        }
        // Same path as the url overload, but loads from a local File, so no headers are involved.
        Glide.with(context)
                .asDrawable()
                .load(file)
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param resId   图片资源id
     * @param iv      图片容器
     */
    public static void display(Context context, @DrawableRes int resId, ImageView iv) {
        if (context == null) {
            return;
        }

        if (isDestroy((Activity) context)) {
            return;
        }
        Glide.with(context)
                .asDrawable()
                .load(resId)
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * 设置视频缩略图
     *
     * @param context 上下文
     * @param uri     本地视频文件路径
     * @param iv      图片容器
     */
    public static void displayVideoThumb(Context context, String uri, ImageView iv) {
        if (context == null) {
            return;
        }

        if (isDestroy((Activity) context)) {
            return;
        }
        Glide.with(context)
                .asDrawable()
                .load(Uri.fromFile(new File(uri)))
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * 获得drawable
     *  @param context 上下文
     * @param url     图片网络路径
     * @param callback 加载结果回调
     */
    public static void displayDrawable(Context context, String url, DrawableCallback callback) {
        // Hands the decoded Drawable to callback instead of a view. SimpleTarget's default
        // constructor requests the original image size. A null callback still runs the load, but
        // its result is dropped.
        if (context == null) {
            return;
        }
        if (isDestroy((Activity) context)) {
            return;
        }

        // An empty url goes to Glide as no address, so the load fails through onLoadFailed.
        Glide.with(context)
                .asDrawable()
                .load(TextUtils.isEmpty(url) ? null : new GlideUrl(url, sHeaders))
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onLoadSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                });
    }

    /**
     * 加载圆角矩形
     *
     * @param context     上下文
     * @param url         图片网络地址
     * @param roundRadius 圆角半径
     * @param iv          图片容器
     */
    public static void displayRoundImage(Context context, String url, int roundRadius, ImageView iv) {
        // Same as the three-argument displayShape, except that the corner value comes from
        // roundRadius instead of a fixed 10.
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(), new GlideRoundTransform(context, roundRadius))
                .error(R.mipmap.ic_launcher)
                .into(iv);
    }

    public static void clear(Context context, ImageView iv) {
        // Cancels any pending load for iv and releases the resource Glide had set on it.
        Glide.with(context).clear(iv);
    }

    /**
     * One shared instance reused by every displayBlur call: blur radius 25, with the image
     * downsampled by a factor of 10 before blurring.
     */
    private static BlurTransformation sBlurTransformation = new BlurTransformation(25, 10);

    /**
     * 模糊效果
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void displayBlur(Context context, String url, ImageView iv) {
        if (context == null) {
            return;
        }

        if (isDestroy((Activity) context)) {
            return;
        }
        Glide.with(context)
                .asDrawable()
                .load(TextUtils.isEmpty(url) ? null : new GlideUrl(url, sHeaders))
                .apply(RequestOptions.bitmapTransform(sBlurTransformation))
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * imageview  四角切圆角，图片模糊
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void displayCornersBlur(Context context, String url, ImageView iv) {
        if (context == null) {
            return;
        }

        // Sampling 2 keeps far more detail than displayBlur's factor of 10. The transformations
        // are built before the destroy check.
        BlurTransformation bt = new BlurTransformation(25, 2);
        //4角切圆角
        MultiTransformation multiTransformation = new MultiTransformation(bt,
                new RoundedCorners(DensityUtil.dip2px(context, 9)));

        if (isDestroy((Activity) context)) {
            return;
        }
        Glide.with(context)
                .asDrawable()
                .load(TextUtils.isEmpty(url) ? null : new GlideUrl(url, sHeaders))
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * Loads the raw url string, so HEADER is not sent. Unlike display(Context, String, ImageView),
     * an empty url is not filtered, and errorResourceId is shown instead.
     */
    public static void display(Context context, String url, @DrawableRes int errorResourceId, ImageView iv) {
        if (context == null) {
            return;
        }

        if (isDestroy((Activity) context)) {
            return;
        }
        Glide.with(context)
                .asDrawable()
                .load(url)
                .error(errorResourceId)
                .skipMemoryCache(SKIP_MEMORY_CACHE)
                .into(iv);
    }

    /**
     * Callback used only by displayDrawable, which maps Glide's onResourceReady and onLoadFailed
     * to these two methods.
     */
    public interface DrawableCallback {
        public void onLoadSuccess(Drawable drawable);

        public void onLoadFailed();
    }

    /**
     * True for a null Activity or one that is finishing or destroyed. Callers use it to skip
     * Glide.with, which rejects a destroyed Activity.
     */
    public static boolean isDestroy(Activity activity) {
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()
        ) {
            return true;
        } else {
            return false;
        }
    }

}
