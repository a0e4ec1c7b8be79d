/*
 * Decodes an image from a URI through the Fresco image pipeline and reports the result to a
 * one-method listener. Every outcome ends in one call to success: a live bitmap is passed as is,
 * while a null or recycled bitmap, a cancellation or a failure all pass null. Callers therefore
 * test the argument for null instead of waiting for a separate error callback.
 */
package com.torderix.metro.bwtadui.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BwtAdFrescoUtil {

    public static void loadBitmap(Uri imageUri, final OnBitmapLoadListener loadListener) {
        ImageRequest iRequest = ImageRequestBuilder.newBuilderWithSource(imageUri).build();
        // The second argument is the caller context object, left null here.
        DataSource<CloseableReference<CloseableImage>> bitmapSource = ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(iRequest, null);
        // The callbacks run on the main thread, at once if the result arrives there already, so
        // listeners may touch views directly.
        bitmapSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    loadListener.success(null);
                } else {
                    loadListener.success(bitmap);
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                // A cancelled load is reported like a failure, with null, after the base class
                // handles it.
                loadListener.success(null);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                loadListener.success(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public interface OnBitmapLoadListener {
        void success(Bitmap bitmap);
    }
}
