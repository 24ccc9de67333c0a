package cn.xiaoneng.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's image loader.
 */
public class ImageShow {
    private static final ImageShow sInstance = new ImageShow();

    public static ImageShow getInstance(Context context) {
        return sInstance;
    }

    /**
     * Shows loadingRes, then the image at url (a URL or a file path) when it can be read, else
     * errorRes. The image is read off the main thread.
     */
    public void DisplayImage(int type, Object tag, final String url, final ImageView imageView, Object size,
                             int loadingRes, final int errorRes, Object listener) {
        imageView.setImageResource(loadingRes);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // unreadable: the error image shows
                }
                final Bitmap image = bitmap;
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null) {
                            imageView.setImageBitmap(image);
                        } else {
                            imageView.setImageResource(errorRes);
                        }
                    }
                });
            }
        }).start();
    }
}
