package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2 (not served by any registry here): the callback of a request, called on
 * the main looper.
 */
public abstract class RequestCallBack<T> {
    /**
     * This stub calls only these two, where xUtils also has onStart, onLoading and onCancelled.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
