/*
 * Sends one of three auto-order requests to the server and reports the outcome through an
 * OnResultBackListener. The type picks the endpoint. Only the settings request carries a body with
 * area, order type, weekday list and time range; the close and first-open requests post an empty
 * JSON object. The response handler runs asynchronously after autoPostHttp returns and maps the
 * server's status field onto the listener's two callbacks.
 */
package com.torlelio.nurse.biz.autobiz;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.interfac.Setting_AutoGrabInterface;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSetting implements AutoSettingBiz{

	@Override
	public void autoPostHttp(final int type,boolean autoTag,String startTime,String endTime,String addressTag,String workType,String weekDaysList,
			final OnResultBackListener onResultBackListener) {
		//提交服务器
		JSONObject json = new JSONObject();
		StringEntity entity = null;
		String url = "";
		try {
			// Type values are compared with the constants in Setting_AutoGrabInterface. The close
			// request needs no fields, so json stays empty and serializes as {}.
			if (Setting_AutoGrabInterface.HTTPPOST_CLOSEAUTO==(type)){ // 关闭
				url = HttpConstants.POST_NURSEAUTOCLOSE;
			}else if (Setting_AutoGrabInterface.HTTPPOST_AUTOSETING==(type)){
				// Validation happens before any request is made: a missing area or order type
				// shows a toast and returns without calling the listener, so the caller gets no
				// callback in that case.
				if(addressTag==null){
					UIUtils.showMyToast("请设置服务区域");
					return ;
				}
				if(workType == null){
					UIUtils.showMyToast("设置接单类型");
					return ;
				}
				json.put("areaIds", addressTag);
				json.put("goodType", workType);
				json.put("infos", weekDaysList);
				json.put("startTime", startTime);
				json.put("endTime", endTime);
				url =  HttpConstants.POST_NURSEAUTOSETTING;
			}else if(type == Setting_AutoGrabInterface.HTTPPOST_FIRSTOPEN){
				url = HttpConstants.POST_NURSEAUTOINFO; 
			}
			entity = new StringEntity(json.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ApiHttpClient.postJson( url, entity, new JsonHttpResponseHandler() {  
	        @Override  
	        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	            super.onSuccess(statusCode, headers, response); 
	            try {
					LogUtils.e("Auto>>>>>>>>>>>>"+response.toString());
					// A SUCCESS status passes the original type back. FAIL reports -1 with the
					// server's message. Any other status calls neither callback.
					if ("SUCCESS".equals(response.getString("status"))) {
						onResultBackListener.onSuccess(type, response, "");
					}else if ("FAIL".equals(response.getString("status"))) {
						onResultBackListener.onSuccess(-1, response, StringUtils.subStrNull(response.getString("message")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
        			// A response lacking a status or message string ends up here and is reported
        			// as -1 with a fixed text.
        			onResultBackListener.onSuccess(-1, response, "exception catch");
				}
	        }

	        @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
        		// Transport or HTTP errors keep the original type and go to onFailed rather than
        		// onSuccess.
        		onResultBackListener.onFailed(type, errorResponse, "请求失败");
            }
	    });
	}

}
