// Stand-in for the obfuscated name of Universal Image Loader's BaseImageDownloader: the real library (Maven Central) opens http(s):// and assets:// streams.
package com.c.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class a_2 extends BaseImageDownloader {

    public a_2(Context context) {
        super(context);
    }
}
