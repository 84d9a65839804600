/*
 * Keeps a static registry that maps action names to plugin instances, and runs plugins by name.
 * Each subclass constructor registers itself under its getActionName(), so a later instance with
 * the same name replaces the earlier one. runPlugin looks up the plugin and returns the result of
 * its run. runPluginWithCallback first gives the plugin a PluginHandler wrapping the caller's
 * callback, so a later callback(obj) posts obj through that handler. When no plugin matches, the
 * callback receives null at once.
 */
package com.calrolin.android.plugin;

import android.os.Message;

import com.calrolin.android.CommonBase;
import com.calrolin.android.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 如果添加了新的功能插件，则此类为插件的父类。<br>
 * 实现了该类的插件，可以添加PluginCallback进行异步回调
 * 
 * 
 */
public abstract class PluginBase extends CommonBase {

	private static Map<String, PluginBase> plugins = new HashMap<String, PluginBase>();

	/**
	 * Null until runWithCallback is first called; until then callback(obj) drops its value.
	 */
	private PluginHandler ph = null;

	public PluginBase() {
		// getActionName() is called from the base constructor, before subclass fields are set, so
		// it should return a constant, as PayInitPlugin does.
		plugins.put(getActionName(), this);
		logger.info("Plugin " + this.getClass().getName() + " has added");
	}

	public abstract Object run(Object... objs);

	public abstract String getActionName();

	public static boolean needPlugin(String action) {
		boolean result = false;
		if (plugins.containsKey(action)) {
			result = true;
		} else {
			L.w("Action " + action + " has not a plugin");
		}
		return result;
	}

	public static Object runPlugin(String action, Object... objs) {
		Object result = null;
		if (needPlugin(action)) {
			L.i("Action " + action + " start to run");
			PluginBase pb = plugins.get(action);
			if (pb != null) {
				result = pb.run(objs);
			}
		}
		return result;
	}

	public static Object runPluginWithCallback(String action, PluginCallback pc, Object... objs) {
		Object result = null;
		if (needPlugin(action)) {
			L.i("Action " + action + " start to run");
			PluginBase pb = plugins.get(action);
			result = pb.runWithCallback(pc, objs);
		} else {
			pc.callback(null);
		}
		return result;
	}

	public Object runWithCallback(PluginCallback pc, Object... objs) {
		// Replaces any earlier handler, so only the most recent caller's callback receives
		// results.
		ph = new PluginHandler(pc);
		return run(objs);
	}

	protected void callback(Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		if (ph != null) {
			ph.sendMessage(msg);
		}
	}

	public interface PluginCallback {
		public void callback(Object obj);
	}
}
