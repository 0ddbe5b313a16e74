package mobi.minoto.konicare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import mobi.minoto.konicare.utils.MyLogShow;

/**
 * Shows the splash layout for SPLASH_TIME_OUT milliseconds (2000 = 2 s). It then opens
 * LandingActivity, forwarding pagetype and article extras, and closes itself, unless it was left
 * (Back) before.
 */
public class Splashscreen extends Activity {
    private static int SPLASH_TIME_OUT = 2000;       
 
	String pagetype;
	String artikelid;
	String artikelurl;
	Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
		  // Concatenation turns a missing extra into the string "null", which the next check
		  // compares against. Without any extras, pagetype stays null.
		  pagetype = ""+extras.getString("pagetype");
		  MyLogShow.e("extra", ""+pagetype);
		  if (!pagetype.equalsIgnoreCase("null"))
			{
	        	// Only P03 reads artikelid and artikelurl; for other page types they stay null.
	        	if(pagetype.equalsIgnoreCase("P03"))
	        	{
	        		this.artikelid =  extras.getString("artikelid");
	        		this.artikelurl = extras.getString("artikelurl");
	        		MyLogShow.e("extra p03 splsh", artikelid+" "+artikelurl);
	        		
	        	}
	        }
		}
      
        handler.postDelayed(new Runnable() {
 
            /*
             * Showing splash screen with a timer. This will be useful when you
             * want to show case your app logo / company
             */
 
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
				Intent intent = new Intent(Splashscreen.this,LandingActivity.class);
				intent.putExtra("pagetype", pagetype);
		        intent.putExtra("artikelid", artikelid);
		        intent.putExtra("artikelurl", artikelurl);
				startActivity(intent);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
