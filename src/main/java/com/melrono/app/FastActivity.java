/*
 * Base activity whose onCreate sets the layout named by ContentView and copies Intent extras into
 * LocalData fields. It then passes the decor view to ViewInject.inject, registers with
 * EventObserver and finally calls alreadyPrepared, so all of this is done by then. onDestroy
 * unregisters and dismisses the loading dialog. It also offers one reusable progress dialog. Its
 * camera and album pickers save the chosen image to a cache file and hand the file's path to a
 * PhotoCallback.
 */
package com.melrono.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.melrono.annotation.ContentView;
import com.melrono.annotation.LocalData;
import com.melrono.net.Request;
import com.melrono.utils.N;
import com.melrono.utils.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 按注解设置布局、注入控件与数据、注册事件，完成后调用alreadyPrepared
 */
public abstract class FastActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Holds the callback of the latest openCamera or openAlbum call. A second call before a result
     * arrives replaces the first callback.
     */
    private PhotoCallback mPhotoCallback;
    private ProgressDialog mLoading;

    /**
     * 拍照或相册选择的结果，参数为图片文件路径
     */
    public interface PhotoCallback {
        void onResult(String path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null)
            setContentView(contentView.value());
        // Runs before alreadyPrepared, so LocalData fields already hold their extras there.
        injectData(this, getIntent().getExtras());
        ViewInject.inject(this, getWindow().getDecorView(), null);
        EventObserver.getInstance().register(this);
        alreadyPrepared();
    }

    @Override
    protected void onDestroy() {
        EventObserver.getInstance().unregister(this);
        dismissLoading();
        super.onDestroy();
    }

    /**
     * 布局与注入完成
     */
    protected void alreadyPrepared() {
    }

    /**
     * 将Intent extra或Fragment argument按LocalData的key赋给字段
     */
    static void injectData(Object host, Bundle data) {
        // Without extras or arguments there is nothing to copy.
        if (data == null)
            return;
        // Also walks superclasses, so LocalData fields declared in a base class are filled too.
        for (Class<?> cla = host.getClass(); cla != null; cla = cla.getSuperclass())
            for (Field field : cla.getDeclaredFields()) {
                LocalData localData = field.getAnnotation(LocalData.class);
                // A key absent from the bundle leaves the field at its current value.
                if (localData == null || !data.containsKey(localData.value()))
                    continue;
                ViewInject.setField(host, field, data.get(localData.value()));
            }
    }

    /**
     * Creates the dialog on first use and only reshows it afterwards.
     */
    public void loading() {
        if (mLoading == null)
            mLoading = ProgressDialog.show(this, null, "加载中...");
        else
            mLoading.show();
    }

    public void dismissLoading() {
        if (mLoading != null)
            mLoading.dismiss();
    }

    public void net(Request request) {
        request.start();
    }

    public void openCamera(PhotoCallback callback) {
        mPhotoCallback = callback;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openAlbum(PhotoCallback callback) {
        mPhotoCallback = callback;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
    }

    /**
     * 拍照结果为缩略图，相册结果为图片uri，都保存为文件后回调其路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled result and a missing intent are ignored, and no
        // callback is made.
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) || resultCode != RESULT_OK || data == null)
            return;
        // The timestamped name puts each result in its own file in the internal cache.
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A camera intent without an output uri returns a small bitmap in the "data" extra,
            // which is saved as JPEG at quality 100. Album results are copied from the returned
            // content uri.
            if (requestCode == REQUEST_CAMERA)
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            else
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    // Copies until read returns -1 at the end of the stream, or 0.
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                }
        } catch (IOException e) {
            // On an I/O error the callback is not called.
            N.showShort(this, "读取图片失败");
            return;
        }
        // Called only after try-with-resources has closed the stream, so the file is complete when
        // its path is handed over.
        mPhotoCallback.onResult(file.getAbsolutePath());
    }
}
