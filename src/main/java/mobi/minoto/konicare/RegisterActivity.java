package mobi.minoto.konicare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.constant.SERVICEConstant;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form: full name, email, username and password. hostpage "regapp" is a plain
 * registration; "loginfb" comes after a Facebook login with no app account, and then the
 * Facebook user id (from the "respon" JSON) and token are sent too. A successful registration
 * stores the session like LoginActivity and opens LandingActivity.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
	SharedPreferences mPrefs;
	EditText fullname, email, uname, pass;
	RelativeLayout register;
	String hostpage = "", respon = "", fbtoken = "", fbemail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);
		mPrefs = getSharedPreferences(SERVICEConstant._USER_CREDIT, MODE_PRIVATE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			hostpage = extras.getString("hostpage", "");
			respon = extras.getString("respon", "");
			fbtoken = extras.getString("fbtoken", "");
			fbemail = extras.getString("fbemail", "");
		}

		Typeface fontMusso = Typeface.createFromAsset(getAssets(), "Museo_Slab_500.ttf");
		Typeface fontProximaNova_RegItalic = Typeface.createFromAsset(getAssets(), "ProximaNova-RegItalic.ttf");

		((TextView) findViewById(R.id.txt_reg_title)).setTypeface(fontMusso);
		fullname = (EditText) findViewById(R.id.txt_reg_fullname);
		fullname.setTypeface(fontProximaNova_RegItalic);
		email = (EditText) findViewById(R.id.txt_reg_email);
		email.setTypeface(fontProximaNova_RegItalic);
		uname = (EditText) findViewById(R.id.txt_reg_username);
		uname.setTypeface(fontProximaNova_RegItalic);
		pass = (EditText) findViewById(R.id.txt_reg_pass);
		pass.setTypeface(fontProximaNova_RegItalic);
		register = (RelativeLayout) findViewById(R.id.btn_reg_submit);
		((TextView) findViewById(R.id.tvbtn_reg_submit)).setTypeface(fontMusso);
		register.setOnClickListener(this);

		// After a Facebook login the form starts with the Facebook account's email.
		if (hostpage.equalsIgnoreCase("loginfb")) {
			email.setText(fbemail);
		}
	}

	/**
	 * Cancelable dialog titled "Register" whose single button only dismisses it.
	 */
	void showMessage(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Register");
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
		case R.id.btn_reg_submit:
			// Checked in form order, so at most one dialog appears.
			if (fullname.getText().toString().equalsIgnoreCase("")) {
				showMessage("Nama lengkap tidak boleh kosong..");
			} else if (email.getText().toString().equalsIgnoreCase("")) {
				showMessage("Email tidak boleh kosong..");
			} else if (uname.getText().toString().equalsIgnoreCase("")) {
				showMessage("Username tidak boleh kosong..");
			} else if (pass.getText().toString().equalsIgnoreCase("")) {
				showMessage("Password tidak boleh kosong..");
			} else {
				String fbuserid = "", token = "";
				if (hostpage.equalsIgnoreCase("loginfb")) {
					try {
						fbuserid = new JSONObject(respon).getString("fbuserid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					token = fbtoken;
				}
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("username", uname.getText().toString());
				parameter.put("passwd", pass.getText().toString());
				parameter.put("fullname", fullname.getText().toString());
				parameter.put("email", email.getText().toString());
				parameter.put("fbuserid", fbuserid);
				parameter.put("fbtoken", token);
				new ApiPostTask(RegisterActivity.this, URLCONSTANT._REGISTER, parameter, true, 2) {
					@Override
					protected void onProgressUpdate(String response) throws Exception {
						// the response carries the session id, so only its arrival is logged
						MyLogShow.e("response", "received");
						JSONObject object = new JSONObject(response);
						if (object.getString("result").equalsIgnoreCase("OK")) {
							SharedPreferences.Editor editor = RegisterActivity.this.mPrefs.edit();
							editor.putString("sessid", object.getString("sessid"));
							editor.putString("userid", object.getString("userid"));
							editor.putString("fullname", object.getString("fullname"));
							editor.putString("avatar", object.getString("avatar"));
							editor.commit();
							Intent i = new Intent(RegisterActivity.this.getApplicationContext(), LandingActivity.class);
							i.putExtra("pagetype", "");
							RegisterActivity.this.startActivity(i);
							RegisterActivity.this.finish();
						} else {
							showMessage(object.getString("msg"));
						}
					}
				}.execute();
			}
			break;
		}
	}
}
