/*
 * Hands each message's obj to the callback it was built with, on the looper thread that created
 * the handler.
 */
package com.calrolin.android.plugin;

import android.os.Handler;
import android.os.Message;

/**
 * 异步消息处理类，用于触发回调接口<br>
 * 
 * 
 */
class PluginHandler extends Handler {

	private PluginBase.PluginCallback pc = null;

	public PluginHandler(PluginBase.PluginCallback pc) {
		super();
		this.pc = pc;
	}

	@Override
	public void handleMessage(Message msg) {
		Object obj = msg.obj;
		pc.callback(obj);
	}
}
