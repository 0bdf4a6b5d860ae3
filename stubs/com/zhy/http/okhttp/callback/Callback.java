// Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback (2.x form: no request id argument),
// written from this project's callers, which override exactly onError(Call, Exception) and onResponse(T).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the okhttp worker thread; turns the body into the value handed to onResponse. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Main thread. */
    public abstract void onError(Call call, Exception e);

    /** Main thread. */
    public abstract void onResponse(T response);
}
