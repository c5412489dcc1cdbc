/*
 * Mirrors the screen into an ImageReader through a virtual display and waits on the main thread
 * for a frame. The first frame that arrives is saved as a JPEG, and the listener, display,
 * projection and reader are then torn down, so each call yields at most one picture.
 */
package com.beltania.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes one screenshot through a granted MediaProjection (the result intent of
 * createScreenCaptureIntent) and writes it as a JPEG file.
 */
public class shotter
{
    private final Activity activity;
    private final Intent data;

    public shotter(Activity activity, Intent data)
    {
        this.activity = activity;
        this.data = data;
    }

    public void startScreenShot(final String filePath)
    {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // data must be the granted screen-capture result, since the projection is requested as if
        // with RESULT_OK.
        final MediaProjection projection = manager.getMediaProjection(Activity.RESULT_OK, data);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // With maxImages 1 and acquireLatestImage, only the newest frame is kept.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        final VirtualDisplay display = projection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Image image = imageReader.acquireLatestImage();
                if (image == null)
                    return;
                try (FileOutputStream out = new FileOutputStream(filePath))
                {
                    Image.Plane plane = image.getPlanes()[0];
                    ByteBuffer buffer = plane.getBuffer();
                    // Rows can be padded, so the bitmap is made as wide as the stride in pixels
                    // and then cropped. With a 1080-pixel screen and a 4352-byte stride at 4 bytes
                    // per pixel, the bitmap is 1088 wide, and the crop below cuts it back to 1080.
                    int rowWidth = plane.getRowStride() / plane.getPixelStride();
                    Bitmap bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                catch (Exception e)
                {
                    Log.e("shotter", "Screenshot failed: " + e.getMessage());
                }
                finally
                {
                    // Everything is released after the first frame, whether the write worked or
                    // not. The listener is removed first so no later frame runs this again.
                    image.close();
                    reader.setOnImageAvailableListener(null, null);
                    display.release();
                    projection.stop();
                    reader.close();
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
