/*
 * Polls the server on a worker thread until it reports that the payment identified by out_trade_no
 * has succeeded, then sends a broadcast with action com.receive.action_facepay. onCreate starts
 * the thread and onStart stores out_trade_no from the start intent. Each loop pass sleeps ten
 * seconds and then sends an asynchronous POST. A SUCCESS reply or onDestroy clears flag, which
 * ends the loop; flag and out_trade_no are shared by the main thread, the worker thread and the
 * HTTP callbacks.
 */
package com.torlelio.nurse.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.PayOutRebackBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.service.receiveutils.ReceiverModelUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPayInfoService extends Service {

    /**
     * Keeps the polling loop running while true; cleared by a SUCCESS reply, by the handler's what
     * 0 message and by onDestroy, and never set back to true.
     */
    private boolean flag = true;
    Handler myThreadHandler;
    String out_trade_no;

    public static final String ACTION = "com.ryantang.service.PushPayInfoService";


    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Android calls onCreate before onStart, so the thread is already running here; the
        // ten-second sleep before the first request comes first. A later start of the running
        // service replaces the number used by the requests that follow.
        out_trade_no =intent.getStringExtra("out_trade_no");
        Log.e("out_trade_no>>>>>>>>>", out_trade_no);
        super.onStart(intent,startId);
    }

    MyThread myThread;

    @Override
    public void onCreate() {
        myThread = new MyThread();
        myThread.start();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stops the loop after its current sleep; a request already sent can still complete and
        // broadcast.
        flag =false;
        super.onDestroy();
    }


    private class MyThread extends Thread {
        @Override
        public void run() {


            //是子线程无法创建Hander，必须显示的调用Looper.prepare()
            Looper.myLooper();
            Looper.prepare();

            // Created on the worker thread, so it belongs to that thread's Looper. A what 0
            // message clears flag and broadcasts with "dataStatus" and "1"; queued messages are
            // handled by Looper.loop, which starts only after the polling loop ends.
            myThreadHandler =  new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what==0){
                        flag =false;
                        //发送广播，数据已经接受完毕
                        new ReceiverModelUtils(PushPayInfoService.this)
                                .sendReceiver("com.receive.action_facepay", "dataStatus", "1");
                    }
                }
            };



            //未正确获取数据，一直请求数据
            while (flag) {
                //每次请求前先休眠10秒
                try {
                    // An interrupt cuts the wait short and is only logged; the loop then goes on
                    // to the flag check.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.e("请求中>>>>>>>>>>>>>>>>", "请求中");
                // Each request is asynchronous; the loop does not wait for its reply. None is sent
                // once a result or onDestroy cleared flag during the wait.
                if (flag) httpXUtilsForData();
            }
            Looper.loop();


        }

        private void postHttpForData() {
            JSONObject obj = new JSONObject();
            StringEntity entity = null;
            String url = HttpConstants.POST_GETFACEPAY_IFPAYOK;

            try {
                obj.put("out_trade_no", out_trade_no);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //转成json
            try {
                entity = new StringEntity(obj.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ApiHttpClient.postJson(url, entity, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("response>>>>>>", response.toString());
                    try {
                        if (response.getString("status").equals("SUCCESS")) {
                            flag =false;
                            //发送广播，数据已经接受完毕
                            new ReceiverModelUtils(PushPayInfoService.this)
                                    .sendReceiver("com.receive.action_facepay", "dataStatus", "1");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    super.onFailure(statusCode, headers, throwable, response);

                }
            });
        }
    }

    /**
     * Sends one POST whose body is {"out_trade_no": ...}, using a new HttpUtils for each call.
     */
    private void httpXUtilsForData() {
        JSONObject jsonObject = new JSONObject();
        StringEntity entity = null;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Headers give the locale, JSON content and accept types, app version, SDK level, and the
        // fixed values android and nurse.
        params.addHeader("Accept-Language", Locale.getDefault().toString());
        params.setHeader("Content-Type", "application/json; encoding=utf-8");
        params.setHeader("Accept", "application/json");
        params.addHeader("Connection", "Keep-Alive");
        // 版本号,系统版本好，系统类型，类型
        params.addHeader("appversion", StringUtils.subStrNull(UIUtils.extractPltpVersionName()));
        params.addHeader("sysversion", StringUtils.subStrNull(Build.VERSION.SDK_INT + ""));
        params.addHeader("sysos", "android");
        params.addHeader("apptype", "nurse");
        // The stored token defaults to the string "null", so the header is added only once a token
        // is saved; with tokentype "T" and token "abc" it reads "T abc".
        if (!"null".equals(SPutils.get(UIUtils.getContext(), "token", "null"))) {
            params.addHeader("Authorization", (String) SPutils.get(UIUtils.getContext(), "tokentype", "null") + " " + String.valueOf(SPutils.get(UIUtils.getContext(), "token", "null")));
        }

        try {
            jsonObject.put("out_trade_no", out_trade_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setBodyEntity(entity);

        // The stored qh_ip value is prefixed to the fixed path; with nothing stored the prefix is
        // empty.
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                String.valueOf(SPutils.get(UIUtils.getContext(), "qh_ip", "")) + HttpConstants.POST_GETFACEPAY_IFPAYOK,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("responseInfo", responseInfo.result);
                        Gson gson = new Gson();
                        // A status other than SUCCESS changes nothing, and the loop asks again
                        // after its next ten-second wait.
                        PayOutRebackBean payOutRebackBean = gson.fromJson(result, PayOutRebackBean.class);
                        // Constant first, so a null status does not throw. The paid number is the
                        // broadcast's key, so only the screen showing that number takes the "1".
                        if ("SUCCESS".equals(payOutRebackBean.getStatus())) {
                                // Clearing flag stops new requests; optString gives an empty
                                // broadcast key if the body never got out_trade_no.
                                flag =false;
                                //发送广播，数据已经接受完毕
                                new ReceiverModelUtils(PushPayInfoService.this)
                                        .sendReceiver("com.receive.action_facepay", jsonObject.optString("out_trade_no"), "1");
                        }
                    }
                    // A failed request is ignored; polling goes on while flag is true.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });

    }

}
