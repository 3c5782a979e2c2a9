package com.lanberen.itooth.network;

import android.os.Handler;
import android.os.Looper;

import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.SingleSignModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import de.greenrobot.event.EventBus;

/**
 * HTTP for the whole app (OkHttp 3). Requests are tagged with their URL so that cancel(url) can stop
 * them. The asynchronous calls deliver their callbacks on the main thread; a cancelled call
 * delivers none.
 */
public class OKHttpHelper {

    public interface StartListener {
        void onStart();
    }

    public interface RequestListener {
        /**
         * The response body (or, for a download, the local path of the file).
         */
        void onSuccess(String string);

        /**
         * Network failure or a status other than 2xx.
         */
        void onError();
    }

    public interface ProgressListener {
        /**
         * progress in percent, total and current in bytes (total is -1 when unknown).
         */
        void updateprogress(int progress, long total, long current);
    }

    /**
     * The result of an answer to a request with a replaced token: the account signed in on another phone.
     */
    public static final int RESULT_SIGNED_IN_ELSEWHERE=401;

    private static OkHttpClient client;
    private static Handler handler;

    public OKHttpHelper() {
        synchronized (OKHttpHelper.class) {
            if (client==null) {
                client=new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
                handler=new Handler(Looper.getMainLooper());
            }
        }
    }

    /**
     * POST of form fields without extra headers.
     */
    public void commonPostRequest(String url, HashMap<String, String> params, StartListener startListener, RequestListener listener) {
        commonPostWithHeadRequest(url, params, null, startListener, listener);
    }

    /**
     * POST of form fields with the headers of CommonUtils.getHttpRequestHead.
     */
    public void commonPostWithHeadRequest(String url, HashMap<String, String> params, Map<String, String> head, StartListener startListener, RequestListener listener) {
        if (startListener!=null) {
            startListener.onStart();
        }
        Request request;
        try {
            request=postRequest(url, params, head);
        } catch (IllegalArgumentException e) {
            error(listener);
            return;
        }
        enqueue(request, listener);
    }

    public void commonGetRequest(String url, StartListener startListener, RequestListener listener) {
        if (startListener!=null) {
            startListener.onStart();
        }
        Request request;
        try {
            request=new Request.Builder().url(url).tag(url).build();
        } catch (IllegalArgumentException e) {
            error(listener);
            return;
        }
        enqueue(request, listener);
    }

    /**
     * Blocking POST (not on the main thread); null when the request could not be made.
     */
    public Response syncPostWithHeadRequest(String url, HashMap<String, String> params, Map<String, String> head) {
        try {
            return client.newCall(postRequest(url, params, head)).execute();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Blocking multipart POST of form fields and files (each file under its key). Uploads go to the
     * upload host of the settings (ParamUtils.UPLOAD_URL); of the caller's address only the path is
     * kept. null when the request could not be made.
     */
    public Response syncUpload(HashMap<String, File> files, String url, HashMap<String, String> params) {
        MultipartBody.Builder body=new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue()==null ? "" : param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        HttpUrl given=HttpUrl.parse(url);
        String target=ParamUtils.UPLOAD_URL+(given==null ? "" : given.encodedPath().substring(1));
        try {
            Request request=new Request.Builder().url(target).tag(url).post(body.build()).build();
            return client.newCall(request).execute();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Downloads url into dir, under the last segment of the URL's path. onSuccess gets the file's
     * path. The progress listener may be null.
     */
    public void downloadFile(String url, String dir, RequestListener listener, ProgressListener progressListener) {
        Request request;
        try {
            request=new Request.Builder().url(url).tag(url).build();
        } catch (IllegalArgumentException e) {
            error(listener);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    error(listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file=save(response, request.url(), dir, progressListener);
                if (call.isCanceled()) {
                    return;
                }
                if (file==null) {
                    error(listener);
                }
                else {
                    success(listener, file.getPath());
                }
            }
        });
    }

    /**
     * Blocking download into dir, named like downloadFile; null when it failed.
     */
    public File syncDownloadFile(String url, String dir) {
        try {
            Request request=new Request.Builder().url(url).tag(url).build();
            return save(client.newCall(request).execute(), request.url(), dir, null);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Cancels every queued or running request made for url.
     */
    public void cancel(String url) {
        List<Call> calls=new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (url!=null && url.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private Request postRequest(String url, HashMap<String, String> params, Map<String, String> head) {
        FormBody.Builder body=new FormBody.Builder();
        if (params!=null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.add(param.getKey(), param.getValue()==null ? "" : param.getValue());
            }
        }
        Request.Builder builder=new Request.Builder().url(url).tag(url).post(body.build());
        if (head!=null) {
            for (Map.Entry<String, String> header : head.entrySet()) {
                if (header.getValue()!=null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder.build();
    }

    private void enqueue(Request request, RequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    error(listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body=null;
                try (ResponseBody responseBody=response.body()) {
                    if (response.isSuccessful() && responseBody!=null) {
                        body=responseBody.string();
                    }
                } catch (IOException e) {
                    body=null;
                }
                if (call.isCanceled()) {
                    return;
                }
                if (body!=null && JsonParse.getResult(body)==RESULT_SIGNED_IN_ELSEWHERE) {
                    EventBus.getDefault().post(new SingleSignModel());
                }
                if (body==null) {
                    error(listener);
                }
                else {
                    success(listener, body);
                }
            }
        });
    }

    /**
     * Writes a successful response's body to dir/&lt;last segment of url's path&gt;; null on any
     * failure (a partly written file is removed).
     */
    private File save(Response response, HttpUrl url, String dir, ProgressListener progressListener) {
        try (ResponseBody body=response.body()) {
            if (!response.isSuccessful() || body==null) {
                return null;
            }
            List<String> segments=url.pathSegments();
            String name=segments.isEmpty() || segments.get(segments.size()-1).isEmpty()
                    ? "download" : segments.get(segments.size()-1);
            File folder=new File(dir);
            folder.mkdirs();
            File file=new File(folder, name);
            long total=body.contentLength();
            long current=0;
            int lastProgress=-1;
            try (InputStream in=body.byteStream(); OutputStream out=new FileOutputStream(file)) {
                byte[] buffer=new byte[8192];
                int n;
                while ((n=in.read(buffer))!=-1) {
                    out.write(buffer, 0, n);
                    current+=n;
                    int progress=total>0 ? (int) (current*100/total) : 0;
                    if (progressListener!=null && progress!=lastProgress) {
                        lastProgress=progress;
                        final long done=current;
                        handler.post(() -> progressListener.updateprogress(progress, total, done));
                    }
                }
            } catch (IOException e) {
                file.delete();
                return null;
            }
            return file;
        }
    }

    private void success(RequestListener listener, String string) {
        if (listener!=null) {
            handler.post(() -> listener.onSuccess(string));
        }
    }

    private void error(RequestListener listener) {
        if (listener!=null) {
            handler.post(listener::onError);
        }
    }
}
