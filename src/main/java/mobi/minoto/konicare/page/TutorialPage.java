/*
 * Shows a tutorial screen whose title and three text blocks use the Museo Slab font, and closes
 * the activity when the skip button is tapped.
 */
package mobi.minoto.konicare.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import mobi.minoto.konicare.R;

public class TutorialPage extends FragmentActivity implements View.OnClickListener {
	View view;
	ImageButton ibtnSkip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorialchallengespage);
		
		// The font is loaded from the app's assets once and shared by all four text views.
		Typeface fontMusso = Typeface.createFromAsset(getAssets(), "Museo_Slab_500.ttf");

		TextView tvTutorialTitle = (TextView) findViewById(R.id.tvTutorialTitle);
		tvTutorialTitle.setTypeface(fontMusso);
		
		TextView tvTut01 = (TextView) findViewById(R.id.tvTut01);
		tvTut01.setTypeface(fontMusso);
		
		TextView tvTut02 = (TextView) findViewById(R.id.tvTut02);
		tvTut02.setTypeface(fontMusso);
		
		TextView tvTut03 = (TextView) findViewById(R.id.tvTut03);
		tvTut03.setTypeface(fontMusso);

		ibtnSkip = (ImageButton) findViewById(R.id.ibtnSkip);
		ibtnSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnSkip:
			// Finishing the activity returns the user to the previous screen in the back stack.
			this.finish();
			break;
		default:
			break;
		}

	}

}
