/*
 * Loads one image through Fresco's image pipeline and hands the decoded Bitmap to a single-method
 * listener. Callbacks run on the UI thread through UiThreadImmediateExecutorService. Success,
 * cancellation and failure all end in listener.success, with null standing for no usable bitmap,
 * so callers check only for null.
 */
package com.torderix.metro.tabindicator.util;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class BwtAdFrescoUtil {
    public static void loadBitmap(Uri uri, final OnBitmapLoadListener loadListener) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .build();
        ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    loadListener.success(bitmap);
                } else {
                    // A null or already recycled bitmap is reported as null, the same as a
                    // failure.
                    loadListener.success(null);
                }

            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                loadListener.success(null);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                loadListener.success(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Receives the decoded bitmap, or null when loading failed, was cancelled or produced no
     * usable bitmap.
     */
    public interface OnBitmapLoadListener {
        void success(Bitmap bitmap);
    }
}
