/*
 * Renders QR codes into Android bitmaps with ZXing and can stamp a logo in the centre. The full
 * createQRCodeBitmap encodes the text straight to a module matrix at the final pixel size. It then
 * maps each cell to a colour, or to a pixel of a scaled source image, in a row-major array, builds
 * an RGB_565 bitmap and passes it through addLogo when a logo is given. base64ToBitmap decodes
 * image text such as a logo, and createQRcodeImage is a separate black-on-white ARGB_8888 path
 * without a logo.
 */
package com.torderix.yisdk.extra.gzmetro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.infothinker.gzmetrolite.utils.MLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 生成二维码类，支持logo添加
 */
public class CodeUtils {

    /**
     * 向二维码中添加logo
     * @param qrBitmap 原二维码
     * @param logo logo图片
     * @param percent logo占原二维码的比例[0, 1]，若该参数不在[0, 1]范围内，则默认取0.2
     */
    @Nullable
    private static Bitmap addLogo(@Nullable Bitmap qrBitmap, @Nullable Bitmap logo, float percent) {
        // No QR image gives null; no logo returns the same bitmap object with nothing drawn on it.
        if (qrBitmap == null) {
            return null;
        }

        if (logo == null) {
            return qrBitmap;
        }

        // Anything outside [0, 1], including NaN, becomes 0.2, so a 584 px code gets a logo about
        // 117 px wide.
        percent= (percent >= 0 && percent <= 1) ? percent : 0.2f;

        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // create the bitmap of the same size with qr image
        Bitmap combinedBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);

        int centerX = (int) (qrWidth / 2);
        int centerY = (int) (qrHeight / 2);

        // 缩小logo
        canvas.scale(qrWidth * percent / logoWidth, qrHeight * percent / logoHeight, centerX, centerY);
        // The canvas is scaled about the centre, so a logo drawn centred at its own size ends up
        // at percent of the QR size and stays centred. Example: a 584 px code, percent 0.16 and a
        // 200 px logo give scale 0.4672; x from 192 to 392 maps to about 245.3 to 338.7, a 93.4 px
        // logo around 292. Width and height scale separately, so a non-square logo is stretched to
        // the code's aspect.
        canvas.drawBitmap(logo, centerX - logoWidth / 2, centerY - logoHeight / 2, null);

        return combinedBitmap;
    }

    /**
     * 根据base64码生成bitmap对象
     *
     * @param base64Data
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null for bytes that are not an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 生成二维码
     *
     * @param content 二维码图片要显示的内容
     * @param size 二维码图片的大小
     * @param logo 二维码的logo
     * @param percent logo占二维码的比例[0，1]
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int size, @Nullable Bitmap logo, float percent) {
        // Defaults: UTF-8, error correction level M, zero margin, black on white and no source
        // image.
        return createQRCodeBitmap(content, size, "utf-8", "M", 0, Color.BLACK, Color.WHITE, null, logo, percent);
    }

    /**
     * 生成二维码
     *
     * @param content 二维码图片要显示的内容
     * @param size 二维码图片的大小
     * @param character_set 字符集,这里以"UTF-8字符集"为例
     * @param error_correction 二维码的容错等级, "H"是最高的，所以图片最清晰
     * @param margin 二维码图片所占用的格子数目
     * @param codeColor 深色区域的颜色
     * @param background 浅色区域的颜色
     * @param source 要插入的的图片
     * @param percent 要插入图片的大小占二维码的比例[0,1],1最大
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(@Nullable String content, int size, @Nullable String character_set, @Nullable String error_correction, int margin, @ColorInt int codeColor,
                                            @ColorInt int background, @Nullable Bitmap source, @Nullable Bitmap logo, float percent){
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        if (size <= 0) {
            return null;
        }

        try {
            // Charset and error-correction hints are added only when non-empty, so ZXing's own
            // defaults apply otherwise.
            HashMap<EncodeHintType, Object> hints = new HashMap<>();
            //字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            //容错级别设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }

            //空白边距设置
            hints.put(EncodeHintType.MARGIN, margin);

            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,hints);
            // Scaled without filtering to size by size, so a dark module at (x, y) can take the
            // source pixel at the same spot.
            if(source != null){
                source = Bitmap.createScaledBitmap(source, size, size, false);
            }

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[size * size];
            // Cell (x, y) goes to index y * size + x; at size 584 the array holds 341,056 pixels
            // and (10, 2) lands at 1178.
            for (int y = 0 ; y < size ; y++) {
                for (int x = 0 ; x < size ; x++) {
                    if (matrix.get(x,y)){
                        if(source != null){
                            pixels[y * size + x] = source.getPixel(x, y);
                        }else{
                            pixels[y * size + x] = codeColor;
                        }
                    }else{
                        pixels[y * size + x] = background;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            // 向二维码中添加logo
            if (logo != null) {
                bitmap = addLogo(bitmap, logo, percent);
            }
            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught; it is logged and null is returned.
            MLog.exception(e);
        }

        return null;
    }

    /**
     * 生成二维码Bitmap
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     */
    public static Bitmap createQRcodeImage(String content, int widthPix, int heightPix) {
        try {
            //判断内容合法性
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            // Only the charset hint is set, so ZXing's default error-correction level and quiet
            // zone apply, unlike the zero-margin default path above.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            //下面这里按照二维码的算法，逐个生成二维码的图片
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


}
