/*
 * Loads bitmaps by URL with a process-wide cache of soft references, so cached images can be
 * reclaimed under memory pressure. getBitmapByUrl returns a cached bitmap at once, or returns null
 * and fetches the image through Hutil, delivering it later to ImageCallback.
 */
package com.calrolin.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

	private Map<String,SoftReference<Bitmap>> imgcache = null;

	private static ImageUtil imgutil = null;
	private ImageUtil(){
		imgcache = new HashMap<String,SoftReference<Bitmap>>();
	}


	public static ImageUtil getInstance(){
		if(imgutil == null){
			imgutil = new ImageUtil();
		}
		return imgutil;
	}


	public Bitmap getBitmapByUrl(final String url,final ImageCallback call){
		Bitmap bitmap = null;
		if(URLUtil.isValidUrl(url)){
			if(imgcache.containsKey(url)){
				SoftReference<Bitmap> ref = imgcache.get(url);
				// A reference cleared by the garbage collector yields null, which falls through to
				// a new download.
				bitmap = ref.get();
			}

			if(bitmap == null){
				// call must be non-null here. On failure the callback is never called, and an
				// invalid URL returns null without any request.
				Hutil.get(url, null, new Hutil.ByteHttpCallback() {

					@Override
					public void onSuccess(byte[] resp) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						// decodeByteArray returns null for undecodable data. That null is cached
						// and passed to the callback, and the next call downloads the image again.
						Bitmap bmp = BitmapFactory.decodeByteArray(resp, 0, resp.length, options);
						imgcache.put(url, new SoftReference<Bitmap>(bmp));
						call.imageLoad(bmp,url);
					}

					@Override
					public void onFailure(Throwable e, byte[] resp) {
					}
				});
			}
		}

		return bitmap;
	}

	public interface ImageCallback{
		public void imageLoad(Bitmap bmp,String url);
	}
}
