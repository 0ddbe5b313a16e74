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
import mobi.minoto.konicare.model.EventPromoModel;
import mobi.minoto.konicare.view.AnimateFirstDisplayListener_2016;

/**
 * Event and promo list. It reuses the article row (artikel_item_list): the title and image are
 * shown, the description is left empty and the link text reads "Lihat promo".
 */
public class EventPromoAdapter extends ArrayAdapter<EventPromoModel> {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener_2016();
	Context context;
	RecordHolder holder = null;
	Typeface fontMusso;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public EventPromoAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		fontMusso = Typeface.createFromAsset(context.getAssets(), "Museo_Slab_500.ttf");
		options = GalleryPhotoAdapter.displayOptions(R.drawable.siapload);
		// Configures the shared ImageLoader singleton before getView uses it.
		GalleryPhotoAdapter.initImageLoader(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.artikel_item_list, parent, false);
			holder = new RecordHolder();
			holder.textTitle = (TextView) row.findViewById(R.id.txtjudulartikel);
			holder.textDesc = (TextView) row.findViewById(R.id.txtisiartikel);
			holder.bacaArtikel = (TextView) row.findViewById(R.id.txt_bacaartikel);
			holder.promoImage = (ImageView) row.findViewById(R.id.img_kehamilan);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		EventPromoModel model = getItem(position);
		holder.textTitle.setTypeface(fontMusso);
		holder.bacaArtikel.setTypeface(fontMusso);
		holder.textTitle.setText(model.getTitle());
		// A promo has no description; the emptied line keeps the row's layout.
		holder.textDesc.setText("");
		holder.bacaArtikel.setText("Lihat promo »");

		// The scale type is reset first, because a recycled row may still carry CENTER from an
		// earlier failed load.
		try {
			holder.promoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(model.getUrlImage(), holder.promoImage, options, animateFirstListener);
		} catch (Exception e) {
			holder.promoImage.setImageResource(R.drawable.siapload);
			holder.promoImage.setScaleType(ImageView.ScaleType.CENTER);
		}
		return row;
	}

	/**
	 * Holds one row's child views between binds and is created once per inflated row.
	 */
	static class RecordHolder {
		TextView textTitle;
		TextView textDesc;
		TextView bacaArtikel;
		ImageView promoImage;
	}
}
