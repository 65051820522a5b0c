/*
 * Decodes photos at reduced size, rotates them and writes them out as JPEG files under a size cap;
 * it also checks for a back-facing camera. decodeAndSaveRotated reads bounds first, picks a sample
 * size, decodes, and rotates by a fixed 90 degrees for byte input or by the EXIF angle from
 * getExifRotation for file input. It then passes the bitmap to compressToJpegFile. Exceptions in
 * the decode and write paths are printed and swallowed, so a failure shows only as no file being
 * written.
 */
package com.pelbelor.qiaokao.aphone.me.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.utils.DensityUtils;

public class PhotoUtils {

    public final static int REQUEST_CAMERA = 10;
    public final static int REQUEST_ALBUM = 11;
    public final static int CAMERA_BACK_FACING = 12;
    /**
     * Both paths are built once, when the class is first loaded, from whatever
     * DensityUtils.getRootPath() returns at that moment.
     */
    public static final String AI_PICTURE_PATH = DensityUtils.getRootPath() + "/zhlyhqkstu/ai_picture.jpg";
    public static final String OCR_PICTURE_PATH = DensityUtils.getRootPath() + "/zhlyhqkstu/ocr_picture.jpg";
    /**
     * Compared with the JPEG byte count divided by 1024 using integer division, so 2048 KB plus up
     * to 1023 extra bytes still passes.
     */
    private static final int MAX_FILE_SIZE_KB = 2 * 1024;


    /**
     * 是否有后置摄相头
     */
    public static boolean hasBackCamera() {
        // One CameraInfo instance is reused for every index, and the loop stops at the first
        // back-facing camera; with zero cameras the result is false.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        }
        return false;
    }

    public static void decodeAndSaveRotated(byte[] bytes, String filePath, String outputPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            //设置为true,采样的时候不加载到内存
            options.inJustDecodeBounds = true;
            if (bytes != null) {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } else {
                BitmapFactory.decodeFile(filePath, options);
            }

            //解码后真实宽高
            options.inJustDecodeBounds = false;
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            //采样率
            int inSampleSize = 1;

            // 缩放的比例
            if (srcWidth > srcHeight && srcWidth > 1080) {
                // Landscape images are sampled by width against 1080 and portrait ones by height
                // against 1920. For example, 4000x3000 gives 4000 / 1080 = 3 and 3000x4000 gives
                // 4000 / 1920 = 2; square images and those within the limits keep 1.
                inSampleSize = srcWidth / 1080;
            } else if (srcWidth < srcHeight && srcHeight > 1920) {
                inSampleSize = srcHeight / 1920;
            }
            // 设置为缩放的比例
            options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

            Bitmap bitmap = null;
            int angle = 0;
            // Byte input is always turned 90 degrees without reading any orientation tag; only
            // file input consults EXIF.
            if (bytes != null) {
                Bitmap originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                //字节数据的图片旋转90度
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            } else {
                //获取照片旋转角度并旋转
                angle = getExifRotation(filePath);
                bitmap = BitmapFactory.decodeFile(filePath, options);

                if (angle > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
            // 压缩后获取到bitmap,然后保存到文件中
            compressToJpegFile(bitmap, outputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 90, 180 or 270 for the three plain rotation tags. It returns 0 for a missing tag,
     * any flip or transpose value, or an IOException while reading the file.
     */
    public static int getExifRotation(String imageUrl) {
        ExifInterface exif = null;
        int degree = 0;
        try {
            exif = new ExifInterface(imageUrl);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * A null bitmap writes nothing. While the output is over the cap, the loop re-encodes at the
     * current quality and then lowers it by 10, breaking once quality reaches 70. Traced, that
     * encodes at 100, 100, 90 and 80, so 80 is the lowest quality tried, and the last bytes are
     * written even if still over the cap.
     */
    public static void compressToJpegFile(Bitmap bitmap, String filePath) {
        if (bitmap != null) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytes = stream.toByteArray();
                int quality = 100;
                while ((bytes.length / 1024) > MAX_FILE_SIZE_KB) {
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    quality = quality - 10;
                    bytes = stream.toByteArray();
                    if (quality <= 70) {
                        //质量降到70以下不再继续压缩
                        break;
                    }
                }
                FileOutputStream fos = new FileOutputStream(filePath);
                fos.write(bytes);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
