/*
 * Downloads one file over HTTP into a local path, reporting through a Listener. download streams
 * the body from an I/O thread, writes it on a computation thread, where startDownload and
 * onProgress are also called, then switches to the main thread for finishDownLoad or onFail. The
 * current subscription is kept so stopDownload can cancel it, and it is cleared again on error or
 * completion.
 */
package com.valdelix.yueyang.net.download;

import com.valdelix.yueyang.util.LogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownLoadLoader {
    private static final int DEFAULT_TIME_OUT = 15;

    private final String tag = getClass().getSimpleName();
    private final Retrofit retrofit;
    private final DownloadService downloadService;

    private final Listener downLoadListener;
    private Disposable downloadDisposable;

    public DownLoadLoader(Listener listener) {
        this.downLoadListener = listener;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl("https://api.news.example/")
                .build();

        downloadService = retrofit.create(DownloadService.class);
    }

    public void download(String url, final String filePath) {
        LogUtil.i(tag, "download!!!");
        // A RuntimeException thrown by writeFile travels down the chain into onError, so a failed
        // write is reported as a failed download.
        downloadService.download(url).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())//异步线程，数据会在异步线程处理
                .doOnNext(body -> writeFile(filePath, body))
                .observeOn(AndroidSchedulers.mainThread())//在主线程修改UI
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so stopDownload can dispose of the request while it is running.
                        downloadDisposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        LogUtil.i(tag, "onNext!!!");
                        if (downLoadListener != null){
                            // Called after writeFile returns, including the case where an existing
                            // file already had the full length.
                            downLoadListener.finishDownLoad(filePath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(tag, "onError-->", e);
                        if (downLoadListener != null) {
                            downLoadListener.onFail("下载安装包失败！请重试");
                        }

                        downloadDisposable = null;
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.i(tag, "onComplete!!!");
                        downloadDisposable = null;
                    }
                });

    }

    /**
     * Disposing cancels the request and stops further observer callbacks; nothing happens when no
     * download is running.
     */
    public void stopDownload() {
        if (downloadDisposable != null){
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
    }

    private void writeFile(String path, ResponseBody body) {
        LogUtil.i(tag, "writeFile!!!");
        File file = new File(path);
        // A file whose size equals the reported content length counts as already downloaded: the
        // body is closed and no listener call is made here.
        if (file.exists() &&
                file.length() == body.contentLength()) {
            body.close();
            return;//已经下载过，不需要重新下载
        }

        if (file.exists()) {
            file.delete();//删除以前下载到的数据，重新下载
        }
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            long totalLength = body.contentLength();

            is = body.byteStream();
            fos = new FileOutputStream(file);

            // Runs on the computation thread, not the main thread.
            downLoadListener.startDownload(totalLength);

            int len = -1;
            byte[] b = new byte[1024];
            long speed = 0;
            int tempProgress = 0;
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
                speed += len;
                // Integer percent of bytes written so far, e.g. 1024 of 2048 bytes gives 50 and
                // the second chunk gives 100.
                int progress = (int) (speed * 100 / (totalLength));
                // Reports only changed values above zero, so a 10 MB file triggers at most 100
                // calls instead of one per 1 KB chunk.
                if (progress > 0 && progress != tempProgress) {
                    tempProgress = progress;
                    LogUtil.i(tag, "progress=" + progress);
                    if (downLoadListener != null) {
                        downLoadListener.onProgress(progress);
                    }
                }

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                // Reported on the computation thread; since the exception is caught, writeFile
                // returns normally and finishDownLoad is still called afterwards.
                if (downLoadListener != null) {
                    downLoadListener.onFail("close file fail");
                }
            }
        }
    }

    public interface DownloadService {

        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);

    }

    /**
     * Same callbacks as DownLoadListener, declared separately for this loader.
     */
    public interface Listener {

        void startDownload(long contentLength);

        void onProgress(int progress);

        void finishDownLoad(String path);

        void onFail(String errMsg);
    }
}
