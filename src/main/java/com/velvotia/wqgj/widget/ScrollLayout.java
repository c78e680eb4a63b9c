/*
 * Children are measured to the layout's own size and placed side by side, and the layout scrolls
 * along that row. A sideways move past the touch slop is intercepted, onTouchEvent scrolls with
 * the finger, and release calls snapToScreen, which starts a Scroller animation that computeScroll
 * steps. mDragging keeps onLayout from jumping back to mCurScreen mid-gesture.
 */
package com.velvotia.wqgj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the whole layout as one screen. A horizontal drag moves the
 * screens and on release it snaps to the nearest one, telling the PageListener.
 */
public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private Scroller mScroller;
	private int mCurScreen, mTouchSlop;
	private float mLastX;
	private boolean mDragging;
	private PageListener pageListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width; e.g. width 480 puts child 2 at 960 to 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keep the current screen in view unless a drag or snap is moving the screens.
		if (mScroller.isFinished() && !mDragging)
			scrollTo(mCurScreen * width, 0);
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to valid screens, so dragging past either end snaps back to the first or last
		// one.
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = mCurScreen * getWidth() - getScrollX();
		// The duration is |dx| ms; e.g. scrollX 700 snapping to screen 1 at width 480 gives dx
		// -220, which takes 220 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (pageListener != null)
			pageListener.page(mCurScreen);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			// A touch landing during a snap is taken at once, so the finger can catch the moving
			// screens.
			mDragging = !mScroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
			mLastX = ev.getX();
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastX = ev.getX();
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving right lowers scrollX and shows the screen to the left.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		default:
			mDragging = false;
			// Rounds to the nearest screen: width 480 and scrollX 700 give (700+240)/480 = 1.
			snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			break;
		}
		return true;
	}
}
