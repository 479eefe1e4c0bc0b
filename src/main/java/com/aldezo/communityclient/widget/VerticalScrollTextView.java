/*
 * Shows a list of News descriptions as a vertical ticker. The item at index is drawn at mid-height
 * in the larger paint, with earlier items stacked above and later ones below at DY spacing until
 * the edges. updateUI starts a background thread that calls updateIndex every 3 seconds, which
 * stores the index and notifies the listener. The thread then posts invalidate through mHandler.
 * Leaving the window interrupts the thread, and attaching again starts a new one if one had been
 * started before.
 */
package com.aldezo.communityclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.aldezo.communityclient.model.News;
import com.aldezo.communityclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {

	public float mTouchHistoryY;
	public int index = 0;
	private List<News> list;
	private Paint mPaint, mPathPaint;

	private float mX;
	private float middleY;
	private int mY;

	/**
	 * Vertical spacing in pixels between neighbouring items.
	 */
	private static final int DY = 80;



	OnShowClickListener onShowClickListener;
	Handler mHandler = new Handler();

    Runnable mUpdateResults = new Runnable() {

        @Override
        public void run() {
            VerticalScrollTextView.this.invalidate();
        }

    };

    public void setOnShowClickListener(OnShowClickListener onShowClickListener) {
        this.onShowClickListener = onShowClickListener;
    }

    public VerticalScrollTextView(Context context) {
		super(context);
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {

		setFocusable(true);

		// During construction list is still null, so the view starts with a single placeholder
		// notice until setList replaces it.
		if (list == null || list.size() == 0) {
			list = new ArrayList<News>();
			News news = new News( 0, "暂时没有通知公告");

			list.add(0, news);
			Log.e("@@@@@@@@@@@@","111111111111");
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(2);
		mPaint.setColor(Color.BLACK);
		mPaint.setTypeface(Typeface.SERIF);

		mPathPaint = new Paint();
		mPathPaint.setAntiAlias(true);
		mPathPaint.setColor(Color.BLACK);
		// Text size follows screen width: 42 px on a 1080 px wide screen, 28 px on a 720 px one.
		float textSize =  Utils.getScreenW(getContext()) * 42/1080;
		mPathPaint.setTextSize(textSize);
		mPathPaint.setTypeface(Typeface.SANS_SERIF);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0x0EFEFFFF);

		Paint p = mPaint;
		Paint pp = mPathPaint;

		p.setTextAlign(Paint.Align.CENTER);

		// An index of -1 leaves only the background drawn.
		if(index == -1){
			return;
		}


		pp.setTextAlign(Paint.Align.LEFT);

		Log.e("!!!!!!!!!!!!!","mX===" + mX);

		// The current item is drawn left-aligned from x 0, 5dp below mid-height.
		canvas.drawText(list.get(index).getDesc(), 0, middleY + Utils.dip2px(getContext(), 5), pp);

		float my = middleY;
		// Earlier items step upward by DY. With height 200, middleY is 100, so one item goes at 20
		// and the next, at -60, stops the loop.
		for (int i = index - 1; i >= 0; i--) {
			my -= DY;
			if (my < 0)
				break;
			canvas.drawText(list.get(i).getDesc(), Utils.dip2px(getContext(), 10), my - Utils.dip2px(getContext(), 10), p);
		}

		my = middleY;
		// Later items step downward by DY and stop once past the view height mY.
		for (int i = index + 1; i < list.size(); i++) {
			my += DY;
			if (my > mY)
				break;
			canvas.drawText(list.get(i).getDesc(), Utils.dip2px(getContext(), 10), my + Utils.dip2px(getContext(), 10), p);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mX = w * 0.5f;
		this.mY = h;
		this.middleY = h * 0.5f;
	}

	/**
	 * When asked for -1 it returns -1 and changes nothing, and the ticker thread stops on that
	 * value. Otherwise it stores the index and notifies the listener.
	 */
	public long updateIndex(int index) {
		if(index == -1){
			return -1;
		}
		this.index = index;
		onShowClickListener.OnShowClick(index);
		return index;
	}

	public List<News> getList() {
		return list;
	}

	public void setList(List<News> list) {
		this.list = list;
		// The new list is shown from its first item.
		this.index = 0;
	}
	
	/** The ticker's thread; a new updateUI or leaving the window ends it. */
	private Thread thread;

	public void updateUI(){
		// Interrupting the previous ticker ends it at its next sleep, so only the new one keeps
		// stepping.
		if (thread != null) {
			thread.interrupt();
		}
		updateThread ut = new updateThread();
		thread = new Thread (ut);
		thread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A ticker ended when the view left the window starts again.
		if (thread != null) {
			updateUI();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thread != null) {
			thread.interrupt();
		}
	}

	class updateThread implements Runnable {
		long time = 3000;
		/**
		 * Its own counter, separate from the view's index field, so each new thread starts again
		 * from the first item.
		 */
		int index = 0;
		public void run() {
			while(true){
				long result = updateIndex(index);
				if(result == -1) {
					return;
				}
				try {
					Thread.sleep(time);
					// invalidate must run on the main thread, so the redraw is posted to the
					// handler.
					mHandler.post(mUpdateResults);
					index++;
					// Wraps to the first item after the last one, also when a shorter list came.
					if(index >= getList().size()){
						index = 0;
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
	
	public interface OnShowClickListener{
		void OnShowClick(int index);	
	}
}
