/*
 * Builds the home screen with two buttons and shows or hides an image over each button depending
 * on the string given to the constructor. Button taps are forwarded to the registered listener as
 * resource IDs.
 */
package mobi.minoto.konicare.page;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.minoto.konicare.R;
import mobi.minoto.konicare.utils.MyLogShow;

@SuppressLint("NewApi")
public class HomePage extends Fragment implements View.OnClickListener {

	View view;
	MyOnclickHomePage listener;

	RelativeLayout btnHappyBaby, btnImunisasi;
	ImageView ivBtnHBDoff, ivBtnImunisasioff;
	TextView tvWelcome, tvWelcomeDesc, tvBtnHappyBaby, tvBtnImunisasi;

	/**
	 * Set only by the constructor and read once in onCreateView to decide whether the overlay
	 * images are shown.
	 */
	String logged = "";

	public HomePage(String logged) {
		this.logged = logged;
	}

	public interface MyOnclickHomePage {
		void onItemHomePageClickedListener(int menuId);
	}

	public void registerForListener(MyOnclickHomePage listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.homepage, null);
		btnHappyBaby = (RelativeLayout) view.findViewById(R.id.btn_HomeDiaryButton);
		btnHappyBaby.setOnClickListener(this);

		btnImunisasi = (RelativeLayout) view.findViewById(R.id.btn_HomeImunisasiButton);
		btnImunisasi.setOnClickListener(this);

		ivBtnHBDoff = (ImageView) view.findViewById(R.id.iv_BabyDiaryBGoff);
		ivBtnImunisasioff = (ImageView) view.findViewById(R.id.iv_ImunisasiBGoff);

		// The comparison ignores case, so "log in" also matches. Any other text hides both images
		// with GONE, which also frees their layout space.
		if (logged.equalsIgnoreCase("Log In")) {
			ivBtnHBDoff.setVisibility(View.VISIBLE);
			ivBtnImunisasioff.setVisibility(View.VISIBLE);
		} else {
			ivBtnHBDoff.setVisibility(View.GONE);
			ivBtnImunisasioff.setVisibility(View.GONE);
		}

		tvWelcome = (TextView) view.findViewById(R.id.tv_SelamatDatang);
		tvWelcomeDesc = (TextView) view.findViewById(R.id.tv_SelamatDatangDesc);
		tvBtnHappyBaby = (TextView) view.findViewById(R.id.tv_HomeBabyDiary);
		tvBtnImunisasi = (TextView) view.findViewById(R.id.tv_HomeImunisasi);

		// One Typeface is created each time the view is built and is applied to all four labels.
		Typeface fontMusso = Typeface.createFromAsset(getActivity().getAssets(),
				"Museo_Slab_500.ttf");
		tvWelcome.setTypeface(fontMusso);
		tvWelcomeDesc.setTypeface(fontMusso);
		tvBtnHappyBaby.setTypeface(fontMusso);
		tvBtnImunisasi.setTypeface(fontMusso);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_HomeDiaryButton: {
			MyLogShow.e("Log Home", "ke happy baby diary");
			// Passes the button's own resource ID; the listener is called directly, so it must be
			// registered before a tap.
			listener.onItemHomePageClickedListener(R.id.btn_HomeDiaryButton);
			break;
		}

		case R.id.btn_HomeImunisasiButton: {
			// The listener gets the resource ID and must compare it with
			// R.id.btn_HomeImunisasiButton to pick this action.
			listener.onItemHomePageClickedListener(R.id.btn_HomeImunisasiButton);
			break;
		}
		}
	}

}
