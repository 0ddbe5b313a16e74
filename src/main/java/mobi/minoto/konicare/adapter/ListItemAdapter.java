/*
 * Binds ThreadModel items to the rows of a forum's thread list, reusing recycled rows through a
 * RecordHolder kept in each row's tag. The title gets the slab typeface and the two detail lines
 * get the regular one; both typefaces are loaded once in the constructor. The start line and the
 * count line are built by string concatenation with fixed Indonesian words, so a null model field
 * shows up as the text "null".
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
import mobi.minoto.konicare.model.ThreadModel;

/**
 * Thread list of one forum. Each row shows the title, who started it and when, and its post and
 * view counts.
 */
public class ListItemAdapter extends ArrayAdapter<ThreadModel> {
	Context context;
	RecordHolder holder = null;
	Typeface fontMusso;
	Typeface fontProximaNova_Regular;

	public ListItemAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		fontMusso = Typeface.createFromAsset(context.getAssets(), "Museo_Slab_500.ttf");
		fontProximaNova_Regular = Typeface.createFromAsset(context.getAssets(), "ProximaNova-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its RecordHolder as its tag, so only new rows pay for
		// inflation and findViewById.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.item_thread, parent, false);
			holder = new RecordHolder();
			holder.textTitle = (TextView) row.findViewById(R.id.txt_thread_title);
			holder.textStart = (TextView) row.findViewById(R.id.txt_thread_start);
			holder.textCount = (TextView) row.findViewById(R.id.txt_thread_count);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		ThreadModel model = getItem(position);
		holder.textTitle.setTypeface(fontMusso);
		holder.textStart.setTypeface(fontProximaNova_Regular);
		holder.textCount.setTypeface(fontProximaNova_Regular);
		holder.textTitle.setText(model.getTitle());
		// For example, start user "user1" and start date "2016-01-02" give "oleh user1,
		// 2016-01-02".
		holder.textStart.setText("oleh " + model.getStartuser() + ", " + model.getStartdate());
		// The counts are appended as they are, with no singular form: numpost 1 and numview 40
		// give "1 balasan, 40 dilihat".
		holder.textCount.setText(model.getNumpost() + " balasan, " + model.getNumview() + " dilihat");
		return row;
	}

	/**
	 * Holds one row's child views between binds and is created once per inflated row.
	 */
	static class RecordHolder {
		TextView textTitle;
		TextView textStart;
		TextView textCount;
	}
}
