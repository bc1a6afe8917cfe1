/*
 * Sets up app-wide services when the process starts: Parse and its Facebook helper, a static
 * handle to the application, and the singleton image loader. onCreate runs these in that order,
 * and initImageLoader builds the loader configuration.
 */
package com.vm.formentera;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;

public class FormenteraApplication extends Application {
	
	/**
	 * Set in onCreate; getContext returns null before that has run.
	 */
	private static Context mContext;
	private static ImageLoaderConfiguration config ;
	
	@Override
	public void onCreate() {
		
	    Parse.initialize(this,"YOUR_PARSE_APPLICATION_ID","YOUR_PARSE_CLIENT_KEY");
	    ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID");
    	
	    mContext = this;

		super.onCreate();
		initImageLoader(getApplicationContext());	
	}
	
	public static void initImageLoader(Context context) {
				
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        // On Honeycomb and later, both download and cached-image tasks use AsyncTask's shared
	        // thread pool, while earlier systems keep the loader's own executors. Threads run at
	        // priority 3 (NORM_PRIORITY 5 minus 2), and LIFO serves the most recently requested
	        // image first.
	        config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR).taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR).tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();			
		} else {
			config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
		}     
		
        
		// Initialises the process-wide loader, which must happen before any image is displayed
		// through it.
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext(){
        return mContext;
    }

}
