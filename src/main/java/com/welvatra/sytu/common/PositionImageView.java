/*
 * An ImageView that fits its bitmap to the view width on each resize, then lets the user drag with
 * one finger and pinch-zoom with two by editing an image matrix. Touches move through the modes
 * NONE, DRAG and ZOOM. Each gesture rebuilds from savedMatrix, the snapshot taken when it began,
 * so movement is measured from the gesture's start. When the finger lifts, checkPosition pulls the
 * image back against the edges, and checkScale then restores the fitted matrix if the image has
 * shrunk below it. setImageBitmap must run before onSizeChanged, since the fit scale divides by
 * the bitmap width.
 */
package com.welvatra.sytu.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PositionImageView extends ImageView implements View.OnTouchListener
{

	/**
	 * matrix is the live transform shown on screen; savedMatrix is the copy taken at touch down or
	 * at pinch start.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int bmpWidth;
	private int bmpHeight;
	/**
	 * Zoom relative to the fitted size, where 1 means fitted.
	 */
	private float currentScale;
	// currentScale when the two fingers went down; a pinch's ratio is measured from then.
	private float savedScale;
	/**
	 * Matrix values of the fitted state from the last onSizeChanged; zoom-outs below it are reset
	 * to these.
	 */
	private float[] originalValues;

	int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing at pinch start; each move's zoom ratio is newDist / oldDist.
	 */
	float oldDist = 1f;
	/**
	 * Set only by the two-argument constructor; it stays null with the one-argument one.
	 */
	Context context;
	private int viewWidth;
	private int viewHeight;

	public PositionImageView(Context context)
	{
		super(context);
		// MATRIX scale type is required for setImageMatrix to have any effect; the view also
		// handles its own touches.
		this.setScaleType(ImageView.ScaleType.MATRIX);
		this.setOnTouchListener(this);
	}

	public PositionImageView(Context context, AttributeSet attrs)
	{

		super(context, attrs);
		this.context = context;
		this.setScaleType(ImageView.ScaleType.MATRIX);
		this.setOnTouchListener(this);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		// The bitmap size is kept for the fit scale and for the edge checks in checkPosition.
		bmpWidth = bm.getWidth();
		bmpHeight = bm.getHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		Log.e("PositionImageView", "Width：" + w + "Height：" + h + "OldWidth：" + oldw + "OldHeight：" + oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();
		// Example: view 1080 wide, bitmap 540 wide gives scale 2.0, applied to both axes so the
		// aspect ratio holds.
		float scale = (float) viewWidth / (float) bmpWidth;
		// setScale replaces any earlier fit or zoom, so a second resize does not scale twice.
		matrix.setScale(scale, scale);
		currentScale = 1;
		setImageMatrix(matrix);
		float[] values = new float[9];
		matrix.getValues(values);
		originalValues = values;
	}

	/**
	 * Distance between the first two pointers; only valid while two fingers are down.
	 */
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * The pinch pivot is the halfway point between the two fingers.
	 */
	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		ImageView view = (ImageView) v;
		// Masking strips the pointer index bits, so a second finger's down and up events match
		// these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers closer than 10 px are ignored, which keeps newDist / oldDist from
				// blowing up when oldDist is tiny.
				if (oldDist > 10f)
				{
					savedMatrix.set(matrix);
					savedScale = currentScale;
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one of two fingers ends the gesture; the remaining finger does not drag
				// until a new ACTION_DOWN.
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG)
				{
					// Starting from savedMatrix makes dx and dy the total offset since touch down,
					// not a per-event step: moving from x 100 to 160 shifts by 60.
					matrix.set(savedMatrix);
					float dx = event.getX() - start.x;
					float dy = event.getY() - start.y;
					matrix.postTranslate(dx, dy);
				}
				else if (mode == ZOOM)
				{
					float newDist = spacing(event);
					Log.e("PositionImageView", "图片放大参数：" + newDist);
					if (newDist > 10f)
					{
						matrix.set(savedMatrix);
						// Example: fingers spread from 100 to 200 px gives tScale 2, doubling the
						// size the pinch started with.
						float tScale = newDist / oldDist;
						float scale2 = savedScale * tScale;
						Log.e("PositionImageView", "图片放大参数：" + tScale + "放大参数2：" + scale2);
						// Zooming below the fitted size resets to originalValues. For example,
						// savedScale 1.5 with fingers going from 200 to 100 px gives 0.75, so it
						// resets. The break leaves the switch, and the matrix is still applied
						// below.
						if (scale2 < 1f)
						{
							matrix.setValues(originalValues);
							currentScale = 1;
							break;
						}
						// Scaling about the midpoint keeps the spot between the fingers still on
						// screen.
						matrix.postScale(tScale, tScale, mid.x, mid.y);
						currentScale = scale2;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Position is corrected first; checkScale may then replace the whole matrix with
				// the fitted one.
				checkPosition();
				checkScale();
				break;
		}
		// The matrix is applied after every event. Returning true claims the whole touch stream,
		// so MOVE and UP keep arriving.
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Compares the current scale with the fitted scale per axis; if either is smaller, both are
	 * restored.
	 */
	private void checkScale()
	{
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		float x = values[Matrix.MSCALE_X];
		float y = values[Matrix.MSCALE_Y];
		if (x < originalValues[Matrix.MSCALE_X] || y < originalValues[Matrix.MSCALE_Y])
		{
			matrix.setValues(originalValues);
			currentScale = 1;
			setImageMatrix(matrix);
		}

	}

	/**
	 * Example: view 1080 wide, bitmap 540 at scale 3 is 1620 wide. At imgx -700 its right edge is
	 * 920 < 1080, so dx is 160 and the right edge sits flush. A positive imgx is shifted back to
	 * 0.
	 */
	private void checkPosition()
	{
		float dx = 0;
		float dy = 0;
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		boolean flag = false;
		float imgx = values[Matrix.MTRANS_X];
		float scaleX = values[Matrix.MSCALE_X];
		float imgy = values[Matrix.MTRANS_Y];
		float scaleY = values[Matrix.MSCALE_Y];

		if (imgx < 0)
		{
			float w = bmpWidth * scaleX;
			float imgRight = imgx + w;
			if (imgRight < viewWidth)
			{
				dx = viewWidth - imgRight;
				flag = true;
			}
		}
		else
		{
			dx = -imgx;
			flag = true;
		}

		if (imgy < 0)
		{
			float h = bmpHeight * scaleY;
			float imgBottom = imgy + h;
			if (imgBottom < viewHeight)
			{
				dy = viewHeight - imgBottom;
				flag = true;
			}
		}
		else
		{
			dy = -imgy;
			flag = true;
		}
		if (flag)
		{
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}
	}
}
