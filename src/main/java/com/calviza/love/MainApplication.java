/*
 * Sets up app-wide libraries once at process start, before any activity runs: the sharing SDK and
 * the global image loader singleton.
 */
package com.calviza.love;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MainApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Gets the application context so it can be shared with later callers.
        ShareSDK.initSDK(this);

        // 创建ImageLoader配置并初始化全局ImageLoader
        ImageLoaderConfiguration options = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // The config keeps one in-memory size per image, names disk-cache files by MD5 hash, and
        // runs the newest queued load first.
        ImageLoader.getInstance().init(options);  
    }
}
