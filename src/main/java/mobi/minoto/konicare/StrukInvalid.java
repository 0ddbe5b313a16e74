/*
 * Shows the invalid-receipt screen with two buttons. One closes it with RESULT_OK and returns
 * userProdid under the key userID; the other closes it without setting a result.
 */
package mobi.minoto.konicare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

public class StrukInvalid extends FragmentActivity implements View.OnClickListener {
	Button btnAmbilFoto, btnProdukLain;
	String userProdid;
	MyOnclickStrukInvalid listener;
	public interface MyOnclickStrukInvalid {
		public void onItemStrukInvalidClickedListener(final int position, final String prodid);
	}

	public void registerForListener(MyOnclickStrukInvalid listener){
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invalidreceipt);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// Without extras userProdid stays null, and the returned userID extra is null too.
			userProdid = extras.getString("userProdid", "") + "";
		}

		btnAmbilFoto = (Button)findViewById(R.id.ibtnAmbilFoto);
		btnProdukLain = (Button)findViewById(R.id.ibtnProdukLain);

		btnAmbilFoto.setOnClickListener(this);
		btnProdukLain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtnAmbilFoto:
				Intent i = new Intent();
				i.putExtra("userID", userProdid);
				setResult(RESULT_OK, i);
				finish();
				break;

			case R.id.ibtnProdukLain:
				// Finishing without setResult reports RESULT_CANCELED to the caller.
				finish();
				break;
		}
	}
}
