/*
 * Shows a Bitmap passed in the "BitmapImage" extra and lets the user pinch to zoom it. Touch
 * events go to a ScaleGestureDetector, whose listener multiplies a running scale, clamps it and
 * applies it through a shared Matrix. The cross icon, back press or the activity being stopped all
 * close it.
 */
package com.ixtalin.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class OpenImage extends Activity {
	private ImageView dpimage, cross;
	private BitmapDrawable dp;
	private float scale = 1f;
	private ScaleGestureDetector SGD;
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.openimage);
		// Turns the screen on, and lets touches outside the window pass to windows behind it while
		// this one takes no key focus.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		Intent intent = getIntent();
		Bitmap bitmap = (Bitmap) intent.getParcelableExtra("BitmapImage");
		 dp = new BitmapDrawable(getResources(),bitmap);
		 
		dpimage = (ImageView) findViewById(R.id.prop);
		dpimage.setImageDrawable(dp);
		 SGD = new ScaleGestureDetector(this, new ScaleListener());

		cross = (ImageView) findViewById(R.id.crosss);
		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});


	}
	/**
	 * One matrix is reused and reset by setScale on each gesture step, so scales never compound
	 * inside the matrix itself.
	 */
	private Matrix matrix = new Matrix();
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		 SGD.onTouchEvent(ev);
		
		return true;
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		 @Override
	        public boolean onScale(ScaleGestureDetector detector) {
	            // Accumulates and clamps to 0.1 through 5.0. For example, 4.0 times 1.5 gives 6.0,
	            // stored as 5.0; 0.12 times 0.5 gives 0.06, stored as 0.1.
	            scale *= detector.getScaleFactor();
	            scale = Math.max(0.1f, Math.min(scale, 5.0f));
	            matrix.setScale(scale, scale);
	            dpimage.setImageMatrix(matrix);
	            return true;
	    }
}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the viewer, so returning to it means a fresh launch with a new
		// bitmap.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
}
	
}
