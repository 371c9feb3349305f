package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import f1.j_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Glide's shrunk request chain: into() shows the placeholder, reads the address on a
 * background thread and shows the decoded image, or the error image, on the main thread.
 */
public final class Glide {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private int placeholder;
    private int error;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    /** The disk cache strategy; no cache is kept. */
    public Glide g(j_2 strategy) {
        return this;
    }

    /** Whether to skip the memory cache. */
    public Glide e0(boolean skip) {
        return this;
    }

    public Glide V(int placeholderId) {
        placeholder = placeholderId;
        return this;
    }

    public Glide j(int errorId) {
        error = errorId;
        return this;
    }

    public void into(ImageView view) {
        view.setImageResource(placeholder);
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // shown as the error image below
            }
            Bitmap loaded = bitmap;
            main.post(() -> {
                if (loaded != null) {
                    view.setImageBitmap(loaded);
                } else {
                    view.setImageResource(error);
                }
            });
        }).start();
    }
}
