package com.dortetra.instafollower.accounts;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out from left to right and scrolls sideways by drag or fling.
 * Every row of the adapter is kept as a child (child i shows position i); the lists shown here
 * are paged at 20 rows, so there is no recycling of off screen rows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Set by the observer and by setAdapter. The next measure or layout rebuilds all children from
	 * the adapter.
	 */
	private boolean mDataChanged = false;
	// the view type of each child, so a row is only reused for a row of the same type
	private int[] mChildTypes = new int[0];
	/**
	 * Either INVALID_POSITION or a child index. fillChildren clamps it when the list shrinks.
	 */
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * The row to scroll into view at the next layout. Every layout clears it.
	 */
	private int mPendingSelection = INVALID_POSITION;
	// total width of the rows, without padding
	private int mContentWidth = 0;
	/**
	 * True from the first onScroll of a gesture until its up or cancel. While true,
	 * onInterceptTouchEvent takes the gesture.
	 */
	private boolean mScrolling = false;

	private Scroller mScroller;
	private GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data is rebuilt the same way as changed data.
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mGestureListener);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips its own drawing by default. This turns that off.
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// rows of the old adapter are never handed to the new one
		removeAllViewsInLayout();
		mChildTypes = new int[0];
		mSelectedPosition = INVALID_POSITION;
		mPendingSelection = INVALID_POSITION;
		mContentWidth = 0;
		mScroller.forceFinished(true);
		// A new list starts at its left edge.
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
			return getChildAt(mSelectedPosition);
		}
		return null;
	}

	/**
	 * Selects the row and scrolls it into view. A negative position (an empty list gives -1)
	 * clears the selection; a position past the end selects the last row.
	 */
	@Override
	public void setSelection(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (position < 0 || count == 0) {
			mSelectedPosition = INVALID_POSITION;
			mPendingSelection = INVALID_POSITION;
			return;
		}
		// With 20 rows, setSelection(35) selects row 19.
		mSelectedPosition = Math.min(position, count - 1);
		// the rows may not be laid out yet, so the scroll waits for the next layout
		mPendingSelection = mSelectedPosition;
		requestLayout();
		invalidate();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	// builds one child per adapter row, reusing the old child at the same position
	private void fillChildren() {
		mDataChanged = false;
		int oldCount = getChildCount();
		View[] oldChildren = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			oldChildren[i] = getChildAt(i);
		}
		int[] oldTypes = mChildTypes;
		// The old children are detached before the adapter gets them back as convertView, so a
		// reused view is added again, not twice.
		removeAllViewsInLayout();

		int count = mAdapter == null ? 0 : mAdapter.getCount();
		mChildTypes = new int[count];
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = null;
			// A child is reused only when position i had the same view type before.
			// ITEM_VIEW_TYPE_IGNORE rows are always built anew.
			if (i < oldCount && i < oldTypes.length && oldTypes[i] == type
					&& type != ITEM_VIEW_TYPE_IGNORE) {
				convertView = oldChildren[i];
			}
			View child = mAdapter.getView(i, convertView, this);
			if (child == null) {
				// keeps child i at position i
				child = new View(getContext());
			}
			mChildTypes[i] = type;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, params, true);
		}
		// When the list shrinks from 20 rows to 12, a selection at 15 becomes 11. An empty list
		// gives -1, which is INVALID_POSITION.
		if (mSelectedPosition >= count) {
			mSelectedPosition = count - 1;
		}
	}

	private void measureRow(View child, int innerWidth, int widthMode, int innerHeight,
			int heightMode) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec;
		// A fixed width is exact. MATCH_PARENT takes the inner width unless the list's own width
		// is unspecified. Anything else is measured unspecified, so the row takes its natural
		// width.
		if (params.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT
				&& widthMode != MeasureSpec.UNSPECIFIED) {
			widthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int heightSpec;
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			// wrap and match rows take the full height of the list
			heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, heightMode);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		// Clamped at 0, so padding wider than the spec never gives a negative size.
		int innerWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - paddingH);
		int innerHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - paddingV);

		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureRow(child, innerWidth, widthMode, innerHeight, heightMode);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}

		// 20 rows of 48 px with 8 px padding on each side want 976 px. An AT_MOST spec of 720
		// gives 720, and the rest is reached by scrolling.
		int width = resolveSize(Math.max(totalWidth + paddingH, getSuggestedMinimumWidth()),
				widthMeasureSpec);
		int height = resolveSize(Math.max(maxHeight + paddingV, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			fillChildren();
		}
		int width = right - left;
		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int innerHeight = Math.max(0, bottom - top - getPaddingTop() - getPaddingBottom());

		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// measured again against the final height; unchanged specs cost nothing
			measureRow(child, innerWidth, MeasureSpec.EXACTLY, innerHeight, MeasureSpec.EXACTLY);
			int childWidth = child.getMeasuredWidth();
			child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
			x += childWidth;
		}
		// The sum of the row widths. maxScroll depends on it.
		mContentWidth = x - getPaddingLeft();

		if (mPendingSelection != INVALID_POSITION && mPendingSelection < getChildCount()) {
			scrollToChild(getChildAt(mPendingSelection));
		}
		mPendingSelection = INVALID_POSITION;
		// Keeps the scroll in 0..maxScroll after the data shrinks or the view is resized.
		int scroll = clampScroll(getScrollX());
		if (scroll != getScrollX()) {
			scrollTo(scroll, 0);
		}
	}

	private int maxScroll() {
		// Rows 960 px wide, 16 px of padding and a 720 px view give 256. When the rows fit, this
		// is 0.
		return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	// scrolls the least distance that shows the whole child, its left edge first
	private void scrollToChild(View child) {
		mScroller.forceFinished(true);
		int scroll = getScrollX();
		// The right edge is checked before the left, so a child wider than the view ends with its
		// left edge showing.
		if (child.getRight() > scroll + getWidth() - getPaddingRight()) {
			scroll = child.getRight() - getWidth() + getPaddingRight();
		}
		if (child.getLeft() < scroll + getPaddingLeft()) {
			scroll = child.getLeft() - getPaddingLeft();
		}
		scrollTo(clampScroll(scroll), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			// Asks for another frame until the scroller finishes.
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The mask drops the pointer index bits of multi-touch actions.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
		}
		// the detector sees every event, also those a row takes for itself
		boolean handled = mGesture.onTouchEvent(ev);
		// The rows still get every event; the detector only watches.
		handled |= super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mScrolling = false;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// once a drag starts the rows get a cancel and stop seeing the gesture
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// the detector was already fed in dispatchTouchEvent
		return true;
	}

	// the row under a point given in this view's coordinates, or -1
	private int positionAt(float x, float y) {
		// Child bounds are in content coordinates, so the scroll offset is added.
		int contentX = (int) x + getScrollX();
		int contentY = (int) y + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && contentX >= child.getLeft()
					&& contentX < child.getRight() && contentY >= child.getTop()
					&& contentY < child.getBottom()) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	// not a SimpleOnGestureListener: without a double tap listener a tap is reported at once
	private final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// a touch stops a running fling
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Until the rebuild runs, the children may not match the adapter, so taps are ignored.
			if (mAdapter == null || mDataChanged) {
				return false;
			}
			int position = positionAt(e.getX(), e.getY());
			if (position == INVALID_POSITION || position >= mAdapter.getCount()) {
				return false;
			}
			// The tapped row becomes the selection before the click listener runs.
			mSelectedPosition = position;
			performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling) {
				mScrolling = true;
				// a vertical parent must not take the drag away
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			// distanceX is the last position minus the current one, so dragging left gives a
			// positive value and moves the content left.
			scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScroller.forceFinished(true);
			// The velocity is negated because a fling to the left (negative velocity) must raise
			// the scroll X. The bounds 0..maxScroll stop the fling at either end.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
			ViewCompat.postInvalidateOnAnimation(HorizontalListView.this);
			return true;
		}
	};
}
