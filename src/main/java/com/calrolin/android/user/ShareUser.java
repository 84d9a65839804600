/*
 * Lets several apps on one device share a logged-in account. exposeMe registers the app by
 * creating a folder named after its package under a shared packages directory, and writes the
 * logged-in user's JSON to the file "web337sharedata". logoutMe empties that file. needGetShare
 * and getPackages find the registered packages. selectUser checks each shared account through
 * UserCore.check, waits for every answer, and then shows the accounts that passed in a popup list.
 * The static pop field holds the popup so that clear() can close it from elsewhere.
 */
package com.calrolin.android.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrolin.android.model.ShareUserInfo;
import com.calrolin.android.model.User;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.FileUtil;
import com.calrolin.android.utils.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUser {

	/**
	 * The most recent selection popup. It is static so that clear() and the list listeners reach
	 * the same window.
	 */
	static PopupWindow pop = null;
	private static boolean shareEnable = true;

	/**
	 * The package folder is created even when no one is logged in, so the app is listed by
	 * getPackages either way. The user file is only written after a login.
	 */
	protected static void exposeMe(Context context) {
		String mysdcard = "/mobile337/packages/" + context.getPackageName();
		FileUtil.mkdir(mysdcard);
		if (UserCore.isLogin()) {
			try {
				// MODE_WORLD_READABLE lets other apps read the file. Each call replaces the whole
				// file with the current user's JSON.
				FileOutputStream fout = context.openFileOutput(
						"web337sharedata", Context.MODE_WORLD_READABLE);
				fout.write(UserCore.getLoginUser().toJsonStr().getBytes());
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes zero bytes, so the file stays but holds no account.
	 */
	protected static void logoutMe(Context context) {
		try {
			FileOutputStream fout = context.openFileOutput("web337sharedata", Context.MODE_WORLD_READABLE);
			fout.write("".getBytes());
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This app's own package folder also counts toward the size check, once exposeMe has run.
	 */
	protected static boolean needGetShare() {
		return shareEnable && getPackages().size() > 0;
	}

	/**
	 * Verifies the accounts shared by other apps and lets the user pick one.
	 */
	protected static void selectUser(final Context context,
			final SelectUserCallback callback) {
		// The context must be an Activity, because of this cast. A different Context throws
		// ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final View layout = inflater.inflate(
				ClassUtil.getLayout(context, "mobilev2_337_user_selectuser"),
				null);
		pop = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		View loadview = ViewUtil.createLoadingView((Activity) context);
		loadview.setBackgroundColor(Color.parseColor("#55555555"));
		final PopupWindow load = new PopupWindow(loadview,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		final ListView lv = (ListView) layout.findViewById(ClassUtil.getID(
				context, "mobilev2_337_user_selectuserlist"));

		final List<ShareUserInfo> infos = ShareUserInfo.getAppInfo(context,
				getPackages());

		// The no-argument Handler binds to the calling thread's Looper, so selectUser must run on
		// a thread that has one, such as the UI thread. The check callbacks post here so that the
		// popups are handled on that thread.
		final Handler hand = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				load.dismiss();
				// infos now holds only the accounts that passed the check. It is empty when every
				// check failed.
				if (infos.size() == 0) {
					callback.onCancel();
				} else {
					// 加载列表
					lv.setAdapter(new ShareUserAdapter(infos, context));
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							pop.dismiss();
							ShareUserInfo info = (ShareUserInfo) parent
									.getItemAtPosition(position);
							callback.onSelect(info.getUser());
						}
					});

					// 取消按钮监听
					LinearLayout cancel = (LinearLayout) layout
							.findViewById(ClassUtil.getID(context,
									"mobilev2_337_user_select_cancel"));
					cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							pop.dismiss();
							callback.onCancel();
						}
					});
					// The list popup appears only after the loading popup has been dismissed and
					// at least one account is valid.
					pop.showAtLocation(layout, Gravity.TOP, 0, 0);
					pop.setFocusable(true);

				}
			}

		};
		// With no shared accounts, the call cancels at once and never shows the loading popup.
		if (infos.size() == 0) {
			callback.onCancel();
		} else {
			// 开始异步验证
			load.showAtLocation(loadview, Gravity.TOP, 0, 0);
			final List<ShareUserInfo> aval = new ArrayList<ShareUserInfo>();
			// The list is used as a counter: its size is the number of checks that have answered
			// so far.
			final List<Integer> num = new ArrayList<Integer>();
			for (final ShareUserInfo sui : infos) {
				UserCore.check(sui.getUser(),
						new UserCore.UserSelfCheckCallback() {
							@Override
							public void onCheck(boolean check) {
								num.add(1);
								if (check) {
									aval.add(sui);
								}
								// Only the last answer swaps the checked subset into infos. With 3
								// accounts of which 2 pass, the third callback sees num.size()==3
								// and infos shrinks to those 2. They are in the order their checks
								// finished.
								if (num.size() == infos.size()) {
									infos.clear();
									infos.addAll(aval);
									hand.sendEmptyMessage(0);
								}
							}
						});
			}

		}
	}

	protected static void clear() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Each entry in the shared packages directory stands for one package that called exposeMe. The
	 * file name is taken as the package name.
	 */
	private static List<String> getPackages() {
		List<String> ret = new ArrayList<String>();
		String mysdcard = "/mobile337/packages/";
		File packages = FileUtil.getdir(mysdcard);
		if (packages != null && packages.isDirectory()) {
			for (File f : packages.listFiles()) {
				ret.add(f.getName());
			}
		}

		return ret;
	}

	/**
	 * Adapts the checked ShareUserInfo list for the ListView. Each row shows the account's
	 * username, plus the name and icon of the app that shared it.
	 */
	static class ShareUserAdapter extends BaseAdapter {

		private List<ShareUserInfo> users = null;
		private Context context = null;

		public ShareUserAdapter(List<ShareUserInfo> list, Context context) {
			this.users = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public ShareUserInfo getItem(int position) {
			return users.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so the three findViewById lookups
			// run only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						ClassUtil.getLayout(context,
								"mobilev2_337_user_listitem"), null);
				holder.username = (TextView) convertView.findViewById(ClassUtil
						.getID(context, "mobilev2_337_user_itemusername"));
				holder.appname = (TextView) convertView.findViewById(ClassUtil
						.getID(context, "mobilev2_337_user_itemappname"));
				holder.appicon = (ImageView) convertView.findViewById(ClassUtil
						.getID(context, "mobilev2_337_user_itemappicon"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ShareUserInfo info = getItem(position);

			holder.username.setText(info.getUser().getUsername());
			holder.appname.setText(info.getName());
			holder.appicon.setBackgroundDrawable(info.getIcon());

			return convertView;
		}

		class ViewHolder {
			TextView username;
			TextView appname;
			ImageView appicon;
		}

	}

	/**
	 * onSelect gets the chosen shared user. onCancel is called when no account is valid or when
	 * the user taps cancel.
	 */
	interface SelectUserCallback {

		void onCancel();

		void onSelect(User user);

	}

}
