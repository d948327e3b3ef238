/*
 * Vertical LinearLayout that stacks a header label, the subclass's scrollable view and a footer
 * label. onInterceptTouchEvent records where each gesture goes down. It takes over the gesture
 * once the finger moves past touch slop toward an end that the mode allows and the subclass
 * reports ready. onTouchEvent then sizes the matching label from the finger distance. On release
 * past the threshold it sets refreshing, holds the label open and calls one listener. The
 * dragging, refreshing and currentMode fields carry this state between the two handlers, and
 * onRefreshComplete resets it.
 */
package com.ralrobex.calendar.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.calendar.R;

/**
 * Wraps a scrollable view. Pulling down at its top or up at its end shows a label above or below
 * it; releasing past the threshold keeps the label showing and reports a refresh until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/**
		 * BOTH allows pulls from either end and DISABLED from neither; onInterceptTouchEvent also
		 * checks DISABLED directly.
		 */
		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a pull from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called with the end the pull came from. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// The label follows the finger at half its distance.
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	private final int threshold;
	private Mode mode = Mode.PULL_FROM_START;
	// The end of the pull in progress or of the running refresh.
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean dragging;
	private boolean refreshing;
	private float initialY;
	private OnRefreshListener<T> refreshListener;
	private OnRefreshListener2<T> refreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The platform's minimum travel before a move counts as a scroll rather than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels. At density 2.0 the threshold is 120 px, which with FRICTION 2 takes 240
		// px of finger travel.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = createLabel(context);
		footerView = createLabel(context);
		// This runs inside the superclass constructor, before the subclass's field initializers,
		// so an implementation should rely only on its arguments.
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView);
		// Height 0 with weight 1 gives the wrapped view all the space the two labels leave.
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView);
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(View.GONE);
		// Starts hidden at height 0; showLabel resizes the label on each move.
		label.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener2 = listener;
	}

	/** True while the footer label shows, that is for a pull or refresh from the end. */
	public boolean isFooterShown() {
		return footerView.getVisibility() == View.VISIBLE;
	}

	/** Hides the labels; the next pull can start a new refresh. */
	public void onRefreshComplete() {
		// Clearing refreshing lets onInterceptTouchEvent accept pulls again; height 0 makes
		// showLabel hide both labels.
		refreshing = false;
		dragging = false;
		showLabel(headerView, 0, 0);
		showLabel(footerView, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, touches go straight to the child, so a second refresh cannot
		// start.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture measures from its own down point, and resetting dragging stops the
			// previous pull from carrying over.
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initialY;
			// A positive dy is a downward move, which needs the child scrolled to its top. Once
			// dragging is set it stays set until the next down, even if the finger turns back.
			if (dy > touchSlop && mode.permitsStart() && isReadyForPullStart()) {
				currentMode = Mode.PULL_FROM_START;
				dragging = true;
			} else if (dy < -touchSlop && mode.permitsEnd() && isReadyForPullEnd()) {
				currentMode = Mode.PULL_FROM_END;
				dragging = true;
			}
			break;
		default:
			break;
		}
		// Returning true takes the gesture from the child, which then gets ACTION_CANCEL while
		// later events come to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events are handled only after an intercepted pull, so any other touch is declined.
		if (!dragging) {
			return false;
		}
		TextView label = currentMode == Mode.PULL_FROM_START ? headerView : footerView;
		// Only movement toward the pull counts. It is clamped at 0 and then halved by FRICTION, so
		// a 150 px move down from initialY gives a 75 px label.
		int distance = (int) (Math.max(0, currentMode == Mode.PULL_FROM_START
				? ev.getY() - initialY : initialY - ev.getY()) / FRICTION);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The text switches from the pull prompt to the release prompt once the label reaches
			// the threshold.
			showLabel(label, distance, distance >= threshold
					? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Release and cancel are handled alike, so either one starts a refresh when the label
			// is past the threshold.
			if (distance >= threshold) {
				refreshing = true;
				// The label is held at exactly the threshold height during the refresh, however
				// far it was pulled.
				showLabel(label, threshold, R.string.pull_to_refresh_refreshing);
				notifyRefresh();
			} else {
				showLabel(label, 0, 0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void showLabel(TextView label, int height, int textId) {
		// A height of 0 or less only hides the label and leaves its text alone, which is why
		// callers pass textId 0 in that case.
		if (height <= 0) {
			label.setVisibility(View.GONE);
			return;
		}
		label.setText(textId);
		// Changes in place the LayoutParams set in createLabel, so requestLayout is needed for the
		// new height to apply.
		label.getLayoutParams().height = height;
		label.setVisibility(View.VISIBLE);
		label.requestLayout();
	}

	/**
	 * Only one listener is called, and OnRefreshListener wins if both are set. OnRefreshListener2
	 * learns the end from currentMode. With neither set, refreshing still stays true until
	 * onRefreshComplete.
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		} else if (refreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				refreshListener2.onPullDownToRefresh(this);
			} else {
				refreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
