/*
 * request stores a new Shot as pending and runs it on the main thread. The shot draws only while
 * it is still the pending one, so a later request or a cancel makes an older shot do nothing. If
 * the view has no size yet, the shot waits for the next layout change and tries again. Each shot
 * that succeeds writes one PNG.
 */
package com.tapsdk.tapad.group.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tapsdk.tapad.internal.utils.AsyncExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/** Takes one picture of a shown ad view and saves it as trackId.png in the cache folder. */
final class MediationScreenshotEffect {
    private final AtomicReference<Shot> pending = new AtomicReference<>();

    void request(DirichletAd ad, View view) {
        if (ad == null || view == null) {
            return;
        }
        Shot shot = new Shot(ad, view);
        // Set before posting so the shot finds itself pending when it runs; a newer request
        // overwrites it, and the older shot then returns early.
        pending.set(shot);
        AsyncExecutor.runOnMain(shot);
    }

    /** Drops the picture not yet taken; a listener it left removes itself on the next layout. */
    void cancel() {
        pending.set(null);
    }

    private final class Shot implements Runnable, View.OnLayoutChangeListener {
        private final DirichletAd ad;
        private final View view;

        Shot(DirichletAd ad, View view) {
            this.ad = ad;
            this.view = view;
        }

        @Override
        public void run() {
            // A stale or cancelled shot leaves without drawing or adding a listener.
            if (pending.get() != this) {
                return;
            }
            // A view that has not been laid out has zero width or height, and createBitmap would
            // throw, so the shot waits for a layout and retries.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                view.addOnLayoutChangeListener(this);
                return;
            }
            // compareAndSet clears pending only if this shot still owns it, so a request that
            // races in between is kept and this picture is taken at most once.
            if (pending.compareAndSet(this, null)) {
                take();
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removed first so one layout causes at most one retry; run adds the listener back if
            // the size is still zero.
            view.removeOnLayoutChangeListener(this);
            run();
        }

        private void take() {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // A later picture with the same track id overwrites the earlier file.
            File file = new File(view.getContext().getCacheDir(), ad.getTrackId() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException ignored) {
                // The picture is best effort: a failed write is dropped.
            } finally {
                // The bitmap is recycled whether the PNG was written or the write failed.
                bitmap.recycle();
            }
        }
    }
}
