/*
 * Signs a user in either with username and password or through Facebook, and on success stores the
 * session fields in one private preferences file and opens LandingActivity. The password path
 * posts the two fields straight from onClick. The Facebook path runs loginToFacebook, which reuses
 * a cached token or starts authorization; getProfileInformation then reads the me profile and
 * hands id and token to loginSuccesFully, which posts them to the server. Both server replies are
 * parsed in ApiPostTask.onProgressUpdate and write the same four keys: sessid, userid, fullname
 * and avatar. onActivityResult must forward to the Facebook object for authorization to complete.
 */
package mobi.minoto.konicare;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import mobi.minoto.konicare.api.URLCONSTANT;
import mobi.minoto.konicare.constant.SERVICEConstant;
import mobi.minoto.konicare.utils.MyLogShow;
import mobi.minoto.libraryhttp.api.ApiPostTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * One instance is shared by loginToFacebook, the request runner built on it in onCreate and
     * onActivityResult, so the token set on it is the one the profile request uses.
     */
    private Facebook facebook = new Facebook(APP_ID);
    /**
     * Opened in onCreate, written by both login paths and by Facebook authorization, and opened
     * again in getProfileInformation.
     */
    private SharedPreferences mPrefs;
    private AsyncFacebookRunner mAsyncRunner;
    RelativeLayout login, register, fblogin;
    TextView forgotPass;
    EditText uname, pass;
    String msgko;
    /**
     * Set in getProfileInformation just before loginSuccesFully runs, and read there when the
     * server reports an unregistered Facebook user; it stays empty if the profile has no email.
     */
    String fbEmail = "";
    RelativeLayout layLogin;
    boolean ko = true;

    @SuppressLint("ServiceCast")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_page);
        // This one preferences file holds both the session fields and the cached Facebook
        // access_token and access_expires.
        mPrefs = getSharedPreferences(SERVICEConstant._USER_CREDIT, MODE_PRIVATE);
        // initializing Facebook Integration
        mAsyncRunner = new AsyncFacebookRunner(facebook);

        // Logs a Base64 SHA digest of each signing certificate of this package; a missing package
        // or digest algorithm is swallowed so the rest of the screen setup still runs.
        try {
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo info = getPackageManager().getPackageInfo("mobi.minoto.konicare", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                MyLogShow.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {
                } catch (NoSuchAlgorithmException e) {
                     }
        layLogin = (RelativeLayout) findViewById(R.id.layLogin);
        // layLogin must be looked up before this call, since hideSoftKeyboard reads its window
        // token.
        hideSoftKeyboard();

        // The slab face goes on the three button labels, the italic face on the two input fields
        // and the regular face on the forgot-password link.
        Typeface fontMusso = Typeface.createFromAsset(getAssets(),"Museo_Slab_500.ttf");
        Typeface fontProximaNova_Regular = Typeface.createFromAsset(getAssets(),"ProximaNova-Regular.ttf");
        Typeface fontProximaNova_RegItalic = Typeface.createFromAsset(getAssets(),"ProximaNova-RegItalic.ttf");

        uname=(EditText)findViewById(R.id.txt_login);
        uname.setTypeface(fontProximaNova_RegItalic);
        pass=(EditText)findViewById(R.id.txt_pass);
        pass.setTypeface(fontProximaNova_RegItalic);
        login=(RelativeLayout)findViewById(R.id.btn_login);
        TextView tvLogin = (TextView)findViewById(R.id.tvbtn_login);
        tvLogin.setTypeface(fontMusso);
        login.setOnClickListener(this);
        register=(RelativeLayout)findViewById(R.id.btn_register);
        TextView tvRegister = (TextView)findViewById(R.id.tvbtn_register);
        tvRegister.setTypeface(fontMusso);
        register.setOnClickListener(this);
        
        fblogin=(RelativeLayout)findViewById(R.id.btn_fblogin);
        TextView tvFblogin = (TextView)findViewById(R.id.tvbtn_fblogin);
        tvFblogin.setTypeface(fontMusso);
        fblogin.setOnClickListener(this);

        forgotPass = (TextView) findViewById(R.id.txt_forgotpass);
        forgotPass.setTypeface(fontProximaNova_Regular);
        // The underline span runs from index 0 to the string length, so the whole label is
        // underlined.
        SpannableString content = new SpannableString("Forgot your password?");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotPass.setText(content);
        forgotPass.setOnClickListener(this);
       
    }
    /**
     * Back always leads to LandingActivity: it is started and this activity finished before the
     * default Back handling runs.
     */
    public void onBackPressed(){
        Intent i = new Intent(LoginActivity.this,LandingActivity.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }
    
	/**
	 * Flags 0 requests an unconditional hide for the window that holds layLogin. Called from
	 * onCreate, before layLogin has a window, so the window is also told to start hidden.
	 */
	public void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(layLogin.getWindowToken(), 0);
    }
	

	
	/**
	 * Shown when the password login reply's result is not OK; its single button only dismisses, so
	 * the typed fields stay for another try.
	 */
	void gakcocok()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Login");
		alertDialogBuilder.setMessage("Username dan password anda tidak cocok!")
				.setCancelable(true)
				.setNegativeButton("Ok",
						 new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		alertDialogBuilder.show();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.txt_forgotpass:
			Intent forgot =new Intent(LoginActivity.this, ForgotPassActivity.class);
			LoginActivity.this.startActivity(forgot);
			
			
			
			break;
		case R.id.btn_login:
			
			
			// Validation runs before any request. When both fields are empty only the username
			// dialog appears, because username is checked first; a request is sent only when both
			// are non-empty. Values are not trimmed, so a field holding only spaces passes.
			if(uname.getText().toString().equalsIgnoreCase("")|
					pass.getText().toString().equalsIgnoreCase(""))
			{
				if(uname.getText().toString().equalsIgnoreCase(""))
				{	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle("Login");
					alertDialogBuilder.setMessage("Username tidak boleh kosong..")
							.setCancelable(true)
							.setNegativeButton("Ok",
									 new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					alertDialogBuilder.show();
				}
				else if(pass.getText().toString().equalsIgnoreCase(""))
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle("Login");
					alertDialogBuilder.setMessage("Password tidak boleh kosong..")
							.setCancelable(true)
							.setNegativeButton("Ok",
									 new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					alertDialogBuilder.show();
				}
			}
			else {
				// The server expects the keys username and passwd.
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("username", uname.getText().toString());
		        parameter.put("passwd", pass.getText().toString());
		        new ApiPostTask(LoginActivity.this,URLCONSTANT._LOGIN,parameter,true,2){
		        	@Override
		        	protected void onProgressUpdate(String response)
		        			throws Exception {
		        		// the response carries the session id, so only its arrival is logged
		        		MyLogShow.e("response", "received");
		        		JSONObject object = new JSONObject(response);
		        		// result is compared ignoring case, so ok and OK both count as success;
		        		// any other value goes to the failure dialog, and a reply without result
		        		// throws JSONException out of this method.
		        		if(object.getString("result").equalsIgnoreCase("OK")){
		        			ko = false;
		        			  // Each getString throws JSONException on a missing key; since commit
		        			  // comes after all four reads, a reply missing any of them saves
		        			  // nothing.
		        			  SharedPreferences.Editor editor =LoginActivity.this.mPrefs.edit();
		        			  editor.putString("sessid", object.getString("sessid"));
		        			  editor.putString("userid", object.getString("userid"));
		        			  editor.putString("fullname", object.getString("fullname"));
		        			  editor.putString("avatar", object.getString("avatar"));
		        			  editor.commit();
		        			  	// pagetype is an empty string here, while the Facebook path sends
		        			  	// no pagetype extra.
		        			  	Intent i = new Intent(LoginActivity.this.getApplicationContext(), LandingActivity.class);
								i.putExtra("pagetype", "");
								LoginActivity.this.startActivity(i);
								LoginActivity.this.finish();
		        		}else {
		        			MyLogShow.e("login", "gagal logim");
		        			gakcocok();
		        		}
		        		
		        	}
		        }.execute();
			}
			if(ko){
				
			}
			break;
			
		case R.id.btn_register:
			// The registration screen gets hostpage regapp with empty Facebook extras here;
			// loginSuccesFully opens it with hostpage loginfb and filled ones.
			Intent i = new Intent(LoginActivity.this,RegisterActivity.class);
			i.putExtra("hostpage","regapp");
			i.putExtra("respon", "");
			i.putExtra("fbtoken", "");
			i.putExtra("fbemail", "");
			LoginActivity.this.startActivity(i);
			break;
			
		case R.id.btn_fblogin:
			loginToFacebook();
			break;
		}
	}
   
  
    /**
     * Function to login into facebook
     * */
    @SuppressWarnings("deprecation")
	public void loginToFacebook() {
           // Restores the cached token and expiry into the Facebook object so an unexpired session
           // skips the authorization dialog; only whether a token exists is logged. A stored
           // expiry of 0 is the getLong default and leaves the object's expiry untouched.
           String access_token = mPrefs.getString("access_token", null);
           MyLogShow.e("FB token", ""+(access_token != null));
           long expires = mPrefs.getLong("access_expires", 0);
           MyLogShow.e("FB expires", ""+expires);
           MyLogShow.e("FB session", ""+facebook.isSessionValid());
           if (access_token != null) {
                  facebook.setAccessToken(access_token);
                  MyLogShow.e("FB Sessions", "" + facebook.isSessionValid());
           }
           if (expires != 0) {
              facebook.setAccessExpires(expires);
           }
           MyLogShow.e("FB session", ""+facebook.isSessionValid());
           // Authorization starts only when no valid session exists, asking for the email
           // permission; its result comes back through onActivityResult.
           if (!facebook.isSessionValid()) {
         	  MyLogShow.e("FB session", ""+facebook.isSessionValid());
                facebook.authorize(this, new String[] {"email"},
                        new Facebook.DialogListener() {
                 @Override
                       public void onCancel() {
                              // Function to handle cancel event
                       }
                 @Override
                       public void onComplete(Bundle values) {
                              // Function to handle complete event
                              // Edit Preferences and update facebook acess_token
                   MyLogShow.e("FB token login", ""+(facebook.getAccessToken() != null));
                   MyLogShow.e("FB expires login", ""+facebook.getAccessExpires());
                              // Saving token and expiry lets the next loginToFacebook call reuse
                              // them, and getProfileInformation reads the token back from these
                              // preferences, so the commit has to come before that call.
                              SharedPreferences.Editor editor = mPrefs.edit();
                              editor.putString("access_token",
                                             facebook.getAccessToken());
                              editor.putLong("access_expires",
                                             facebook.getAccessExpires());
                              editor.commit();
                              getProfileInformation();
                       }
                 @Override
                       public void onError(DialogError error) {
                 
                       }
                 @Override
                       public void onFacebookError(FacebookError fberror) {
                              // Function to handle Facebook errors
                       }
                });
           }
           else
           {
        	   // With a valid restored session the profile is requested directly.
        	   getProfileInformation();
           }
    }
    public void getProfileInformation() {
        mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
               private String _first_name;
               private String _last_name;
               private String _name;
               @SuppressWarnings("unused")
               private String _usernmame;
               private String _email;
               private String _id;
               private String _gender;

               @Override
               public void onComplete(String response, Object state) {
                       MyLogShow.e("Profile", response);
                       MyLogShow.e("Return = ", response);
                       try {
                                     JSONObject profile;        
          					    	     // Every reply resets the fields, so no value from an
          					    	     // earlier request carries over; a key absent from the
          					    	     // reply leaves its field empty.
          					    	     _id = "";
          					    	    _email = "";
						            	_name = "";
						            	_usernmame = "";
						            	_first_name = "";
						            	_last_name = "";
						            	_gender = "";
						            	  profile = new JSONObject(response);
						            	  if(profile.has("id"))
						            	        _id = profile.getString("id");
						            	  if(profile.has("email"))
						                      _email = profile.getString("email");
						            	  if(profile.has("first_name"))
						                      _first_name = profile.getString("first_name");
						            	  if(profile.has("last_name"))
						                      _last_name = profile.getString("last_name");
						            	  if(profile.has("name"))
						                      _name = profile.getString("name");
						            	  // id is read here without a has check, so a reply
						            	  // without id throws JSONException, which is caught
						            	  // below, and no server login happens.
						            	  _usernmame = profile.getString("id");
						                  if(profile.has("gender"))
						                      _gender = profile.getString("gender");
						                  if(_gender.equalsIgnoreCase("male"))
						                  {
						                 
						                  }	
						                  
						                  // The token is read back from preferences rather than
						                  // from the Facebook object: the cached one on the
						                  // restored-session path, the one just committed on the
						                  // authorize path.
						                  mPrefs = getSharedPreferences(SERVICEConstant._USER_CREDIT, MODE_PRIVATE);
						                  String access_token = mPrefs.getString("access_token", null);
						                  fbEmail = _email;
						                  loginSuccesFully(_id,access_token);
                       } catch (JSONException e) {
                                  e.printStackTrace();
                       }
                }
       	     @Override
             public void onIOException(IOException e, Object state) {
             }
 	
           public void onFileNotFoundException(FileNotFoundException e,
                           Object state) {
           }
 	
           public void onMalformedURLException(MalformedURLException e,
                           Object state) {
           }
 	
           public void onFacebookError(FacebookError e, Object state) {
           }
 });
 }
    /**
     * Posts the Facebook user id and token from a new HandlerThread. start must precede getLooper,
     * which returns null for a thread that is not yet running.
     */
    public void loginSuccesFully(final String fbuserID,final String fbtoken)
    {
    	HandlerThread ht = new HandlerThread("myhandler");
    	ht.start();
    	
    	Runnable run = new Runnable()
    	{
    		@Override
        	public void run(){
    		HashMap<String, String> parameter = new HashMap<String, String>();
    		parameter.put("fbuserid", fbuserID);
	        parameter.put("fbtoken", fbtoken);
	        // The server expects the keys fbuserid and fbtoken.
	        new ApiPostTask(LoginActivity.this,URLCONSTANT._LOGIN_FACEBOOK,parameter,true,2){
	        	@Override
	        	protected void onProgressUpdate(String response)
	        			throws Exception {
	        		JSONObject object = new JSONObject(response);
	        		// is_reg equal to 0 means the server has no account for this Facebook user:
	        		// the raw reply, the token and fbEmail go to the registration screen, and this
	        		// activity stays open. Any other value counts as a login and stores the same
	        		// four session keys as the password path.
	        		if (object.getString("is_reg").equalsIgnoreCase("0"))
	        		{
	        			MyLogShow.e("isreg", "is_reg = 0");
	        			
	        			Intent i = new Intent(LoginActivity.this,RegisterActivity.class);
	        			i.putExtra("hostpage","loginfb");
	        			i.putExtra("respon", response);
	        			i.putExtra("fbtoken", fbtoken);
	        			i.putExtra("fbemail", fbEmail);
	        			LoginActivity.this.startActivity(i);
	        		}
	        		else
	        		{
	        			
	        			SharedPreferences.Editor edit = mPrefs.edit();
	        			edit.putString("userid", object.getString("userid"));
	        			edit.putString("sessid", object.getString("sessid"));
	        			edit.putString("avatar", object.getString("avatar"));
	        			edit.putString("fullname", object.getString("fullname"));
	        			edit.commit();
	        			Intent i = new Intent(LoginActivity.this,LandingActivity.class);
	        			LoginActivity.this.startActivity(i);
	        			LoginActivity.this.finish();
	        		}
	        	}
	        }.execute();
			}
    	};
		// The runnable runs on the HandlerThread's looper, not the main thread, so the ApiPostTask
		// is created and executed there.
		Handler handler = new Handler(ht.getLooper());
		handler.post(run);
    }
 

    /**
     * authorize finishes through an activity result; forwarding it to authorizeCallback lets the
     * Facebook object complete and call the DialogListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           super.onActivityResult(requestCode, resultCode, data);
           facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
}
