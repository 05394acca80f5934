package com.calviza.love;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.d.a.b.f_2;
import com.d.a.b.g_2;

public class MainApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Runs once per process before any activity starts, so share calls elsewhere find the SDK
        // initialized.
        ShareSDK.initSDK(this);

        // 创建ImageLoader配置并初始化全局ImageLoader
        g_2 options = new com.d.a.b.h(
                getApplicationContext())
                .a()
                .b().c()
                .a(new com.d.a.a.a.b.c())
                .a(com.d.a.b.a.h.LIFO).e();
        f_2.a().a(options);  
    }
}
