/*
 * Keeps BounceDialog's layout but replaces the close button's listener. Closing now deletes userid
 * and sessid from the Constant.USER_CREDIT preferences before it dismisses. The code field is
 * stored but not read here.
 */
package mobi.minoto.libraryhttp.bounce;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import mobi.minoto.libraryhttp.Constant;

/**
 * The message dialog shown for an ended session (code 901). Its button also removes the stored
 * userid and sessid before closing.
 */
public class BounceDialogLogout extends BounceDialog {
	String code;

	public BounceDialogLogout(final Context context, String code) {
		super(context);
		this.code = code;
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = context.getSharedPreferences(Constant.USER_CREDIT, Context.MODE_PRIVATE).edit();
				editor.remove("userid");
				editor.remove("sessid");
				// commit() writes synchronously, so the keys are gone before the dialog closes.
				editor.commit();
				dismiss();
			}
		});
	}
}
