/*
 * Renders QR codes and CODE_128 barcodes with ZXing, stores them as JPEG files in the app files
 * directory and returns them as Bitmaps or Base64 text. createQrCodeBitmap checks its input,
 * prunes old images and picks the encoder from the data format. The save methods encode a
 * BitMatrix, trim its blank border with trimMatrix, paint pixels, write the file and return a
 * status string. Only the value "true" leads the caller to decode the file. createQrCodeBase64
 * chains this with bitmapToBase64 at a fixed 300 px size.
 */
package com.torderix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torderix.a.a.response.QrcodeData;
import com.torderix.sdk.support.Base64Utils;
import com.torderix.newsdk.qrcode.business.JsonUtils;
import com.torderix.sdk.support.ObjectUtils;
import com.torderix.sdk.support.SdkLog;
import com.torderix.sdk.support.SdkUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * 根据二维码配置信息生成二维码Bitmap <br>
     * 缓存路径: getFilesDir -> 文件名: bwt_qr_code<br>
     */
    public static Bitmap createQrCodeBitmap(Context context, QrcodeData qrCode, int bitMapSize, String ecl) {
        //验证参数
        if (ObjectUtils.isNull(qrCode) || ObjectUtils.isNull(context) || TextUtils.isEmpty(qrCode.getQrcodeData())) {
            // Returns null for a missing Context, a missing QrcodeData or empty code data; nothing
            // is written.
            SdkUtils.logDebug(String.format("convertQrCodeResultToBitmap params is null ! [context:%s, QrCodeResult:%s]", context, JsonUtils.toJson(qrCode)));
            return null;
        }

        //定义文件路径
        long curTime = System.currentTimeMillis();
        // The millisecond timestamp gives each render its own file name, such as
        // bwt_qr_code1700000000000.jpg.
        String filename = ObjectUtils.concat("bwt_qr_code", String.valueOf(curTime), ".jpg");

        //删除老的二维码图片
        File filesDir = context.getFilesDir();
        if (ObjectUtils.isNotNull(filesDir) && filesDir.exists() && filesDir.isDirectory()) {
            //查找文件
            String[] fileNameList = filesDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matches every earlier image with the same prefix and leaves out the file
                    // about to be written.
                    return !ObjectUtils.isEqual(name, filename) && ObjectUtils.isNotNull(name) && name.startsWith("bwt_qr_code");
                }
            });
            // Cleanup starts only when more than 20 older images exist, and then deletes all of
            // them on a background thread so rendering is not blocked.
            if (ObjectUtils.isNotNull(fileNameList) && 20 < fileNameList.length) {
                SdkUtils.logDebug("delete old qrcodeImages!!!");
                new Thread(() -> {
                    deleteFiles(fileNameList, context);
                }).start();
            }
        }

        String filePath = context.getFileStreamPath(filename).getPath();

        //删除文件
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        // 图片生成
        String isSuccess;
        // Format "03" carries Base64 data that is decoded to bytes and drawn as a CODE_128
        // barcode. Any other format is drawn as a QR code from the raw text.
        if (ObjectUtils.isEqual(qrCode.getQrcodeFormat(), "03")) {
            isSuccess = saveBarcodeImage(Base64Utils.decode(qrCode.getQrcodeData()), bitMapSize, bitMapSize, filePath);
        } else {
            isSuccess = saveQrCodeImage(qrCode.getQrcodeData(), bitMapSize, bitMapSize, null, filePath, ecl);
        }
        Log.d("isSuccess", isSuccess);
        // Any status other than "true", such as an error message or "false", returns null.
        return "true".equals(isSuccess) ? BitmapFactory.decodeFile(filePath) : null;
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        Matrix matrix = new Matrix();
        // Example: 200x100 scaled to 400x50 gives factors 2.0 and 0.5; the two axes are scaled
        // separately, so the aspect ratio is not kept.
        float scaleWidth = ((float) newWidth) / originWidth;
        float scaleHeight = ((float) newHeight) / originHeight;
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true);
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap overlayLogo(Bitmap qrcode, Bitmap logo) {
        // Null means the QR image could not be used. When the same qrcode object comes back, no
        // new image was made, and saveQrCodeImage relies on that identity check before recycling.
        if (null == qrcode) {
            return null;
        }

        if (null == logo) {
            return qrcode;
        }

        int qrCodeWidth = qrcode.getWidth();
        int qrCodeHeight = qrcode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrcode;
        }

        //定义和二维码一样大的bitmap
        float scaleFactor = qrCodeWidth * 1.0f / 7 / logoWidth;
        Bitmap resultBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(qrcode, 0, 0, null);
            //放大缩小图片
            canvas.scale(scaleFactor, scaleFactor, qrCodeWidth / 2, qrCodeHeight / 2);

            //画图，居中
            canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);

            if (Build.VERSION_CODES.O != Build.VERSION.SDK_INT) {
                canvas.save();
            }
            canvas.restore();
        } catch (Exception e) {
            resultBitmap = null;
            e.getStackTrace();
        }

        return resultBitmap;
    }

    /**
     * 调整图片边框去除空白
     */
    private static BitMatrix trimMatrix(BitMatrix value) {
        // Copies the region that starts at rect[0],rect[1] into a new matrix of rect[2]+1 by
        // rect[3]+1, which drops the quiet-zone margin added during encoding.
        int[] rect = value.getEnclosingRectangle();
        int width = rect[2] + 1;
        int height = rect[3] + 1;
        BitMatrix newBitMatrix = new BitMatrix(width, height);
        newBitMatrix.clear();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (value.get(rect[0] + i, rect[1] + j))
                    newBitMatrix.set(i, j);
            }
        }
        return newBitMatrix;
    }

    /**
     * 把二维码Bitmap 转为Base64编码
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (ObjectUtils.isNull(bitmap)) {
            return "";
        }

        // Quality 100 is passed, but PNG is lossless and Android ignores the quality value for it.
        return compressToBase64(bitmap, 100);
    }

    /**
     * 通过压缩图片把二维码Bitmap 转为Base64编码
     *
     * @param compressRate 压缩质量 0~100
     */
    public static String compressToBase64(Bitmap bitmap, int compressRate) {
        // 要返回的字符串
        String base64Str;
        ByteArrayOutputStream baos;
        //使用outputstream进行按质量压缩
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, compressRate, baos);

        // Base64编码
        byte[] bitmapByte = baos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        base64Str = Base64.encodeToString(bitmapByte, Base64.NO_WRAP);

        return base64Str;
    }

    /**
     * 获取二维码Base64编码
     */
    public static String createQrCodeBase64(QrcodeData qrCode, Context context, String ecl) {
        // Uses a fixed 300 x 300 size. A null bitmap gives null here, while bitmapToBase64 itself
        // maps null to an empty string.
        Bitmap qrBitmap = createQrCodeBitmap(context, qrCode, 300, ecl);
        if (ObjectUtils.isNull(qrBitmap)) {
            return null;
        } else {
            return bitmapToBase64(qrBitmap);
        }
    }

    /**
     * 二维码扫描图片生成
     * @param logoBm 可选
     */
    public static String saveQrCodeImage(String content, int width, int height, Bitmap logoBm, String filePath, String ecl) {
        try {
            // Null or empty content returns "false" without touching the file.
            if (null != content && !"".equals(content)) {
                Hashtable hints = new Hashtable();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ecl);
                // The 2-module margin is trimmed off by trimMatrix right after encoding, so the
                // saved image ends at the code's edge.
                hints.put(EncodeHintType.MARGIN, 2);
                QRCodeWriter qrCodeWriter = new QRCodeWriter();
                BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                bitMatrix=trimMatrix(bitMatrix);
                int bitMatrixHeight = bitMatrix.getHeight();
                int bitMatrixWidth = bitMatrix.getWidth();
                boolean isSuccess = false;
                int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
                for (int y = 0; y < bitMatrixHeight; y++) {
                    for (int x = 0; x < bitMatrixWidth; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Set modules become opaque black and clear ones opaque white, row by
                            // row at index y*width+x.
                            pixels[y * bitMatrixWidth + x] = 0xff000000;
                        } else {
                            pixels[y * bitMatrixWidth + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap qrCodeBitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
                qrCodeBitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);

                //扫描二维码添加logo
                if (null != logoBm) {
                    Bitmap old_qrCodeBitmap = qrCodeBitmap;
                    qrCodeBitmap = overlayLogo(qrCodeBitmap, logoBm);

                    // 生成了新的图片时回收旧图和logo
                    if (qrCodeBitmap != old_qrCodeBitmap) {
                        old_qrCodeBitmap.recycle();
                        logoBm.recycle();
                    }
                }

                // 保存图到本地
                boolean isCompressValid = (null != qrCodeBitmap && qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(filePath)));
                isSuccess = isCompressValid ? true : false;
                if (null != qrCodeBitmap && !qrCodeBitmap.isRecycled()) {
                    qrCodeBitmap.recycle();
                }
                // Status strings: "true" on success; otherwise a message telling a failed bitmap
                // from a failed file write. The catch below returns the exception message.
                return isSuccess ? "true" : (null == qrCodeBitmap ? "bitmap创建失败" : "bitmap 写入文件出错");
            } else {
                return "false";
            }
        } catch (WriterException | IOException e) {
            SdkUtils.logDebug("createQRImageWithMsg error! :" + e.getMessage());
            return e.getMessage();
        }
    }

    /**
     * 条形码生成
     */
    public static String saveBarcodeImage(byte[] content, int width, int height, String filePath) {

        boolean isSuccess = false;
        Bitmap bitmap = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // The decoded bytes become a String through ISO-8859-1, which maps each byte to one
            // character so the byte values survive into CODE_128 encoding.
            BitMatrix bitMatrix = multiFormatWriter.encode(new String(content, java.nio.charset.StandardCharsets.ISO_8859_1), BarcodeFormat.CODE_128, width, height);
            bitMatrix=trimMatrix(bitMatrix);
            int bitMatrixHeight = bitMatrix.getHeight();
            int bitMatrixWidth = bitMatrix.getWidth();
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
            for (int y = 0; y < bitMatrixHeight; y++) {
                for (int x = 0; x < bitMatrixWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * bitMatrixWidth + x] = 0x00000000;
                    } else {
                        pixels[y * bitMatrixWidth + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);

            Bitmap resizeImage = scaleBitmap(bitmap, width, height);
            SdkLog.logDebug("resizeImage-->" + resizeImage.getWidth() + " " + resizeImage.getHeight());

            // The trimmed bitmap is what gets written to the file; resizeImage is only logged.
            isSuccess = (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(filePath)));
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return isSuccess ? "true" : (null == bitmap ? "bitmap创建失败" : "bitmap 写入文件出错");
        } catch (Exception e) {
            SdkUtils.logDebug("createQRImageWithMsg error! :" + e.getMessage());
        }
        // Any exception ends here with an empty string, which createQrCodeBitmap treats as
        // failure.
        return "";
    }

    /**
     * 删除文件：filesDir/bwt_qr_code
     *
     */
    private static void deleteFiles(String[] fileNameList, Context context) {
        for (String fileName : fileNameList) {
            // Names are relative to the files directory, matching the list taken from
            // getFilesDir().
            SdkUtils.deleteStreamFile(context, fileName);
        }
    }
}
