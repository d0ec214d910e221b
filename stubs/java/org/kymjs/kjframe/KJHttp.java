// Stand-in for KJFrame's org.kymjs.kjframe.KJHttp: GET requests off the main thread, results posted to the main thread.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求, 不缓存
 */
public class KJHttp {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "KJHttp");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * GET请求url, 2xx时回调onSuccess(响应体), 否则onFailure, 最后onFinish
     */
    public void get(String url, HttpCallBack callBack) {
        POOL.execute(() -> {
            Runnable result;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = conn.getResponseCode();
                    if (code / 100 == 2) {
                        String body;
                        try (InputStream in = conn.getInputStream()) {
                            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                        result = () -> callBack.onSuccess(body);
                    } else {
                        String msg = conn.getResponseMessage();
                        result = () -> callBack.onFailure(code, msg);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                result = () -> callBack.onFailure(-1, e.toString());
            }
            Runnable deliver = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                deliver.run();
                callBack.onFinish();
            });
        });
    }
}
