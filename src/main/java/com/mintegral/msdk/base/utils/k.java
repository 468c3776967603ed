package com.mintegral.msdk.base.utils;

import android.content.Context;

public class k {

    // screen width in px
    public static int f(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
