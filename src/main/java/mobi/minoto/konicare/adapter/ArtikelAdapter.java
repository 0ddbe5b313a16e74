/*
 * Binds ArtikelModel items to article rows showing a title, a description, a read label and an
 * image that is fetched asynchronously. The constructor builds the image display options and then
 * configures the process-wide ImageLoader singleton, and only after that keeps a handle to it,
 * because displayImage needs a configured loader. getView reuses recycled rows through a
 * RecordHolder stored in each row's tag, applies asset fonts and text on every bind, and hands the
 * image view to the loader.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.ArtikelModel;
import mobi.minoto.konicare.view.AnimateFirstDisplayListener_2016;

public class ArtikelAdapter extends ArrayAdapter<ArtikelModel> {
	/**
	 * Passed with every displayImage call in getView, so one listener instance serves all rows of
	 * this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener_2016();
	Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound in the current
	 * call.
	 */
	RecordHolder holder = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

    public ArtikelAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        // The stub drawable shows while a download is running and also when the URL is empty;
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.siapload)
        .showImageForEmptyUri(R.drawable.siapload)
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();	
        initImageLoader();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Views are looked up only when a new row is inflated; recycled rows get the same lookups
		// back from the tag.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.artikel_item_list, parent, false);
			holder = new RecordHolder();
			holder.textTitle = (TextView) row.findViewById(R.id.txtjudulartikel);
			holder.textDesc = (TextView) row.findViewById(R.id.txtisiartikel);
			holder.bacaArtikel = (TextView) row.findViewById(R.id.txt_bacaartikel);
			holder.artikelImage= (ImageView) row.findViewById(R.id.img_kehamilan);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		// Both typefaces are read from the assets on every bind, and the file names must match the
		// asset files exactly.
		Typeface fontMusso = Typeface.createFromAsset(getContext().getAssets(), "Museo_Slab_500.ttf");
		Typeface fontProximaNova_Regular = Typeface.createFromAsset(getContext().getAssets(), "ProximaNova-Regular.ttf");
		
		ArtikelModel model = getItem(position);
		holder.textTitle.setTypeface(fontMusso);
		holder.textDesc.setTypeface(fontProximaNova_Regular);
		holder.bacaArtikel.setTypeface(fontMusso);
		holder.textTitle.setText(model.getTitle());
		holder.textDesc.setText(model.getDesc());
		
		try {
			// CENTER_CROP is set again on every bind because the catch branch switches a row to
			// CENTER, and a recycled row would otherwise keep that.
			holder.artikelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(model.getUrlImage(), holder.artikelImage, options, animateFirstListener);
		} catch (Exception e) {
			// If displayImage throws, the placeholder is shown centred and unscaled.
			holder.artikelImage.setImageResource(R.drawable.siapload);
			holder.artikelImage.setScaleType(ImageView.ScaleType.CENTER);
		}
		return row;
	}

	static class RecordHolder {
		TextView textTitle;
		TextView textDesc;
		TextView bacaArtikel;
		String urlImage;
		ImageView artikelImage;
	}
	
	private void initImageLoader() {
		int memoryCacheSize;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			int memClass = am.getMemoryClass();
			// Integer division rounds down: a memory class of 64 MB gives 8 MB (8388608 bytes),
			// while 12 MB gives only 1 MB.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 1024 * 1024 * 2;
		}

		// Five threads at priority 3 (MIN_PRIORITY 1 plus 2); LIFO order loads the most recently
		// requested image first, so rows that have just scrolled into view are not stuck behind
		// older requests. The FIFO cache limit is one million bytes below the size, for example
		// 7388608 when the size is 8 MB.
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
	
	/**
	 * Walks the view tree recursively, giving every TextView the slab font and then switching the
	 * description and read-label ids to ProximaNova. Any exception, such as a missing asset, is
	 * dropped and leaves the fonts as they were.
	 */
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
				
				boolean isDescText = v.getId() == R.id.txtisiartikel;
				boolean isReadText = v.getId() == R.id.txt_bacaartikel;
				if (isDescText | isReadText) {
					((TextView) v).setTypeface(Typeface.createFromAsset(
							context.getAssets(), "ProximaNova-Regular.ttf"));	
				}
				
			} else if (v instanceof EditText) {
				((EditText) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-regular.ttf"));
			} else if (v instanceof EditText) {
				((CheckBox) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-regular.ttf"));
			}
		} catch (Exception e) {
		}
	}

}
