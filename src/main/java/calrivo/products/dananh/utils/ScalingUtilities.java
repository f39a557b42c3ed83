package calrivo.products.dananh.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Fits camera photos to the preview: turned upright, then scaled and cropped to the size asked for.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /**
         * Fills the whole size with the middle of the picture, keeping its proportions.
         */
        CROP
    }

    public static Bitmap createScaledBitmap(Bitmap source, int width, int height, ScalingLogic scalingLogic, int orientation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        float scale = Math.max((float) width / upright.getWidth(), (float) height / upright.getHeight());
        int cropWidth = Math.round(width / scale);
        int cropHeight = Math.round(height / scale);
        int left = (upright.getWidth() - cropWidth) / 2;
        int top = (upright.getHeight() - cropHeight) / 2;
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(upright, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    /**
     * The turn, in degrees, that the file's EXIF orientation asks for; 0 when it has none.
     */
    public static int getFileOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
