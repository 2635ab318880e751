/*
 * Adds a pull-to-refresh header and a load-more footer around the caller's adapter rows. The
 * header is hidden by a negative top padding equal to its height. onTouchEvent turns a downward
 * drag into that padding and moves mHeadState between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH
 * and REFRESHING; lifting the finger past the header height starts a refresh. The footer follows
 * mLoadingMore, mCanLoadMore and mAutoLoadMore and starts a load on a tap or when it is scrolled
 * into view. Callers end each cycle with onRefreshComplete or onLoadMoreComplete.
 */
package com.daltavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltavio.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header (always the first row, so item positions are one higher
 * than the adapter's) and a load-more footer.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	/** Header states; callers set mHeadState = 2 (REFRESHING) and call changeHeadViewByState(). */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/** Finger distance per pixel of header shown. */
	private static final float RATIO = 3f;

	/**
	 * Public so callers can set it; updateHeadView treats any value other than the first three as
	 * DONE.
	 */
	public int mHeadState = DONE;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * The header's natural height in pixels. It is also the reduced drag distance at which the
	 * state becomes release-to-refresh.
	 */
	private int mHeadHeight;

	private View mEndRootView;
	private View mEndContentView;
	private ProgressBar mEndProgressBar;
	private TextView mEndTextView;
	/**
	 * Tracks whether the footer is in the list, so hideFooterView and setCanLoadMore remove or add
	 * it only once.
	 */
	private boolean mFooterAdded = false;

	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mDoRefreshOnUIChanged = false;
	private boolean mLoadingMore = false;

	private boolean mRecording = false;
	private float mStartY;
	private int mScrollState = SCROLL_STATE_IDLE;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// Hidden until the first refresh completes, so this first measure covers only the arrow
		// and the tips.
		mLastUpdatedTextView.setVisibility(View.GONE);
		measureHead();
		// A negative top padding equal to the height pushes the header fully above the list's top
		// edge.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// Not selectable, and added in the constructor, before any adapter is set.
		addHeaderView(mHeadView, null, false);

		mEndRootView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		mEndTextView = (TextView) mEndRootView.findViewById(R.id.load_more);
		mEndProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
		// The text's parent is hidden as a whole when there is nothing to show, while the root row
		// stays in the list.
		mEndContentView = (View) mEndTextView.getParent();
		mEndRootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a load or refresh is running, and after
				// setCanLoadMore(false).
				if (mCanLoadMore && !mLoadingMore && mHeadState != REFRESHING) {
					startLoadMore();
				}
			}
		});
		addFooterView(mEndRootView, null, false);
		mFooterAdded = true;

		setOnScrollListener(this);
		updateHeadView();
		updateFooterView();
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		mLoadMoreListener = l;
	}

	/** false: the footer shows "no more" and no further load is started. Ends a pending load. */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// Clearing the load flag lets updateFooterView show the no-more text instead of the
		// spinner.
		if (!canLoadMore) {
			mLoadingMore = false;
		}
		// Puts back a footer that hideFooterView removed.
		if (!mFooterAdded) {
			addFooterView(mEndRootView, null, false);
			mFooterAdded = true;
		}
		updateFooterView();
	}

	/** true: loading starts when the footer is scrolled into view; false: on a footer tap. */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		updateFooterView();
	}

	/**
	 * true: putting the header into the refreshing state from code (changeHeadViewByState) also
	 * calls the OnRefreshListener.
	 */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	public void onRefreshComplete() {
		mHeadState = DONE;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ time);
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
		// The header grew by the time line: measure it again, so DONE hides all of it.
		measureHead();
		updateHeadView();
	}

	/** The header's own height, without the top padding that hides it. */
	private void measureHead() {
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The current top padding is subtracted because it is negative or zero and is not part of
		// the header's size. E.g. content 60 with padding -60 measures 0, and 0 - (-60) = 60.
		mHeadHeight = mHeadView.getMeasuredHeight() - mHeadView.getPaddingTop();
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		updateFooterView();
	}

	/** Takes the footer out of the list until the next setCanLoadMore. */
	public void hideFooterView() {
		mLoadingMore = false;
		if (mFooterAdded) {
			// Removed only when present, so repeated calls do nothing.
			removeFooterView(mEndRootView);
			mFooterAdded = false;
		}
	}

	/** Redraws the header for mHeadState. */
	public void changeHeadViewByState() {
		updateHeadView();
		// With the flag off, code that sets REFRESHING only shows the spinner and must start its
		// own load.
		if (mHeadState == REFRESHING && mDoRefreshOnUIChanged && mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void updateHeadView() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			// The arrow flips once the drag passes the header height.
			mArrowImageView.setRotation(180f);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0f);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing, wherever the drag left it.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			// Any unknown value becomes DONE, and the header is hidden again.
			mHeadState = DONE;
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(0f);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	private void updateFooterView() {
		if (mLoadingMore) {
			mEndContentView.setVisibility(View.VISIBLE);
			mEndProgressBar.setVisibility(View.VISIBLE);
			mEndTextView.setText(R.string.p2refresh_doing_end_refresh);
		} else if (mCanLoadMore) {
			mEndContentView.setVisibility(View.VISIBLE);
			mEndProgressBar.setVisibility(View.GONE);
			mEndTextView.setText(mAutoLoadMore ? R.string.p2refresh_end_load_more
					: R.string.p2refresh_end_click_load_more);
		} else if (getDataCount() > 0) {
			mEndContentView.setVisibility(View.VISIBLE);
			mEndProgressBar.setVisibility(View.GONE);
			mEndTextView.setText(R.string.p2refresh_no_load_more);
		} else {
			mEndContentView.setVisibility(View.GONE);
		}
	}

	/** Rows of the caller's adapter (without header and footer). */
	private int getDataCount() {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		// ListView wraps the adapter with the header and footer rows, so they are subtracted; e.g.
		// 12 - 1 - 1 = 10 rows.
		return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void startLoadMore() {
		// The flag is set before calling out, so a scroll or tap during the listener does not
		// start a second load.
		mLoadingMore = true;
		updateFooterView();
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mHeadState = REFRESHING;
		updateHeadView();
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the header row is at the top.
			if (getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list back to the top starts tracking mid-gesture, measured
			// from the finger's position at that moment.
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording && mHeadState != REFRESHING && !mLoadingMore) {
				// The drag is divided by RATIO. With a header 80 px high, a 300 px drag gives 100,
				// which means release-to-refresh; a 150 px drag gives 50, which means
				// pull-to-refresh.
				int offset = (int) ((ev.getY() - mStartY) / RATIO);
				int oldState = mHeadState;
				// From DONE the state goes only to pull-to-refresh; reaching release-to-refresh
				// needs a further move event.
				if (mHeadState == DONE) {
					if (offset > 0) {
						mHeadState = PULL_TO_REFRESH;
					}
				} else if (offset <= 0) {
					mHeadState = DONE;
				} else if (offset >= mHeadHeight) {
					mHeadState = RELEASE_TO_REFRESH;
				} else {
					mHeadState = PULL_TO_REFRESH;
				}
				if (oldState != mHeadState) {
					updateHeadView();
				}
				if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
					// Holds the header row at the top while its padding grows from -mHeadHeight
					// toward and past 0.
					setSelection(0);
					mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold refreshes; a shorter pull snaps the header back.
			if (mHeadState == RELEASE_TO_REFRESH) {
				startRefresh();
			} else if (mHeadState == PULL_TO_REFRESH) {
				mHeadState = DONE;
				updateHeadView();
			}
			mRecording = false;
			break;
		default:
			break;
		}
		// The event is always passed on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// Catches a scroll that stops with the last row, normally the footer, on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
			autoLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// onScroll also runs on layout changes; the scroll-state check limits this to active
		// scrolling, and onScrollStateChanged handles the idle case.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			autoLoadMore();
		}
	}

	/** Starts a load when the footer is reached, if auto loading is on and nothing is pending. */
	private void autoLoadMore() {
		if (mAutoLoadMore && mCanLoadMore && mFooterAdded && !mLoadingMore
				&& mHeadState != REFRESHING && getDataCount() > 0) {
			startLoadMore();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The footer text depends on the row count, so it is refreshed for the new adapter.
		updateFooterView();
	}
}
