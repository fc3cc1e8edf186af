package com.alsario.durianwireless.view.scrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * @desc You can pull down or pull up this scroll view to oscillate its child views.
 */
public class OscillateScrollView extends ScrollView {
	
	public OscillateScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OscillateScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Only the first child is tracked. It stays null when the view is built in code rather than
	 * inflated, and then every touch goes straight to the superclass.
	 */
	private View childView; 					// To record the child view inside the scroll view.
	private Rect originalRect = new Rect();	// The original rectangle of the child view.
	private boolean atTop = false;				// To record if user touched top
	private boolean atBottom = false;			// To record if user touched bottom
	private boolean moved = false;				// To record if the child view moved
	private float touchStartY;				// To record the position where the user first touched at Y-axis.
	private int forbiddenScrollDirection = 0; // 0：no restriction; 1:cant scroll up ; 2:cant scroll down

	/**
	 * Reset the scroll view's positon.
	 * @return To tell whether the scroll view need reset or not.
	 */
	private boolean resetPosition() {
		boolean result = false;
		if (moved) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, childView.getTop(), originalRect.top);
			anim.setDuration(300); 
			childView.startAnimation(anim);
			// Set the child view to its original state
			childView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
			atTop = false;
			atBottom = false;
			moved = false;
			result = true;
		}
		return result;
	}

	/**
	 * Judge if the child view moved
	 * @return The state of the child view
	 */
	private boolean isMovedEnough() {
		// Requires a pull of at least 10 px, measured from the resting top, before an ACTION_UP is
		// swallowed.
		int offset = Math.abs(childView.getTop() - originalRect.top);
		return moved && (!moved || offset >= 10);
	}

	/**
	 * Judge if the user touched top
	 * @return If the user touched top or no
	 */
	private boolean isAtTop() {
		// True when the view is scrolled to 0, or when the child is shorter than the visible
		// bottom edge.
		return this.getScrollY() == 0
				|| childView.getHeight() < this.getHeight() + getScrollY();
	}

	/**
	 * Judge if the user touched bottom
	 * @return If the user touched bottom or no
	 */
	private boolean isAtBottom() {
		// Example: child 1000 px, view 600 px, scrollY 400 gives 1000 <= 1000, so the bottom is
		// reached. A child shorter than the view always counts as at the bottom.
		return childView.getHeight() <= this.getHeight() + getScrollY();
	}

	/**
	 * Lets the child view be pulled past the top or bottom edge and springs it back on release.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean isDispatched = true;
		if(childView == null){
			isDispatched = super.dispatchTouchEvent(event);
		}else{
			// A touch on or outside the top or bottom edge never reaches the superclass; it only
			// springs back a pulled child.
			boolean touchOutside = event.getY() >= getHeight() || event.getY() <= 0;
			if(touchOutside){
				if(moved){
					resetPosition();
				}
			}else{
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Read before resetPosition(), which clears the moved flag.
					boolean needReset = isMovedEnough();
					resetPosition();
					// A real pull swallows the release, so children get no click from it.
					if (needReset) {
						isDispatched = true;
						return isDispatched;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					// Get the position where the user first touched at Y-axis.
					atTop = isAtTop();
					atBottom = isAtBottom();
					touchStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Until an edge is reached, the start point follows the finger, so deltaY
					// counts only from where the edge was first hit.
					if (!atTop && !atBottom) {
						touchStartY = event.getY();
						atTop = isAtTop();
						atBottom = isAtBottom();
						break;
					}
					int deltaY = (int) (event.getY() - touchStartY);

					// Value 1 blocks upward finger movement (negative deltaY), and value 2 blocks
					// downward movement.
					boolean shouldForbiddenScroll = (forbiddenScrollDirection == 1 && deltaY < 0) 
							|| (forbiddenScrollDirection == 2 && deltaY > 0);
					if(shouldForbiddenScroll){
						break;
					}
					
					// When both flags are set, the content fits in the view, so a pull in either
					// direction is allowed.
					boolean canMove = (atTop && deltaY > 0)
							|| (atBottom && deltaY < 0) || (atBottom && atTop);
					if (canMove) {
						// Offset to scroll up or down.
						int offset = (int) (deltaY * 0.5F);
						
						childView.layout(originalRect.left, originalRect.top + offset,
								originalRect.right, originalRect.bottom + offset);
						moved = true;
					}
					break;
				}
				isDispatched = super.dispatchTouchEvent(event);
			}
		}
		return isDispatched;
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			childView = getChildAt(0);
		}
	}

	/**
	 * Records the original bounds of the child view after layout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The child's bounds are recorded after the superclass lays it out, giving the resting
		// position that pulls and resets use.
		super.onLayout(changed, l, t, r, b);
		if (childView != null) {
			originalRect.set(childView.getLeft(), childView.getTop(), childView.getRight(),
					childView.getBottom());
		}
	}
	
	public void setForbiddenScrollDirection(int forbiddenDirection){
		forbiddenScrollDirection = forbiddenDirection;
	}
}
