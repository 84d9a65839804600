/*
 * Registers under "plugin_pay_init_next"; running it only logs a debug line and returns null.
 */
package com.calrolin.android.plugin.pay;

import com.calrolin.android.plugin.PluginBase;
import com.calrolin.android.utils.L;

public class PayInitPlugin extends PluginBase {

	@Override
	public Object run(Object... objs) {
		L.d("PayInitPlugin run");
		return null;
	}

	@Override
	public String getActionName() {
		return "plugin_pay_init_next";
	}

}
