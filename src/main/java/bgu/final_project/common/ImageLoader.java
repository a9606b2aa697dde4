/*
 * Loads images from URLs into ImageViews and keeps decoded bitmaps in a static map keyed by URL. A
 * cache hit sets the bitmap at once on the calling thread. A miss downloads and decodes on a pool
 * of five threads, stores the bitmap and then sets it on the UI thread, or shows a broken-image
 * drawable if any step fails.
 */
package bgu.final_project.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import bgu.final_project.R;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {
	private static ExecutorService _executor;

	/**
	 * Holds every decoded bitmap until clearCache; it is created together with the executor on the
	 * first loadImage call, so clearCache does nothing before then.
	 */
	static ConcurrentHashMap<String, Bitmap> _cache;
	
	public static void clearCache()
	{
		if(_cache != null)
		{
			_cache.clear();
		}
	}
	
	public static void loadImage(final ImageView imgView, final String imageUrl) {

		
		if (_executor == null) {
			_executor = Executors.newFixedThreadPool(5);
			_cache = new ConcurrentHashMap<String, Bitmap>();
		}
		
		// Two calls for the same uncached URL made before either finishes will both download, and
		// the later put replaces the earlier bitmap.
		if(_cache.containsKey(imageUrl))
		{
			imgView.setImageBitmap(_cache.get(imageUrl));
		}
		else
		{
			// The view's context must be an Activity, or this cast throws; it is taken here so the
			// worker thread can reach runOnUiThread.
			final Activity activity = (Activity) imgView.getContext();
			_executor.execute(new Runnable() {
				
				@Override
				public void run() {
					
					try 
					{
									URL url=new URL(imageUrl);
									HttpGet httpRequest = new HttpGet(url.toURI());
									HttpClient httpclient = new DefaultHttpClient();
									
									HttpResponse response = httpclient.execute(httpRequest);
									
									HttpEntity entity = response.getEntity();
						             // Buffering reads the whole response body into memory before
						             // decoding starts.
						             BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
						             InputStream input = b_entity.getContent();
						             
									final Bitmap bitmap = BitmapFactory.decodeStream(input);
						             
						             // If decoding fails, decodeStream returns null, and
						             // ConcurrentHashMap rejects a null value by throwing, so the
						             // failure lands in the broken-image branch below.
						             _cache.put(imageUrl, bitmap);
						             
						             activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try
											{
												imgView.setImageBitmap(bitmap);
												imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
											}
											catch(Throwable ex)
											{
												ex.printStackTrace();
											}
										}
									});


					} 
					catch (Throwable ex) 
					{
							// Any failure, such as a malformed URL or a network error, shows the
							// placeholder centered and unscaled; nothing is cached, so a later
							// call for the same URL tries again.
							ex.printStackTrace();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try
									{
										imgView.setImageResource(R.drawable.broken_image_medium);
										imgView.setScaleType(ImageView.ScaleType.CENTER);
									}
									catch(Throwable ex)
									{
										ex.printStackTrace();
									}
								}
							});
					}
				}
			});
		}
	}

}
