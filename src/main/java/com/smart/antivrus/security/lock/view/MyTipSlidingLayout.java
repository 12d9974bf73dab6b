/*
 * Lets the user swipe a view to the right to slide this layout's parent aside, snapping it open or
 * back shut on release. A child set with setTouchView sends its touches to onTouch, which scrolls
 * the parent with scrollBy while dragging and then starts a Scroller animation; computeScroll
 * drives that animation frame by frame and reports when opening ends. The parent and sliding width
 * come from onLayout, and onTouch calls the SlidingListener with no null check, so both must be in
 * place before the first touch.
 */
package com.smart.antivrus.security.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.smart.ads.external.state.Logger;

public class MyTipSlidingLayout extends LinearLayout implements View.OnTouchListener {
	private int touchSlop; // 最小滑动距离
	private ViewGroup parentView; // 父视图
	private View touchView;

	private int slidingWidth; // 可移动的宽度
	private int lastX; // 上一次触屏时X坐标
	private int downX; // 按下时的X坐标

	private boolean isDragging; // 是否可以拖动
	private boolean isOpening; // 侧面板是否正在打开

	private OnClickListener clickListener;
	private SlidingListener slidingListener; // 滑动监听

	private Scroller scroller; // 动画效果类

	public MyTipSlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyTipSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	/**
	 * 重写该方法的目的是为了获得parentView的实例对象，并且只需要获取一次，所以加上changed标志
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (changed) {
			parentView = (ViewGroup) getParent();
			// This layout's width is the full distance the parent scrolls when opened.
			slidingWidth = getWidth();
		}
	}

	/**
	 * 设置滑动监听器
	 */
	public void setOnSlidingListener(SlidingListener listener) {
		slidingListener = listener;
	}

	public void setTouchView(View view) {
		touchView = view;
		touchView.setOnTouchListener(this);
	}

	public View getTouchView() {
		return touchView;
	}

	/**
	 * 模拟打开动作
	 */
	private void animateOpen() {
		// dx is the distance still to open: with width 900 and scrollX -400, dx is 500, so the
		// parent scrolls from -400 by -499 to -899 over 500 ms.
		int dx = slidingWidth + parentView.getScrollX();
		scroller.startScroll(parentView.getScrollX(), 0, -dx + 1, 0, Math.abs(dx));
		postInvalidate();
	}

	/**
	 * 模拟关闭动作
	 */
	private void animateClose() {
		int dx = parentView.getScrollX();
		// Scrolls back to 0 over as many milliseconds as pixels; the closed callback fires now, at
		// the start, while opened fires from computeScroll at the end.
		scroller.startScroll(parentView.getScrollX(), 0, -dx, 0, Math.abs(dx));
		slidingListener.onSlidingClosed();
		postInvalidate();
	}

	private boolean isListViewTouched() {
		return touchView instanceof AbsListView;
	}

	private boolean isScrollViewTouched() {
		return touchView instanceof ScrollView;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// 接管Click事件
		clickListener = listener;
		super.setOnClickListener(listener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		int curX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = downX = (int) event.getRawX();
			isDragging = false;
			slidingListener.onSlidingStart();
			Logger.logError("Slide========", "ACTION_DOWN============");
			break;
		case MotionEvent.ACTION_UP: {
			Logger.logError("Slide========", "ACTION_UP============");
			if (!isDragging) {

				if (clickListener != null)
					clickListener.onClick(this);
				// A release without a drag counts as a click; returning false lets the touched
				// view handle the up event itself.
				return false;
			}
			isDragging = false;
			// Opens once the parent is past a third of the width: with width 900, scrollX -300 or
			// less opens and -299 closes.
			if (parentView.getScrollX() <= -slidingWidth / 3) {
				isOpening = true;
				animateOpen();
			} else
			{
				animateClose();
				isOpening = false;
			}
				
			break;
		}
		case MotionEvent.ACTION_MOVE:
			curX = (int) event.getRawX();
			int deltaX = lastX - curX;
			lastX = curX;
			// Dragging starts only beyond touchSlop from the down point and stays on until the
			// finger lifts or the next touch goes down.
			if (Math.abs(curX - downX) > touchSlop) {
				isDragging = true;

				if (isListViewTouched()) {
					// 开始拖动后向列表发送取消事件
					MotionEvent ev = MotionEvent.obtain(event);
					ev.setAction(MotionEvent.ACTION_CANCEL
							| (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					v.onTouchEvent(ev);
				}
			}

			// Only a drag to the right of the down point moves the parent; deltaX is then
			// negative, so scrollX goes negative and the content shifts right. List and scroll
			// views don't get these moves, so they don't scroll at the same time.
			if (curX - downX >= 0 && isDragging) {
				parentView.scrollBy(deltaX, 0);
				if (isScrollViewTouched() || isListViewTouched())
					return ret;
			}
			break;
		}
		// List and scroll views get the event and their answer is returned; for any other view the
		// event is consumed.
		if (isScrollViewTouched() || isListViewTouched())
			ret = v.onTouchEvent(event);
		return ret;
	}

	/**
	 * 模拟动画
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			parentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			// Opened is reported only when the last animation was an open.
			if (scroller.isFinished() && slidingListener != null) {
				if (isOpening)
					slidingListener.onSlidingOpened();
			}
		}
	}

	/**
	 * 滑动事件监听器
	 * 
	 */
	public interface SlidingListener {
		public void onSlidingStart();

		public void onSlidingOpened();

		public void onSlidingClosed();
	}
}
