package com.lorbevel.browser.controller;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.e.a_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.b.a.f;
import com.bumptech.glide.load.b.b.d_2;
import com.bumptech.glide.load.b.b.g;

import java.io.File;

public class GlideController implements a_2 {

    private final double bytesPerGigabyte = 1024 * 1024 * 1024;

    @Override
    public final void a(Context ctx, f_2 builder) {
        File downDir = ctx.getFilesDir();
        builder.a(new d_2(downDir.getPath(), "images"));

        final ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // If the service is missing, totalMem stays 0 and the smallest sizes apply.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        // cache sizes grow with the device's total memory
        double gb = memoryInfo.totalMem / bytesPerGigabyte;
        // Tiers by total RAM are under 1 GB, 1 to 2 GB inclusive, and above 2 GB. For example, 3
        // GB passes 60 MB (62914560 bytes) and 30 MB. The last test catches everything left, so
        // exactly one branch always runs.
        if (gb < 1) {
            builder.a(new g(20 * 1024 * 1024));
            builder.a(new f(10 * 1024 * 1024));
            builder.a(new com.bumptech.glide.load.b.b.f(ctx, (byte) 0));
        } else if (gb <= 2) {
            builder.a(new g(40 * 1024 * 1024));
            builder.a(new f(20 * 1024 * 1024));
            builder.a(new com.bumptech.glide.load.b.b.f(ctx, (byte) 0));
        } else if (gb > 2) {
            builder.a(new g(60 * 1024 * 1024));
            builder.a(new f(30 * 1024 * 1024));
            builder.a(new com.bumptech.glide.load.b.b.f(ctx, (byte) 0));
        }
    }
}
