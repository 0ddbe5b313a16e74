/*
 * Binds VideoModel items to the rows of the video gallery list. getView inflates a row only when
 * the list offers none to recycle, and keeps the row's thumbnail and date views in a RecordHolder
 * stored as the row's tag; every call then rebinds those views to the item at that position.
 * Thumbnails load asynchronously through the shared ImageLoader with the display options built by
 * GalleryPhotoAdapter. AnimateFirstDisplayListener_2016 fades in the first appearance of each URI.
 * The typeface, options and loader are set up once in the constructor and reused for every row.
 */
package mobi.minoto.konicare.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.VideoModel;
import mobi.minoto.konicare.view.AnimateFirstDisplayListener_2016;

/**
 * Video gallery list, one row per VideoModel with its thumbnail and created date.
 */
public class GalleryVideoAdapter extends ArrayAdapter<VideoModel> {
	/**
	 * One listener instance serves every row, and its record of URIs already shown is static, so
	 * other adapters that use the same listener class share that record.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener_2016();
	Context context;
	RecordHolder holder = null;
	Typeface fontProximaNova_Regular;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public GalleryVideoAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		// Loaded once here rather than in getView, so building a row never reads the font asset
		// again.
		fontProximaNova_Regular = Typeface.createFromAsset(context.getAssets(), "ProximaNova-Regular.ttf");
		options = GalleryPhotoAdapter.displayOptions(R.drawable.siapload);
		// Configures the shared ImageLoader singleton before getView uses it.
		GalleryPhotoAdapter.initImageLoader(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a row this adapter inflated earlier, so its tag already holds
		// a RecordHolder with the looked-up child views.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.video_item_list, parent, false);
			holder = new RecordHolder();
			holder.imageThumb = (ImageView) row.findViewById(R.id.img_video_thumb);
			holder.textDate = (TextView) row.findViewById(R.id.txt_video_date);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		VideoModel model = getItem(position);
		holder.textDate.setTypeface(fontProximaNova_Regular);
		holder.textDate.setText(model.getCreated_Date());

		// If displayImage throws, the row shows siapload.
		try {
			imageLoader.displayImage(model.getVideoThumb(), holder.imageThumb, options, animateFirstListener);
		} catch (Exception e) {
			holder.imageThumb.setImageResource(R.drawable.siapload);
		}
		return row;
	}

	/**
	 * Holds one row's child views between binds and is created once per inflated row.
	 */
	static class RecordHolder {
		ImageView imageThumb;
		TextView textDate;
	}
}
