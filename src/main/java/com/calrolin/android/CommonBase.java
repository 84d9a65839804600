/*
 * Gives each instance a logger prefixed with the current date string and the runtime subclass
 * name, as ActivityBase does.
 */
package com.calrolin.android;

import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.L;

import java.text.MessageFormat;

public class CommonBase {
	
	protected L logger = null;

	public CommonBase(){
		String prefix = MessageFormat.format(Settings.LOG_PREFIX_TEMPLATE, Cutil.getDateNowStr(),getClass().getSimpleName());
		this.logger = new L("337sdkV2", prefix);
	}
	
}
