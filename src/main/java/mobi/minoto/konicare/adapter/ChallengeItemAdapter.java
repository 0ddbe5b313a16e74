/*
 * Binds ChallengeModel items to challenge rows, each showing its title and description. The string
 * flags islock and isfinish choose one of three looks: open (upload icon, white text), finished
 * (check icon, dark text) or locked (lock image, description hidden). Even rows get a shaded
 * background and odd rows a clear one. After binding, every TextView in the row is given the slab
 * font.
 */
package mobi.minoto.konicare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.model.ChallengeModel;

public class ChallengeItemAdapter extends ArrayAdapter<ChallengeModel> {

	Context context;
	RecordHolder holder = null;

	public ChallengeItemAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.itemlistviewchalange, parent, false);
			holder = new RecordHolder();
			holder.imageView = (ImageView) row.findViewById(R.id.imageCheckList);
			holder.imageGembok = (ImageView) row.findViewById(R.id.imageGembok);
			holder.textView = (TextView) row.findViewById(R.id.textPertanyaan);
			holder.textHari = (TextView) row.findViewById(R.id.textHari);
			holder.backgroundList = (RelativeLayout) row.findViewById(R.id.backgroundList);
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		// alternate rows get a translucent black background
		if (position % 2 == 0) {
			// Alpha 0x4D is 77 of 255, about 30% black; positions 0, 2, 4 and so on get it.
			holder.backgroundList.setBackgroundColor(0x4D000000);
		} else {
			holder.backgroundList.setBackgroundColor(Color.TRANSPARENT);
		}
		
		ChallengeModel model = getItem(position);
		holder.textView.setText(model.getDesc());
		holder.textHari.setText(model.getTitle());
		// Both flags must be non-null, since equalsIgnoreCase is called on them. Trace: "0"/"0" is
		// open and "0"/"1" is finished; a lock flag of "1", or an isfinish value that is neither
		// "0" nor "1", falls through to the locked look.
		if (model.getIslock().equalsIgnoreCase("0")
				&& model.getIsfinish().equalsIgnoreCase("0")) {
			// Each branch sets the visibility of all three views because rows are recycled; a GONE
			// left over from a locked row would otherwise stay.
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(R.drawable.upload_icon);
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView.setTextColor(Color.WHITE);
			holder.textHari.setTextColor(Color.WHITE);
			holder.imageGembok.setVisibility(View.GONE);

		} else if (model.getIslock().equalsIgnoreCase("0")
				&& model.getIsfinish().equalsIgnoreCase("1")) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(R.drawable.check_icon_challenges);
			holder.textView.setVisibility(View.VISIBLE);
			// The same opaque colour is used for finished and locked rows, so only the icons tell
			// those two states apart.
			holder.textView.setTextColor(0xff1c4302);
			holder.textHari.setTextColor(0xff1c4302);
			holder.imageGembok.setVisibility(View.GONE);
		} else {
			holder.textView.setVisibility(View.GONE);
			holder.imageGembok.setVisibility(View.VISIBLE);
			holder.textView.setTextColor(0xff1c4302);
			holder.textHari.setTextColor(0xff1c4302);
			holder.imageView.setVisibility(View.GONE);
		}
		
		// Runs after the content is bound and reloads the font asset once for each TextView on
		// every bind.
		overrideFonts(context, row);
		return row;
	}

	static class RecordHolder {
		ImageView imageView;
		ImageView imageGembok;
		TextView textView;
		TextView textHari;
		RelativeLayout backgroundList;
	}
	
	/**
	 * Recurses through every ViewGroup child and sets the slab font on text views; exceptions are
	 * dropped, so a missing asset leaves the default font.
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
			} else if (v instanceof Button) {
				((Button) v).setTypeface(Typeface.createFromAsset(
						context.getAssets(), "Museo_Slab_500.ttf"));
			}
		} catch (Exception e) {
		}
	}
}
