/*
 * Builds a title-less dialog from R.layout.custom_dialog and keeps handles on its icon, title and
 * message views, so callers fill them through setIcon, setTitle and setMessage before showing it.
 * The close button only dismisses, and subclasses may replace that listener.
 */
package mobi.minoto.libraryhttp.bounce;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.minoto.libraryhttp.R;

/**
 * A message dialog with an icon, a title, a message and one "OK" button that closes it.
 */
public class BounceDialog extends Dialog {
	ImageView imgIconDialog;
	TextView txtTitle, txtMessage;
	Button btnClose;

	public BounceDialog(Context context) {
		super(context);
		// requestWindowFeature must run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		imgIconDialog = (ImageView) findViewById(R.id.imgIconDialog);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The window's own title bar is removed, so the title goes into the layout's txtTitle instead.
	 */
	@Override
	public void setTitle(CharSequence title) {
		txtTitle.setText(title);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
	}

	public void setIcon(int resId) {
		imgIconDialog.setImageResource(resId);
	}
}
