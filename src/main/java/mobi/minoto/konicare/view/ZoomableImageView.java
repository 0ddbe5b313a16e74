/*
 * Keeps the zoom in one Matrix plus the current scale factor. fitImage resets both to a centred
 * fit, and the scale listener multiplies the matrix by each pinch step. fitImage runs after
 * construction, on every new drawable or resource, and on size changes, so the fit follows
 * whatever it depends on. It does nothing until both the view and the drawable have positive
 * sizes. All touch input goes to the scale detector and is consumed.
 */
package mobi.minoto.konicare.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom. The image starts fitted and centred in the view; a pinch scales it
 * around the fingers between 1x and 4x, and back at 1x it is fitted again.
 */
public class ZoomableImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix matrix = new Matrix();
	private float scale = MIN_SCALE;
	private ScaleGestureDetector scaleDetector;

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at scale 3.5, a step of 1.5 would reach 5.25, so newScale is clamped to
				// 4 and factor is 4/3.5, about 1.14. The matrix is multiplied only by that factor,
				// which keeps it in step with scale.
				float newScale = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				float factor = newScale / scale;
				scale = newScale;
				if (scale == MIN_SCALE) {
					fitImage();
				} else {
					matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(matrix);
				}
				return true;
			}
		});
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Returning true claims every touch sequence, so the detector sees all the pointers of a
		// pinch. Because super is not called, taps never reach a click listener.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Fits the drawable into the view, centred, and resets the zoom. The ImageView constructor
	 * can set a drawable before this class's fields exist, hence the null check.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		scale = MIN_SCALE;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}
}
