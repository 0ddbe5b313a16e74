/*
 * Binds NotifikasiModel items to the rows of the notification list, reusing recycled rows through
 * a RecordHolder stored as each row's tag. The title uses the slab typeface and the body text uses
 * the regular one. Both typefaces are created once in the constructor and applied again on every
 * bind.
 */
package mobi.minoto.konicare.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.NotifikasiModel;

/**
 * Notification list, one row per NotifikasiModel with its title and text.
 */
public class NotifikasiAdapter extends ArrayAdapter<NotifikasiModel> {
	Context context;
	RecordHolder holder = null;
	Typeface fontMusso;
	Typeface fontProximaNova_Regular;

	public NotifikasiAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		fontMusso = Typeface.createFromAsset(context.getAssets(), "Museo_Slab_500.ttf");
		fontProximaNova_Regular = Typeface.createFromAsset(context.getAssets(), "ProximaNova-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.item_notifikasi, parent, false);
			holder = new RecordHolder();
			holder.textTitle = (TextView) row.findViewById(R.id.txt_notif_title);
			holder.textIsi = (TextView) row.findViewById(R.id.txt_notif_text);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		// getItem returns the item the ArrayAdapter holds at this position. The row shows whatever
		// the title and text getters return, and a TextView given null shows nothing.
		NotifikasiModel model = getItem(position);
		holder.textTitle.setTypeface(fontMusso);
		holder.textIsi.setTypeface(fontProximaNova_Regular);
		holder.textTitle.setText(model.getTitle());
		holder.textIsi.setText(model.getText());
		return row;
	}

	/**
	 * Holds one row's child views between binds and is created once per inflated row.
	 */
	static class RecordHolder {
		TextView textTitle;
		TextView textIsi;
	}
}
