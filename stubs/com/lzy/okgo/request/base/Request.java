// Stand-in for OkGo's request (not served): a form POST with the common headers, sent by OkHttp;
// a 2xx answer goes to onSuccess, any other answer or a failure to onError, on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;

/**
 * Only form POSTs are built, with OkGo's common headers, and a failed call reaches onError with a
 * Response holding no body, no raw response and no exception, unlike OkGo, whose Response carries
 * the exception.
 */
public class Request<T, R extends Request> {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public Request(String url) {
        this.url = url;
    }

    public Request<T, R> params(HttpParams params) {
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return this;
    }

    public void execute(final StringCallback callback) {
        callback.onStart((Request) this);
        OkGo.getInstance().getOkHttpClient().newCall(new okhttp3.Request.Builder().url(url).post(form.build())
                .headers(Headers.of(OkGo.getInstance().getCommonHeaders().headersMap)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(new Response<String>(null, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    answer(new Response<>(raw.body().string(), raw));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            private void answer(final Response<String> response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getRawResponse() != null && response.getRawResponse().isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }
}
