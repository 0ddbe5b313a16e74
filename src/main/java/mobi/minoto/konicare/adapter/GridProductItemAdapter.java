/*
 * Binds PromoModel items to grid cells showing a product image, a title and three overlays. An
 * isselect value of "1" shows the playing overlay, an ispromo value of "1" shows the promo
 * overlay, and isBlackBackground shows the disabled background. As in the other adapters, the
 * constructor builds the display options and configures the shared ImageLoader singleton before
 * getView uses it. Rows are reused through a RecordHolder kept in the row tag.
 */
package mobi.minoto.konicare.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.PromoModel;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.konicare.view.AnimateFirstDisplayListener_2016;

public class GridProductItemAdapter extends ArrayAdapter<PromoModel> {

	Context context;
	RecordHolder holder = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public GridProductItemAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				
				.build();
		
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		// This runs on convertView before any inflation; for a new cell the view is null, so no
		// branch matches and nothing happens, while a recycled cell has its whole tree re-fonted.
		overrideFonts(getContext(), row);
		// Read from the assets on every call, but only used when a new cell is inflated.
		Typeface fontMusso = Typeface.createFromAsset(getContext().getAssets(), "Museo_Slab_500.ttf");

		if (row == null) {
			holder = new GridProductItemAdapter.RecordHolder();

			LayoutInflater inflaterProduct = LayoutInflater.from(context);
			row = inflaterProduct.inflate(R.layout.item_product_normal, parent,
					false);

			holder.imageProduct = (ImageView) row.findViewById(R.id.imageProduct);
			holder.titleProduct = (TextView) row.findViewById(R.id.titleProduct);
			// The title font is set once at inflation; a recycled cell keeps it.
			holder.titleProduct.setTypeface(fontMusso);
			holder.bgNone = (RelativeLayout) row.findViewById(R.id.background_disable);
			holder.isPlaying = (RelativeLayout) row.findViewById(R.id.bgIsPlaying);
			holder.ispromo = (RelativeLayout) row.findViewById(R.id.bgIsPromo);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		PromoModel model = getItem(position);

		try {
			// The image goes into the view taken from the holder, so a recycled cell's earlier
			// request is superseded by this one for the same view.
			imageLoader.displayImage(model.getUrlproduct(), holder.imageProduct, options, animateFirstListener);
		} catch (Exception e) {
			holder.imageProduct.setImageResource(R.drawable.ic_launcher);
		}

		holder.titleProduct.setText(model.getTitle());
		
		// Appending "" turns a null flag into the text "null" so logging does not throw, but the
		// equalsIgnoreCase calls below need both flags to be non-null.
		MyLogShow.e("ispromo", model.getIspromo()+"");
		MyLogShow.e("isselect", model.getIsselect()+"");
		// Each overlay is set both ways on every bind, so a recycled cell never keeps the previous
		// item's overlay.
		if (model.getIsselect().equalsIgnoreCase("1")) {
			holder.isPlaying.setVisibility(View.VISIBLE);
		}else {
			holder.isPlaying.setVisibility(View.GONE);
		}
		
		if (model.getIspromo().equalsIgnoreCase("1")) {
			holder.ispromo.setVisibility(View.VISIBLE);
		}else {
			holder.ispromo.setVisibility(View.GONE);	
		}
		
		// Unlike the two string flags, this is a boolean taken straight from the model.
		if (model.isBlackBackground()) {
			holder.bgNone.setVisibility(View.VISIBLE);
		}else {
			holder.bgNone.setVisibility(View.GONE);
		}
		
		// Forced visible on every bind; nothing in this class hides it.
		holder.imageProduct.setVisibility(View.VISIBLE);
		return row;
	}

	static class RecordHolder {
		ImageView imageProduct;
		TextView titleProduct;
		RelativeLayout bgNone;
		RelativeLayout isPlaying;
		RelativeLayout ispromo;
	}

	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(
						context.getAssets(), "Museo_Slab_500.ttf"));
			} else if (v instanceof Button) {
				((Button) v).setTypeface(Typeface.createFromAsset(
						context.getAssets(), "Museo_Slab_500.ttf"));
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Although declared after the methods, this field is initialised before the constructor body
	 * runs, so it is ready by the first getView call.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener_2016();
	
	private void initImageLoader() {
		int memoryCacheSize;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			int memClass = am.getMemoryClass();
			// Rounds down: a memory class of 32 MB gives 4 MB (4194304 bytes), and 12 MB gives
			// just 1 MB.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 1024 * 1024 * 2;
		}

		// The FIFO cache is limited to one million bytes less than the memory size, for example
		// 3194304 for 4 MB. LIFO order serves the newest request first, so cells currently on
		// screen load before ones that have already scrolled past.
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
