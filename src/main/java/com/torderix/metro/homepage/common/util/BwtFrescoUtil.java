/*
 * Fetches a decoded bitmap for a URI through Fresco's shared image pipeline and reports it to a
 * listener with a single method. The listener's success is called whatever the outcome: with the
 * bitmap, or with null on failure, on cancellation, or when the bitmap is missing or recycled.
 */
package com.torderix.metro.homepage.common.util;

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

public class BwtFrescoUtil {
    public static void loadBitmap(Uri uri, OnBitmapLoadListener loadListener) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // The pipeline factory must already be initialized before this is called.
        ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, null);
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A recycled bitmap is passed on as null so listeners never draw it. The bitmap is
                // only guaranteed valid during this callback, so a listener that keeps it must
                // copy it.
                if(bitmap != null && !bitmap.isRecycled()){
                    loadListener.success(bitmap);
                }else{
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
        };
        // The callbacks run on the UI thread, so the listener can touch views directly.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }


    public interface OnBitmapLoadListener{
        void success(Bitmap bitmap);
    }
}
