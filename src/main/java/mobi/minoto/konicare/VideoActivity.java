package mobi.minoto.konicare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import mobi.minoto.konicare.utils.MyLogShow;

/**
 * Plays the local video file named by the "path" extra. When "shareurlvid" is not empty, a share
 * button sends that URL as text; otherwise the button is gone.
 */
public class VideoActivity extends Activity implements View.OnClickListener {
	VideoView videoView;
	Button btnShare;
	String path = "", shareUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing or null value yields "", so callers may leave out shareurlvid.
			path = extras.getString("path", "");
			shareUrl = extras.getString("shareurlvid", "");
		}
		MyLogShow.e("video path", path);

		btnShare = (Button) findViewById(R.id.btn_share_video);
		btnShare.setTypeface(Typeface.createFromAsset(getAssets(), "Museo_Slab_500.ttf"));
		if (shareUrl.equalsIgnoreCase("")) {
			btnShare.setVisibility(View.GONE);
		} else {
			btnShare.setVisibility(View.VISIBLE);
			btnShare.setOnClickListener(this);
		}

		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(path);
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_video:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, shareUrl);
			startActivity(Intent.createChooser(share, "Bagikan video"));
			break;
		}
	}
}
