/*
 * Shows R.layout.custom_progress_dialog in a dialog whose title feature is removed before the
 * content is set, as Dialog requires.
 */
package mobi.minoto.libraryhttp.bounce;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import mobi.minoto.libraryhttp.R;

/**
 * The loading dialog: a spinning progress bar and a "Loading..." word, without a title.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
	}
}
