/*
 * Queues local files for upload to a remote upload endpoint on one background thread, and retries
 * failed uploads a set number of times. getInstance creates the singleton together with a
 * single-thread executor and a list of pending paths. addUpload records a path in that list and
 * submits an UpLoadThread task. Each task posts the file with the shared data token, removes its
 * path from the list, and then either deletes the file on success or resubmits itself with one
 * fewer retry.
 */
package com.lanberen.itooth.common;

import android.util.Log;

import com.lanberen.itooth.network.OKHttpHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

public class DataUploadManager {

    private static volatile DataUploadManager manager=null;
    private static ExecutorService service;
    private static LinkedList<String> fileLists;

    private DataUploadManager() {

    }

    /**
     * Uses double-checked locking, and the volatile field lets later callers skip the lock. The
     * executor and the path list are created along with the first instance, so they exist before
     * addUpload can be called.
     */
    public static DataUploadManager getInstance() {
        if (manager==null) {
            synchronized (DataUploadManager.class) {
                if (manager==null) {
                    manager=new DataUploadManager();
                    service= Executors.newSingleThreadExecutor();
                    fileLists=new LinkedList<>();
                }
            }
        }
        return manager;
    }

    public void addUpload(int retryTimes, String path, String fileName) {
        // 如果要添加文件列表不存在，则直接添加到线程池
        synchronized (fileLists) {
            // Skips a path that is already queued or uploading, and a file that does not exist.
            // For example, two calls with the same path before the first upload ends submit only
            // one task.
            if (!fileLists.contains(path)) {
                File file=new File(path);
                if (file.exists()) {
                    fileLists.add(path);
                    service.execute(new UpLoadThread(retryTimes, path, fileName));
                }
            }
        }
    }

    private static class UpLoadThread extends Thread {

        int retryTimes;
        String path, fileName;

        public UpLoadThread(int retryTimes, String path, String fileName) {
            this.retryTimes=retryTimes;
            this.path=path;
            this.fileName=fileName;
        }

        @Override
        public void run() {
            HashMap<String, String> params=new HashMap<>();
            params.put("key", fileName);
            params.put("token", ParamUtils.dataToken);
            params.put("x:jsonBody", "{}");

            HashMap<String, File> files=new HashMap<>();
            files.put("file", new File(path));

            OKHttpHelper httpHelper=new OKHttpHelper();
            // The upload runs synchronously on the executor's only thread, so queued uploads go
            // out one after another. The response can be null, which the checks below handle.
            Response response=httpHelper.syncUpload(files, "https://upload.qiniu.com/", params);
            // 只要移除，就不管是否移除成功，容许再次上传
            synchronized (fileLists) {
                fileLists.remove(path);
            }

            if (response!=null&&response.isSuccessful()) {
                try {
                    Log.d(UpLoadThread.class.getSimpleName(), response.body().string());
                    File file=new File(path);
                    file.delete();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // If reading the body fails, the file is kept and the upload is tried again.
                    if (retryTimes>0) {
                        service.execute(new UpLoadThread(retryTimes-1, path, fileName));
                    }
                }
            } else {
                if (response!=null) {
                    // Closing the failed response releases its connection.
                    response.close();
                }
                // A retry joins the back of the queue. For example, retryTimes 2 allows up to
                // three attempts in total.
                if (retryTimes>0) {
                    service.execute(new UpLoadThread(retryTimes-1, path, fileName));
                }
            }
        }
    }

}
