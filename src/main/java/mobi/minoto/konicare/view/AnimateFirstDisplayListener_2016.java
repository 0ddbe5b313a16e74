/*
 * Serves as the ImageLoadingListener for the adapters' displayImage calls. Only onLoadingComplete
 * is overridden, so other loading events do nothing here.
 */
package mobi.minoto.konicare.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in over 500 ms the first time its URI finishes loading. Later displays of the
 * same URI, for example in a recycled row, show it at once.
 */
public class AnimateFirstDisplayListener_2016 extends SimpleImageLoadingListener {

	/**
	 * Static, so every listener instance shares one record of URIs. It is wrapped as synchronized,
	 * so each contains or add call runs under the list's lock.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap leaves the view and the record untouched, so a later successful load of
		// that URI still fades in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
