/*
 * Exposes the shared application instance and sets up the global image loader. The loader's memory
 * and disc cache sizes are derived from the device's per-app memory class.
 */
package utan.android.melleMex.application;

import android.app.ActivityManager;
import android.content.Context;

import com.sylalin.app.SylalinApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication {

	public static SylalinApplication getInstanse() {
		return SylalinApplication.getInstance();
	}

	public static void initImageLoader() {
		int mMemory = ((ActivityManager) SylalinApplication.getInstance()
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory class is in megabytes. With 64, the disc cache gets 64/4 = 16 MB and the
		// memory cache gets 64/8 = 8 MB; integer division runs before scaling to bytes.
		int dMemory = (mMemory / 4) * 1024 * 1024;
		// mMemory is overwritten only after dMemory has read the original value, so this order
		// matters.
		mMemory = (mMemory / 8) * 1024 * 1024;
		// LIFO order starts the most recently queued image first. The loader must be initialised
		// once before any ImageLoader display call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				SylalinApplication.getInstance().getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(mMemory))
				.memoryCacheSize(mMemory)
				.discCacheSize(dMemory)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// 全局初始化此配置
		ImageLoader.getInstance().init(config);
	}

}
