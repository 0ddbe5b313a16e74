/*
 * Binds ProductModel items to the tiles of a product grid. A tile is inflated only when the grid
 * has none to recycle, and its RecordHolder is kept as the view tag. Each bind sets the title and
 * starts an asynchronous image load through the shared ImageLoader, using GalleryPhotoAdapter's
 * display options and AnimateFirstDisplayListener_2016 for the first-time fade. The constructor
 * prepares the typeface, the options and the loader once, so getView does no setup work of its
 * own.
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
import mobi.minoto.konicare.model.ProductModel;
import mobi.minoto.konicare.view.AnimateFirstDisplayListener_2016;

/**
 * Grid of products, one tile per ProductModel with its image and title.
 */
public class ProductAdapter extends ArrayAdapter<ProductModel> {
	/**
	 * A single listener serves every tile; its record of URIs already shown is static, so a
	 * product image first seen elsewhere does not fade in again here.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener_2016();
	Context context;
	RecordHolder holder = null;
	Typeface fontMusso;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public ProductAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		fontMusso = Typeface.createFromAsset(context.getAssets(), "Museo_Slab_500.ttf");
		// The options come from GalleryPhotoAdapter, so product, photo and video images share one
		// configuration.
		options = GalleryPhotoAdapter.displayOptions(R.drawable.siapload);
		// Configures the shared ImageLoader singleton before getView uses it.
		GalleryPhotoAdapter.initImageLoader(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled tile already has its RecordHolder as its tag, so inflation and view lookups
		// happen once per tile, not once per bind.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.item_product_reside, parent, false);
			holder = new RecordHolder();
			holder.imageProduct = (ImageView) row.findViewById(R.id.img_product_reside);
			holder.titleProduct = (TextView) row.findViewById(R.id.txt_product_reside);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		ProductModel model = getItem(position);
		holder.titleProduct.setTypeface(fontMusso);
		holder.titleProduct.setText(model.getTitle());

		// If displayImage throws, the tile shows siapload.
		try {
			// displayImage returns before the image has loaded; the bitmap is set on the ImageView
			// later, and the listener is told when loading completes.
			imageLoader.displayImage(model.getUrlImg(), holder.imageProduct, options, animateFirstListener);
		} catch (Exception e) {
			holder.imageProduct.setImageResource(R.drawable.siapload);
		}
		return row;
	}

	/**
	 * Holds one row's child views between binds and is created once per inflated row.
	 */
	static class RecordHolder {
		ImageView imageProduct;
		TextView titleProduct;
	}
}
