/*
 * Shows the back camera's preview on a SurfaceView: the camera opens when the surface is created
 * and is released when the surface is destroyed. The shutter passes the camera's JPEG bytes to
 * savePhoto. An album pick is first copied into the cache directory and passed as a file path.
 * savePhoto deletes any earlier output, lets PhotoUtils.decodeAndSaveRotated write the new file,
 * and shows it only if the file then exists.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.me.view.PhotoUtils;
import com.pelbelor.yhqk.aphone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo of a question: the back camera's preview and shutter (the callers have asked for
 * the camera permission), or a picture from the album. The picture is turned upright, compressed
 * to PhotoUtils.AI_PICTURE_PATH and shown.
 */
public class TakePhotoActivity extends QKBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private Camera camera;
    private ImageView photoView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TakePhotoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_take_photo_activity);
        photoView = findViewById(R.id.img_photo);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        findViewById(R.id.img_take_photo).setOnClickListener(this);
        findViewById(R.id.img_album).setOnClickListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no back camera, camera stays null, so the shutter click does nothing and
        // surfaceDestroyed skips the release.
        if (!PhotoUtils.hasBackCamera()) {
            showToast("未检测到后置摄像头");
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera. Setting 90
            // degrees turns the sensor's landscape preview upright on a portrait screen.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            showToast("相机打开失败");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nulling camera after release makes the shutter a no-op until a new surface reopens the
        // camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_album) {
            // The picked picture comes back in onActivityResult under PhotoUtils.REQUEST_ALBUM.
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PhotoUtils.REQUEST_ALBUM);
        } else if (camera != null) {
            // the sensor's picture comes sideways; PhotoUtils turns byte input by 90 degrees
            camera.takePicture(null, null, (data, cam) -> {
                savePhoto(data, null);
                // The preview stops once a picture is taken, so it is restarted here to allow the
                // next shot.
                cam.startPreview();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a Uri is ignored.
        if (requestCode != PhotoUtils.REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The content Uri is copied to a file because the save step takes a path. Every pick
        // overwrites this same cache file.
        File picked = new File(getCacheDir(), "album_picture");
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            showToast("图片读取失败");
            return;
        }
        savePhoto(null, picked.getPath());
    }

    /**
     * Exactly one argument is non-null: the camera's JPEG bytes or the path of the copied album
     * file.
     */
    private void savePhoto(byte[] bytes, String path) {
        File output = new File(PhotoUtils.AI_PICTURE_PATH);
        output.getParentFile().mkdirs();
        // Deleting first lets the exists check below tell a new save apart from a stale picture.
        output.delete();
        PhotoUtils.decodeAndSaveRotated(bytes, path, output.getPath());
        // The call's outcome is judged only by whether the output file now exists.
        if (!output.exists()) {
            showToast("图片保存失败");
            return;
        }
        photoView.setImageBitmap(BitmapFactory.decodeFile(output.getPath()));
        photoView.setVisibility(View.VISIBLE);
    }
}
