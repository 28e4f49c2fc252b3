/*
 * Encodes a string as a QR code bitmap with rounded corners. ZXing draws the code at the requested
 * size with high error correction, UTF-8 text and no quiet zone. The method then finds the box
 * that holds the dark pixels, pads it with a white border, makes it square and centres it, copies
 * it into ARGB pixels and clips the result to a rounded square. The returned bitmap's side is the
 * crop size, which can differ from width and height. It returns null when encoding throws a
 * WriterException.
 */
package com.dalrovo.ppt.watch.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class ErWeiMaUtils {
    /**
     * Width and height set the matrix that ZXing scales the code into; the white space that
     * scaling adds is cut away by the crop below.
     */
    public static Bitmap encodeAsBitmap(String content, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET,"UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix result = null;
        try {
            result = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // The minimums start at the far edges and the maximums at zero, so the first dark
            // pixel sets all four bounds.
            int minX = result.getWidth();
            int minY = result.getHeight();
            int maxX = 0;
            int maxY = 0;

            for (int y = 0; y < result.getHeight(); y++) {
                for (int x = 0; x < result.getWidth(); x++) {
                    if (result.get(x, y)) {
                        if (x < minX) minX = x;
                        if (x > maxX) maxX = x;
                        if (y < minY) minY = y;
                        if (y > maxY) maxY = y;
                    }
                }
            }

            // 2. 扩展边界，保留一定的白色边框（至少10像素）
            int safeBorder = Math.max(10, (maxX - minX) / 20);
            minX = Math.max(0, minX - safeBorder);
            minY = Math.max(0, minY - safeBorder);
            maxX = Math.min(result.getWidth() - 1, maxX + safeBorder);
            maxY = Math.min(result.getHeight() - 1, maxY + safeBorder);

            // 3. 计算裁剪区域，保持二维码的方形比例
            int cropWidth = maxX - minX + 1;
            int cropHeight = maxY - minY + 1;
            // The larger side becomes the side of the square, and the shorter axis is widened
            // evenly on both sides below.
            int cropSize = Math.max(cropWidth, cropHeight);

            // 4. 居中裁剪区域
            minX = Math.max(0, minX - (cropSize - cropWidth) / 2);
            minY = Math.max(0, minY - (cropSize - cropHeight) / 2);
            maxX = Math.min(result.getWidth() - 1, minX + cropSize - 1);
            maxY = Math.min(result.getHeight() - 1, minY + cropSize - 1);

            // 5. 确保正方形比例
            cropSize = Math.min(maxX - minX + 1, maxY - minY + 1);

            int[] pixels = new int[cropSize * cropSize];
            for (int y = 0; y < cropSize; y++) {
                if (minY + y >= 0 && minY + y < result.getHeight()) {
                    for (int x = 0; x < cropSize; x++) {
                        if (minX + x >= 0 && minX + x < result.getWidth()) {
                            // Dark modules become opaque black and light modules opaque white.
                            pixels[y * cropSize + x] = result.get(minX + x, minY + y) ? 0xFF000000 : 0xFFFFFFFF;
                        } else {
                            pixels[y * cropSize + x] = 0xFFFFFFFF; // 超出边界用白色填充
                        }
                    }
                } else {
                    // Y坐标超出边界，整行填充白色
                    for (int x = 0; x < cropSize; x++) {
                        pixels[y * cropSize + x] = 0xFFFFFFFF;
                    }
                }
            }
            // 创建原始位图
            Bitmap originalBitmap = Bitmap.createBitmap(pixels, 0, cropSize, cropSize, cropSize, Bitmap.Config.ARGB_8888);

            // 创建圆角位图
            Bitmap roundedBitmap = Bitmap.createBitmap(cropSize, cropSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);
            Paint paint = new Paint();

            // 设置抗锯齿
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // 绘制圆角矩形
            float roundRadius = cropSize * 0.05f; // 圆角半径为宽度的5%
            Path path = new Path();
            RectF rect = new RectF(0, 0, cropSize, cropSize);
            path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);

            // 裁剪画布为圆角矩形
            canvas.clipPath(path);

            // 绘制原始位图到圆角矩形内
            canvas.drawBitmap(originalBitmap, 0, 0, paint);

            return roundedBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
