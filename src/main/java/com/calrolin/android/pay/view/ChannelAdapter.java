/*
 * Fills a list view with one row per Channels entry, showing its logo and info text. The row
 * layout and its view ids are looked up by name through ClassUtil at runtime. Each new row stores
 * a ViewHolder as its tag so recycled rows skip the lookups. A logo already available from
 * ImageUtil is shown at once; otherwise a default drawable is shown until the loader's callback
 * delivers the bitmap.
 */
package com.calrolin.android.pay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.android.model.Channels;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.ImageUtil;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private Context			context;
	private List<Channels>	list;

	/**
	 * Resource names, turned into ids through ClassUtil.getIDfromR().
	 */
	private static final String		LIST_ITEMIMG		= "mobilev2_337_pay_channels_item_image";
	private static final String		LIST_ITEMTIT		= "mobilev2_337_pay_channels_item_text";
	private static final String		LIST_ITEMTEX		= "mobilev2_337_pay_channels_item_pay";
	private static final String		PAY_DEFAULT_IMG	    = "elex_loading_default";

	ImageUtil imgu = null;


	public ChannelAdapter(Context context, List<Channels> list) {
		this.list = list;
		this.context = context;
		imgu = ImageUtil.getInstance();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Channels getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only once; a recycled row brings its holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ClassUtil.getLayout(context, "mobilev2_337_pay_channels_item"), null);
			holder.itemImage = (ImageView) convertView.findViewById(ClassUtil.getIDfromR(context, "id", LIST_ITEMIMG));
			holder.itemTitle = (TextView) convertView.findViewById(ClassUtil.getIDfromR(context, "id", LIST_ITEMTIT));
			holder.itembtn = (TextView) convertView.findViewById(ClassUtil.getIDfromR(context, "id", LIST_ITEMTEX));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Channels chan = getItem(position);
		final String imgurl = chan.getLogo();
		String text = chan.getInfo();

		// The image view is null-checked because lookup by name may find nothing; the title view
		// is used without a check.
		if (holder.itemImage != null) {
			// The tag records which logo URL this row wants now, and the load callback compares
			// against it.
			holder.itemImage.setTag(imgurl);
			final ViewHolder h = holder;

			Bitmap img =imgu.getBitmapByUrl(imgurl, new ImageUtil.ImageCallback() {

					@Override
					public void imageLoad(Bitmap bmp, String url) {
						// A recycled row shows another channel by now and keeps its own logo.
						if (imgurl.equals(h.itemImage.getTag())) {
							h.itemImage.setImageBitmap(bmp);
						}
					}

			});
			// A null result means the bitmap is not yet available, so the default image shows
			// until the callback fires.
			if(img == null){
				holder.itemImage.setImageResource(ClassUtil.getIDfromR(context, "drawable", PAY_DEFAULT_IMG));
			} else {
				holder.itemImage.setImageBitmap(img);
			}
		}

		holder.itemTitle.setText(text);
		return convertView;
	}

	static class ViewHolder {
		ImageView itemImage;
		TextView itemTitle;
		TextView itembtn;
	}

}
