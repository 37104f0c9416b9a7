/*
 * Touches go to a GestureDetector: a drag passes its distance straight to scrollBy, while a fling
 * starts a Scroller whose positions computeScroll passes to scrollBy frame by frame. scrollBy
 * gathers pixels in offset and turns each whole item height into one step of currentItem through
 * setCurrentItem, which clamps or wraps and notifies listeners. onDraw paints items around
 * currentItem shifted by the leftover offset, and offset is zeroed when a gesture ends so the
 * current item settles in the centre band.
 */
package blt.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows its adapter's items around the current one; a drag or a fling moves the
 * current item, wrapping at the ends only when cyclic.
 */
public class WheelView extends View {
	/**
	 * Rows onMeasure asks room for; onDraw paints one extra row above and below so partly scrolled
	 * rows are filled in.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private float offset = 0; // drag distance not yet turned into items
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint valPaint = new Paint();
	private Scroller scroller;
	/**
	 * Scroller position already passed to scrollBy, so computeScroll feeds only the change since
	 * the last frame.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		valPaint.setColor(Color.parseColor("#FFE0B2"));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				// Stops a running fling when a finger goes down; returning true lets the detector
				// go on to report the scroll or fling.
				scroller.forceFinished(true);
				return true;
			}
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which steps to later items.
				scrollBy(distanceY);
				return true;
			}
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Negated so the scroller's y grows in the same direction as a drag's distanceY.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -100000, 100000);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		offset = 0;
		invalidate();
	}
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}
	public int getCurrentItem() {
		return currentItem;
	}
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negatives in range: with 5 items, -1 gives ((-1 % 5) + 5) %
			// 5 = 4.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float itemHeight() {
		return textPaint.getTextSize() * 2;
	}

	// moves the wheel by a distance in pixels: each item height passed is one item
	private void scrollBy(float distance) {
		offset += distance;
		// Example: item height 36 and offset 80 give 2 items and leave 8; the cast truncates
		// toward zero, so -80 gives -2 and leaves -8.
		int items = (int) (offset / itemHeight());
		if (items != 0) {
			int count = adapter == null ? 0 : adapter.getItemsCount();
			int target = currentItem + items;
			// At a non-cyclic end the leftover is dropped and setCurrentItem clamps target, so the
			// wheel stops on the first or last item.
			if (!cyclic && (target < 0 || target >= count)) {
				offset = 0;
			} else {
				offset -= items * itemHeight();
			}
			setCurrentItem(target);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		// A drag ending without a fling drops its partial offset so the current item snaps to the
		// centre; after a fling, computeScroll clears it when the scroller finishes.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			offset = 0;
			invalidate();
		}
		return handled;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				offset = 0;
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: text size 18 at density 2 gives 36 px, items of 72 px and a requested height of
		// 360 px.
		int height = (int) (itemHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - h / 2, getWidth(), center + h / 2, valPaint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// Row i sits i item heights from the centre, lifted by offset: with offset 10 the
			// current row is drawn 10 px above centre.
			float y = center + i * h - offset;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// The baseline goes a third of the text size below the row centre so the glyphs sit
			// roughly centred.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y + textPaint.getTextSize() / 3, textPaint);
		}
	}
}
