package mobi.minoto.konicare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONObject;

/**
 * Asks the server to send a forgotten password to an email address. The server's "msg" is shown
 * whatever the result, and the screen stays open.
 */
public class ForgotPassActivity extends FragmentActivity implements View.OnClickListener {
	EditText email;
	RelativeLayout send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_pass_page);

		Typeface fontMusso = Typeface.createFromAsset(getAssets(), "Museo_Slab_500.ttf");
		Typeface fontProximaNova_RegItalic = Typeface.createFromAsset(getAssets(), "ProximaNova-RegItalic.ttf");

		((TextView) findViewById(R.id.txt_forgot_title)).setTypeface(fontMusso);
		email = (EditText) findViewById(R.id.txt_forgot_email);
		email.setTypeface(fontProximaNova_RegItalic);
		send = (RelativeLayout) findViewById(R.id.btn_forgot_send);
		((TextView) findViewById(R.id.tvbtn_forgot_send)).setTypeface(fontMusso);
		send.setOnClickListener(this);
	}

	/**
	 * One cancelable dialog titled "Lupa Password" whose single button only dismisses it.
	 */
	void showMessage(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Lupa Password");
		alertDialogBuilder.setMessage(message)
				.setCancelable(true)
				.setNegativeButton("Ok",
						 new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forgot_send:
			if (email.getText().toString().equalsIgnoreCase("")) {
				showMessage("Email tidak boleh kosong..");
			} else {
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("email", email.getText().toString());
				new ApiPostTask(ForgotPassActivity.this, URLCONSTANT._FORGOT_PASSWORD, parameter, true, 2) {
					@Override
					protected void onProgressUpdate(String response) throws Exception {
						MyLogShow.e("forgotpass", response);
						JSONObject object = new JSONObject(response);
						showMessage(object.getString("msg"));
					}
				}.execute();
			}
			break;
		}
	}
}
