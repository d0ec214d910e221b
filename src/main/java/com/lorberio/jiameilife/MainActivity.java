/*
 * Splash screen that prepares shared app state and then moves on. setRootView shows the splash
 * layout and registers the activity with AppActivityManager. initData opens the KJDB database,
 * stores the screen size and density in static WindowsUtils fields and picks the splash image.
 * initWidget waits two seconds on a worker thread and then calls isFirst, which opens
 * AdvertisementActivity on the first launch and IndexActivity afterwards.
 */
package com.lorberio.jiameilife;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorberio.jiameilife.bean.HttpCityData;
import com.lorberio.jiameilife.bean.HttpCityObject;
import com.lorberio.jiameilife.bean.SavedProduct;
import com.lorberio.jiameilife.ui.AdvertisementActivity;
import com.lorberio.jiameilife.ui.BaseActivity;
import com.lorberio.jiameilife.ui.IndexActivity;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.io.File;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class MainActivity extends BaseActivity{

    /**
     * 图片地址名
     */
    public static String CACHEPATH = "JiaMeiLife/splash_image";

    @BindView(id = R.id.image_splash)
    private ImageView splashIv;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_splash);

        AppActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The database is opened at schema version 2 and kept in the static DBUtils.kjdb, which
        // every other class here reads. The lambda is the upgrade callback and receives the stored
        // and new version numbers.
        DBUtils.kjdb = KJDB.create(this, DBUtils.DBName
                ,true,2
                ,(SQLiteDatabase database, int oldVersion, int newVersion) -> {
                    toast(""+oldVersion);
                    toast(""+newVersion);
                    Log.i("ttttt",TableInfo.get(SavedProduct.class).getTableName());
                    // The SavedProduct table is dropped only when TableInfo's isCheckDatabese is
                    // true for it.
                    if (TableInfo.get(SavedProduct.class).isCheckDatabese()) {
                        database.execSQL("drop TABLE "
                                + TableInfo.get(SavedProduct.class).getTableName());
                    }
                });

        /** 获取屏幕分辨率 */
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Pixel values are kept statically for later layout code. scale is the density factor, so
        // at a density of 2.0 a 100dp size becomes 200px.
        WindowsUtils.screenWidth = wm.getDefaultDisplay().getWidth();
        WindowsUtils.screenHeight = wm.getDefaultDisplay().getHeight();
        WindowsUtils.scale = this.getResources().getDisplayMetrics().density;
        WindowsUtils.sApplication = this.getApplication();

        isLoadImage();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The two-second delay runs on a new thread so the UI thread keeps drawing. If the sleep
        // is interrupted, the trace is printed and isFirst still runs.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isFirst();
        }).start();
    }

    /**
     * 判断APP是否第一次开启
     */
    private void isFirst() {
        // The flag defaults to true when it was never written and is set to false before
        // navigating, so only the first launch sees AdvertisementActivity. finish takes the splash
        // off the back stack in both branches.
        if (PreferenceHelper.readBoolean(MainActivity.this,"isFirstData","isFirst",true)) {
            PreferenceHelper.write(MainActivity.this,"isFirstData","isFirst",false);//修改为不是第一次开启
            gotoActivity(AdvertisementActivity.class);
            finish();
        }else{
            gotoActivity(IndexActivity.class);
            finish();
        }
    }

    /**
     * 开屏图片判断
     */
    private void isLoadImage() {
        // When DataUtils reports a main image, it is decoded from <SD
        // card>/JiaMeiLife/splash_image/main_image.jpg; otherwise the bundled ad_a image is shown.
        if (!DataUtils.isNullMainIm()) {
            Bitmap bm = BitmapFactory.decodeFile(FileUtils.getSDCardPath() + File.separator
                    + CACHEPATH + File.separator +"main_image.jpg");
            splashIv.setImageBitmap(bm);
        }else {
            splashIv.setImageResource(R.mipmap.ad_a);
        }
    }

    /**
     * 获取地址信息
     */
    private void getRegions() {
        KJHttp kjHttp = new KJHttp();
        SendAPIRequestUtils.resetParams();
        SendAPIRequestUtils.params.put("method", "ectools.regions.get_all_regions");
        Log.i("area",SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
        kjHttp.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                HttpCityObject httpCityObject =  HttpUtils.fromJson(t,HttpCityObject.class);
                List<HttpCityData> httpCityDatas =
                        DBUtils.kjdb.findAllByWhere(HttpCityData.class,"region_grade='1'");
                new Thread(() -> {
                    if (httpCityDatas.size() <= 0) {
                        DBUtils.kjdb.save(httpCityObject.getData());
                    }else {
                        for (HttpCityData data : httpCityObject.getData()) {
                            DBUtils.kjdb.update(data);
                        }
                    }
                }).start();
            }
        });
    }

}
