package de.zaltetec.judo;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.zaltetec.judo.data.DataManager;

/**
 * Initialises the DataManager, the database and the image loader when the app starts.
 */
public class JudoApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		DataManager.getInstance().initialize(getApplicationContext());
		ActiveAndroid.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
