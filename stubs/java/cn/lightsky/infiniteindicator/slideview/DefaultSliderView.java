// Stand-in for the InfiniteIndicator library's DefaultSliderView: an ImageView that downloads the slide's image.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片在后台线程用 HttpURLConnection 下载解码，回到主线程设置；点击回调 OnSliderClickListener。
 */
public class DefaultSliderView extends BaseSliderView {

    private ImageView mImageView;

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setScaleType(mScaleType.imageScaleType);
            mImageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSliderClick(this);
                }
            });
            load(mImageView, mUrl);
        }
        return mImageView;
    }

    private static void load(final ImageView view, final String url) {
        if (url == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        main.post(() -> view.setImageBitmap(bitmap));
                    }
                }
            } catch (IOException e) {
                // 下载失败时保持空白
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }
}
