// Stand-in for Luban (top.zibin.luban, image compression): not served by the registry here.
// with(context).load(list).get() re-encodes each image (Uri, path or File) as a JPEG of at most
// 1280 px a side into the app's cache and returns the files.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private final Context context;
    private final List<Object> sources = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public <T> Luban load(List<T> list) {
        sources.addAll(list);
        return this;
    }

    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (Object source : sources) {
            Bitmap bitmap;
            if (source instanceof Uri) {
                try (InputStream in = context.getContentResolver().openInputStream((Uri) source)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(source instanceof File ? ((File) source).getPath() : String.valueOf(source));
            }
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            // Every image is re-encoded here and capped at 1280 px a side. Real Luban leaves files
            // below its ignoreBy size (100 KB by default) untouched, and picks its scale by its
            // own sample-size rule.
            float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            File file = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            }
            out.add(file);
        }
        return out;
    }
}
