/*
 * Pages through the photos of a GalleryPhotoAdapter full-screen, one zoomable page per gallery
 * item, reading the count and items live from that adapter. The constructor sets the display
 * options and configures the shared ImageLoader singleton before taking its instance.
 * instantiateItem inflates a page, starts the asynchronous load, attaches the page and returns the
 * page view itself as its key; isViewFromObject matches keys by identity and destroyItem detaches
 * them. getItemPosition returns POSITION_NONE, so every page is rebuilt when notifyDataSetChanged
 * is called.
 */
package mobi.minoto.konicare.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.PhotoModel;
import mobi.minoto.konicare.page.PhotosPage;
import mobi.minoto.konicare.page.PhotosPageFull;
import mobi.minoto.konicare.view.AnimateFirstDisplayListener_2016;
import mobi.minoto.konicare.view.ZoomableImageView;

public class FullScreenPagerAdapter extends PagerAdapter {

	Context context;
	 
	  // Declare Variables
	  ArrayList<PhotoModel> _dataMore;
	  
	  static int[] flags = { R.drawable.dedebayi_02,
	    R.drawable.dedebayi_03, R.drawable.dedebayi_04,
	    R.drawable.dedebayi_05, R.drawable.dedebayi_06,
	    R.drawable.dedebayi_07, R.drawable.dedebayi_08,
	    R.drawable.dedebayi_09,};
	  
	  private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener_2016();

		GalleryPhotoAdapter.RecordHolder holder = null;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		GalleryPhotoAdapter _photoAdapter;
		PhotosPage photosPage = new PhotosPage();
		PhotosPageFull photosPageFull;
		int _pos;
	 
	  // Constructor
	  public FullScreenPagerAdapter(Context context, GalleryPhotoAdapter photoAdapter) {
	      this.context = context;
	      this._photoAdapter = photoAdapter;
	      
	      // The launcher icon serves as the placeholder, both while loading and for an empty URL.
	      options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
			
			.build();
		
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		
	  }
	 
	  @Override
	  public int getCount() {
	      // The page count always follows the gallery adapter, so its positions must stay valid
	      // for the getItem call in instantiateItem.
	      return this._photoAdapter.getCount();
	  }
	 
	  @Override
	  public boolean isViewFromObject(View view, Object object) {
	      // Works because instantiateItem returns the page view as its key.
	      return view == object;
	  }
	  @Override
	  public Object instantiateItem(ViewGroup container, int position) {

	    // The context must be an Activity; any other Context makes this cast throw
	    // ClassCastException.
	    View viewItem = ((Activity) context).getLayoutInflater().inflate(R.layout.photo_page_full_pager, container, false);
		ZoomableImageView imgFlag = (ZoomableImageView) viewItem.findViewById(R.id.full_image_view);

		PhotoModel model = _photoAdapter.getItem(position);
		try {
			imageLoader.displayImage(model.getUrlImg(), imgFlag, options, animateFirstListener);
		} catch (Exception e) {
			// If displayImage throws, the page shows the launcher icon instead of the photo.
			imgFlag.setImageResource(R.drawable.ic_launcher);
		}
		
	    // The page must be attached to the container before it is returned, because the pager does
	    // not add it itself.
	    container.addView(viewItem);
	 
	    return viewItem;
	  }
	  
	  /** The gallery's items may have changed, so every page is built again. */
	  @Override
		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}
	  

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	  // The key is the page view, so removing it detaches exactly the page made for this position.
	  container.removeView((View) object);
	  }
	  
	  
		private void initImageLoader() {
			int memoryCacheSize;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				ActivityManager am = ((ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE));
				int memClass = am.getMemoryClass();
				// Example: a memory class of 48 MB gives 6 MB (6291456 bytes); the FIFO cache is
				// then limited to 5291456 bytes.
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
