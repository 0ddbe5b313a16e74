package mobi.minoto.konicare.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.PhotoModel;
import mobi.minoto.konicare.view.AnimateFirstDisplayListener_2016;

/**
 * Photo gallery grid showing each PhotoModel's thumbnail. FullScreenPagerAdapter pages over the
 * same items, so grid positions are pager positions.
 */
public class GalleryPhotoAdapter extends ArrayAdapter<PhotoModel> {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener_2016();
	Context context;
	RecordHolder holder = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public GalleryPhotoAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		options = displayOptions(R.drawable.ic_launcher);
		// Configures the shared ImageLoader singleton before getView uses it.
		initImageLoader(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.gridview_item, parent, false);
			holder = new RecordHolder();
			holder.imagePhoto = (ImageView) row.findViewById(R.id.img_gallery_photo);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		PhotoModel model = getItem(position);
		// The grid shows the thumbnail; the full image is loaded only in the pager.
		try {
			imageLoader.displayImage(model.getUrlImage_Thumb(), holder.imagePhoto, options, animateFirstListener);
		} catch (Exception e) {
			holder.imagePhoto.setImageResource(R.drawable.ic_launcher);
		}
		return row;
	}

	/**
	 * Display options shared by the newer adapters: the placeholder while loading and for an empty
	 * URI, cached in memory and on disc, RGB_565 to halve decoded bitmap memory.
	 */
	static DisplayImageOptions displayOptions(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showStubImage(placeholder)
				.showImageForEmptyUri(placeholder)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Holds one row's child views between binds and is created once per inflated row.
	 */
	static class RecordHolder {
		ImageView imagePhoto;
	}

	/**
	 * Shared by the newer adapters; same sizing as the other adapters: memClass / 8 MiB, with a FIFO cache 1,000,000 bytes
	 * smaller.
	 */
	static void initImageLoader(Context context) {
		int memoryCacheSize;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			int memClass = am.getMemoryClass();
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 1024 * 1024 * 2;
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.memoryCacheSize(memoryCacheSize)
				.memoryCache(
						new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
				.build();
		ImageLoader.getInstance().init(config);
	}
}
