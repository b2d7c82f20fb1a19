/*
 * Wraps the xUtils HttpUtils client so that each request here is a POST made with a fresh client
 * and a 10-second cache expiry. The three instance send methods differ only in how they build
 * RequestParams, and they forward the library callbacks unchanged to MyCallBack. The two static
 * checks parse the WSResult envelope themselves and call MyCallBack2 only when its result flag is
 * true. Failures in the static checks never reach the caller and show up as toasts on the given
 * Context.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.entity.UserContext;
import com.example.administrator.clothingeditionclient.utils.Cst;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyHttpUtils {

    /** 发送一个请求 */
    public void send(String url, String userName, String encryptPwd,final MyCallBack myCallBack) {
        // A new client is made for each call, and 10 * 1000 ms, that is 10 seconds, is set as its
        // cache expiry. userName and encryptPwd go in the POST body, and no token header is added.
        HttpUtils httpUtils = new HttpUtils();
        // 缓存保存的时间
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        // 向服务器请求参数
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("userName", userName);
        rp.addBodyParameter("encryptPwd", encryptPwd);

        // 发送请求
        /**
         * 请求方式 请求地址 请求参数
         */
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Both outcomes are forwarded unchanged; the library's String message fits
                        // MyCallBack's Object parameter.
                        myCallBack.onSuccess(responseInfo);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        myCallBack.onFailure(e, s);

                    }
                });
    }

    /**
     * 发送一个请求
     * @param url
     * @param rp 参数  new RequestParams();
     * @param myCallBack
     */
    public void send(String url, RequestParams rp, final MyCallBack myCallBack) {
        // General form: the caller builds rp, including any query parameters and the token header,
        // and this method adds nothing to it.
        HttpUtils httpUtils = new HttpUtils();
        // 缓存保存的时间
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);


        // 发送请求
        /**
         * 请求方式 请求地址 请求参数
         */
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        myCallBack.onSuccess(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        myCallBack.onFailure(e, s);

                    }
                });
    }

    /** 发送一个请求(无登陆) */
    public void send2(String url, String usrCod, String encryptPwd,String dataSource,final MyCallBack myCallBack) {
        // Same POST as the first send, but the body key is usrCod and dataSource is sent twice, as
        // a query parameter and as a header. No x-access-token header is added.
        HttpUtils httpUtils = new HttpUtils();
        // 缓存保存的时间
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        // 向服务器请求参数
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("usrCod", usrCod);
        rp.addBodyParameter("encryptPwd", encryptPwd);
        rp.addQueryStringParameter("dataSource", dataSource);
        rp.addHeader("dataSource", dataSource);

        // 发送请求
        /**
         * 请求方式 请求地址 请求参数
         */
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        myCallBack.onSuccess(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        myCallBack.onFailure(e, s);

                    }
                });
    }

    /**
     * Callback for the three send methods. onSuccess receives the raw response and leaves the
     * parsing of WSResult to the caller, while onFailure's second argument is the library's
     * message string typed as Object.
     */
    public interface MyCallBack {
        void onSuccess(ResponseInfo<Object> responseInfo);

        void onFailure(HttpException e, Object s);
    }
    /**
     * 权限验证 使用状态 Code
     */
    public static void checkAuth(Context context, String ObjectId,String oprId, MyCallBack2 myCallBack) {
        // Posts oprId and ObjectId as query parameters, with the session token, to the power
        // endpoint.
        String url = Cst.SERVER_URL + "/api/alluse/power.json"; //获取数据

        HttpUtils httpUtils = new HttpUtils();
        // 缓存保存的时间
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        // 向服务器请求参数
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("oprId", oprId);
        rp.addQueryStringParameter("ObjectId", ObjectId);
        rp.addHeader("x-access-token", UserContext.getUserContext().token);

        // 发送请求
        /**
         * 请求方式 请求地址 请求参数
         */
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        JSONObject response = JSON.parseObject(responseInfo.result.toString());
                        JSONObject WSResult = (JSONObject) response.get("WSResult");
                        // Here WSResult.result is a boolean flag unboxed from Boolean. When it is
                        // true, the raw response is forwarded to the caller; for example,
                        // {"WSResult":{"result":true}} reaches myCallBack.onSuccess.
                        if((Boolean)WSResult.get("result")){
                            myCallBack.onSuccess(responseInfo);

                        }else{
                            // When the flag is false the caller is not notified, and the server's
                            // error.errMsg is shown as a toast instead, so denial is handled
                            // entirely here.
                            JSONObject error = (JSONObject) WSResult.get("error");
                            Toast toast = Toast.makeText(context,error.get("errMsg").toString(), Toast.LENGTH_SHORT);
                            ToastUntil.showMyToast(toast, 700);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure shows a plain LENGTH_SHORT toast through show(), not
                        // through showMyToast.
                        Toast.makeText(context,"失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }


    /**
     * Single-method callback for the static checks: callers hear only about granted access,
     * because denial and failure are handled inside.
     */
    public interface MyCallBack2 {
        void onSuccess(ResponseInfo<Object> responseInfo);
    }

    /**
     * 零售价权限验证
     */
    public static void checkPricePowerAuth(Context context, String ObjectId, MyCallBack2 myCallBack) {
        // Same request shape as checkAuth, but without oprId, sent to the price power endpoint.
        String url = Cst.SERVER_URL + "/api/alluse/pricePower.json"; //获取数据

        HttpUtils httpUtils = new HttpUtils();
        // 缓存保存的时间
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        // 向服务器请求参数
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("ObjectId", ObjectId);
        rp.addHeader("x-access-token", UserContext.getUserContext().token);

        // 发送请求
        /**
         * 请求方式 请求地址 请求参数
         */
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        JSONObject response = JSON.parseObject(responseInfo.result.toString());
                        JSONObject WSResult = (JSONObject) response.get("WSResult");
                        // Unlike checkAuth, a false result is dropped silently, with neither a
                        // callback nor a toast.
                        if((Boolean)WSResult.get("result")){
                            myCallBack.onSuccess(responseInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(context,"失败", Toast.LENGTH_SHORT).show();

                    }
                });
    }


    public interface MyCallBack3 {
        void onSuccess(ResponseInfo<Object> responseInfo);
    }
}
