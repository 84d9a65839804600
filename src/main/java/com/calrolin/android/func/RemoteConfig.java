/*
 * Server configuration fetched once over HTTP and cached in a static field for the life of the
 * process. getRemoteConfig hands back the cached object synchronously when there is one; otherwise
 * it requests the config for the app's package name and builds the object from the response's val
 * object with ModelFactory.createByJson, each field carrying a ModelMeta key. Callers such as the
 * pay setup read getPayid from the result.
 */
package com.calrolin.android.func;

import android.content.Context;

import com.calrolin.android.model.Model;
import com.calrolin.android.model.ModelFactory;
import com.calrolin.android.model.ModelMeta;
import com.calrolin.android.model.Params;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.Hutil;

import org.json.JSONException;
import org.json.JSONObject;

/**从服务器获取的配置信息*/
public class RemoteConfig extends Model {
	//缓存的配置
	private static RemoteConfig rc=null;
	
	/**从服务器获取配置文件*/
	public static void getRemoteConfig(final Context c,final Callback callback) {
		if (Cutil.checkNull(c,callback)) {
			return ;//必要的参数判空
		}
		// A cached config answers immediately on the caller's thread without a request; until one
		// is cached, each call issues its own request.
		if (rc!=null) {
			callback.onSuccess(rc);
		}
		else {
			String url="https://config.gamesdk.example/mobile/config";
			Params p=new Params();
			p.addParameter("source", c.getPackageName());
			Hutil.get(url,p,new Hutil.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject res=new JSONObject(content);
						// Success requires an integer status of 1; any other status, a missing val
						// or malformed JSON caches nothing and ends in onFailed, so the next call
						// tries again.
						if (res.has("status") && res.getInt("status")==1) {
							JSONObject data=res.getJSONObject("val");
							rc=(RemoteConfig) ModelFactory.createByJson(data, RemoteConfig.class);
						}
					} catch (JSONException e) {
					}
					// rc is the shared static field, so a config cached by another request that
					// finished first also counts as success here.
					if (rc!=null) {
						callback.onSuccess(rc);
					}
					else {
						callback.onFailed();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					callback.onFailed();
				}
			});
		}
	}
	
	@ModelMeta("gameid")
	private String gameid=null;
	@ModelMeta("supportkey")
	private String supportkey=null;
	@ModelMeta("gkey")
	private String gkey=null;
	@ModelMeta("payid")
	private String payid=null;
	@ModelMeta("supportemail")
	private String supportemail=null;
	@ModelMeta("ga")
	private String ga=null; //谷歌分析参数
	
	/*-getter/setter----------------------------------------------------------------*/
	/**获取接入ID*/
	public String getGameid() {
		return gameid;
	}
	/**设置接入ID*/
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	/**获取supportkey*/
	public String getSupportkey() {
		return supportkey;
	}
	/**设置supportkey*/
	public void setSupportkey(String supportkey) {
		this.supportkey = supportkey;
	}
	/**获取gkey*/
	public String getGkey() {
		return gkey;
	}
	/**设置gkey*/
	public void setGkey(String gkey) {
		this.gkey = gkey;
	}
	/**获取支付key*/
	public String getPayid() {
		return payid;
	}
	/**设置支付key*/
	public void setPayid(String payid) {
		this.payid = payid;
	}
	/**获取邮箱*/
	public String getSupportemail() {
		return supportemail;
	}
	/**设置邮箱*/
	public void setSupportemail(String supportemail) {
		this.supportemail = supportemail;
	}
	/**获取谷歌分析key*/
	public String getGa() {
		return ga;
	}
	/**设置谷歌分析key*/
	public void setGa(String ga) {
		this.ga = ga;
	}
	
	/**
	 * onSuccess 获取配置文件成功
	 * onFailed  失败（因网络等原因）
	 * */
	public interface Callback {
		public void onSuccess(RemoteConfig rc);
		public void onFailed();
	}
}
