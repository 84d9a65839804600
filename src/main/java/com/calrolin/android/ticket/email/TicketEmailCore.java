package com.calrolin.android.ticket.email;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.calrolin.android.func.RemoteConfig;
import com.calrolin.android.ticket.SupportCore;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.widget.PWebView;

import java.util.Map;

/**
 * The e-mail ticket: a window with the support page and a button that writes an e-mail to toemail,
 * carrying the user's and role's ids and the extra data below a do-not-remove line. Opening it is
 * constructing it.
 */
public class TicketEmailCore {
	/** The address the e-mail goes to (the config's support address unless a caller gives one); kept for later tickets. */
	public static String toemail;
	/** The support page shown above the e-mail button; kept for later tickets. */
	private static String supportUrl;

	private Context context;
	private Map<String, String> extradata;
	private Dialog dialog;

	public static void setSupportUrl(String url) {
		supportUrl = url;
	}

	public TicketEmailCore(Context context, Map<String, String> extradata) {
		this.context = context;
		this.extradata = extradata;
		dialog = new Dialog(context, ClassUtil.getStyle(context, "mobile337transparent"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_ticket_close_popu"), null);
		dialog.setContentView(view);
		if (!Cutil.checkNull(supportUrl)) {
			((PWebView) view.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_email_webview"))).LoadUrl(supportUrl);
		}
		view.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_close_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(ClassUtil.getID(context, "mobilev2_337_ticket_email_send")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		dialog.show();
		if (Cutil.checkNull(toemail)) {
			// Without an address from a caller, the e-mail goes to the game's support address.
			RemoteConfig.getRemoteConfig(context, new RemoteConfig.Callback() {
				@Override
				public void onSuccess(RemoteConfig rc) {
					toemail = rc.getSupportemail();
				}

				@Override
				public void onFailed() {
				}
			});
		}
	}

	private void sendEmail() {
		StringBuilder body = new StringBuilder("\n\n\n");
		body.append(ClassUtil.getResourceString(context, "ticket_email_donot_remove")).append("\n");
		body.append("uid: ").append(UserCore.getLoginUser().getUid()).append("\n");
		body.append("role_id: ").append(SupportCore.getRole_id()).append("\n");
		body.append("role_name: ").append(SupportCore.getRole_name()).append("\n");
		body.append("server_id: ").append(SupportCore.getServer_id()).append("\n");
		body.append("server_name: ").append(SupportCore.getServer_name()).append("\n");
		if (extradata != null) {
			for (Map.Entry<String, String> e : extradata.entrySet()) {
				body.append(e.getKey()).append(": ").append(e.getValue()).append("\n");
			}
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + toemail));
		intent.putExtra(Intent.EXTRA_SUBJECT, Cutil.getAppName(context));
		intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		context.startActivity(intent);
	}
}
