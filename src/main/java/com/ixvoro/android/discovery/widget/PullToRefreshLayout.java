/*
 * Wraps a ListView or RecyclerView with a pull-down header and a pull-up footer, all driven by one
 * value: the header's top margin. The header starts at -headerHeight, hidden above. Pulling down
 * raises the margin toward 0, and pulling up lowers it toward -(headerHeight + footerHeight),
 * which lifts the content and shows the footer added below it. onInterceptTouchEvent asks canPull
 * whether the content sits at an end, which also sets pullMode; onTouchEvent then moves the margin
 * and updates arrow and title, and a release past the threshold starts refreshing and calls the
 * listener. While refreshing, touches are held until finishRefresh resets both states.
 */
package com.ixvoro.android.discovery.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.ixvoro.android.delivery.R;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshLayout extends LinearLayout {
    // pull direction
    private final int pullUp = 0;
    private final int pullDown = 1;

    // refresh states
    private final int pullToRefresh = 2;
    private final int releaseToRefresh = 3;
    private final int refreshing = 4;
    private boolean headerRefreshEnabled = true;
    private boolean footerRefreshEnabled = true;
    /**
     * Set only by canPull when it lets a pull start, and read by onTouchEvent on every move and
     * release. It starts at 0, the pull-up value.
     */
    private int pullMode;
    /**
     * Both states start at 0, which is none of the named states, so they act as idle; only the
     * refreshing value blocks touches.
     */
    private int headerState;
    private int footerState;

    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    private LayoutInflater inflater;

    private boolean touchLocked;
    private View headerView, footerView;
    private int lastTouchY;

    /**
     * Measured once in initHeader before layout; together with footerHeight it sets the release
     * thresholds for both directions.
     */
    private int headerHeight;
    private int footerHeight;
    private ImageView headerArrow, footerArrow;
    private TextView lastUpdatedText;
    private TextView headerTitle, footerTitle;
    private ProgressBar headerProgress, footerProgress;
    private ViewGroup contentView;
    private OnRefreshListener refreshListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PullToRefreshLayout, defStyleAttr, 0);
        final int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = typedArray.getIndex(i);
            if (attr == R.styleable.PullToRefreshLayout_headerRefresh) {
                setHeaderRefresh(typedArray.getBoolean(attr, true));
            } else if (attr == R.styleable.PullToRefreshLayout_footerRefresh) {
                setFooterRefresh(typedArray.getBoolean(attr, true));
            }
        }
        typedArray.recycle();
        // initAnimations also creates the inflater and then the header, so the header is added
        // before any XML children and stays at index 0.
        initAnimations();
    }

    public final void setHeaderRefresh(boolean enabled) {
        headerRefreshEnabled = enabled;
    }

    public final void setFooterRefresh(boolean enabled) {
        footerRefreshEnabled = enabled;
    }

    private void initAnimations() {
        rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(250);
        rotateDown.setFillAfter(true);
        inflater = LayoutInflater.from(getContext());
        initHeader();
    }

    public void setHeaderColor(int color) {
        // footerView is created in onFinishInflate, so this must be called after inflation.
        headerView.setBackgroundColor(color);
        footerView.setBackgroundColor(color);
    }

    private void initHeader() {
        headerView = inflater.inflate(R.layout.chat_pull_to_refresh_header, this, false);
        headerArrow = (ImageView) headerView.findViewById(R.id.view_pull_to_refresh_header_arrow_image);
        headerTitle = (TextView) headerView.findViewById(R.id.view_pull_to_refresh_header_title_text);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.view_pull_to_refresh_footer_time_text);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.view_pull_to_refresh_header_progress_bar);

        // The header is measured here, before any layout pass, so its height is known for the
        // hiding margin below.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to its height pushes the header just out of view above the
        // layout; all pulling then works by changing this margin.
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    private void initFooter() {
        footerView = inflater.inflate(R.layout.chat_pull_to_refresh_footer, this, false);
        footerArrow = (ImageView) footerView.findViewById(R.id.view_pull_to_refresh_footer_arrow_image);
        footerTitle = (TextView) footerView.findViewById(R.id.view_pull_to_refresh_footer_title_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.view_pull_to_refresh_footer_progress_bar);

        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                footerHeight);
        // Added last, after the XML children, so the footer sits below the content and appears
        // only when the header margin falls below -headerHeight.
        addView(footerView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for a layout inflated from XML, so a layout built in code gets
        // neither footer nor content view.
        initFooter();
        initContentView();
    }

    private void initContentView() {
        final int count = getChildCount();
        if (count < 2) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        View contentInstance;
        // The first ListView or RecyclerView child becomes the content; children of other types
        // are passed over, and finding neither type throws.
        for (int i = 0; i < count; i++) {
            contentInstance = getChildAt(i);
            if (contentInstance instanceof ListView) {
                contentView = (ListView) contentInstance;
                break;
            } else if (contentInstance instanceof RecyclerView) {
                contentView = (RecyclerView) contentInstance;
                break;
            }
        }
        if (contentView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width comes from a zero-size unspecified parent spec; height is exact when the params
        // give a positive height, and unspecified otherwise so the view reports its natural
        // height.
        final int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        final int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While either end is refreshing, every event is taken from the children, so the list
        // cannot scroll or be tapped until finishRefresh.
        if (headerState == refreshing || footerState == refreshing) {
            return true;
        }
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchY is not moved by intercepted moves, so canPull sees the whole travel
                // since the press, not just the last step.
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // canPull also sets pullMode, which onTouchEvent relies on for the rest of the
                // gesture.
                if (canPull(y - lastTouchY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked) {
            return true;
        }
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With headerHeight 60 and footerHeight 50, a pull-down starts refreshing only at
                // margin 0 and a pull-up only at margin -110 or lower; anything short of that
                // snaps back to -60.
                final int topMargin = getHeaderTopMargin();
                if (pullMode == pullDown) {
                    if (topMargin >= 0) {
                        startRefreshing();
                    } else {
                        setHeaderTopMargin(-headerHeight);
                    }
                } else if (pullMode == pullUp) {
                    if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                        startLoading();
                    } else {
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Unlike the intercept step, lastTouchY moves on each event here, so each call
                // passes only the step since the previous move.
                final int deltaY = y - lastTouchY;
                if (pullMode == pullDown) {
                    updateHeaderState(deltaY);
                } else if (pullMode == pullUp) {
                    updateFooterState(deltaY);
                }
                lastTouchY = y;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean canPull(int deltaY) {
        // A zero delta is refused when either end is disabled.
        if (deltaY >= 0 && !headerRefreshEnabled || deltaY <= 0 && !footerRefreshEnabled) {
            return false;
        } else if (headerState == refreshing || footerState == refreshing) {
            return false;
        } else if (contentView == null) {
            return false;
        } else if (deltaY > 10) {
            // Downward travel of 10 px or less never reaches this branch and ends in false: 8 px
            // returns false, while 12 px goes on to these top checks.
            View child = contentView.getChildAt(0);
            if (child == null) {
                return false;
            }
            // The list counts as at its top when the first child is item 0 and sits at 0, or within
            // 10 px of the list's top padding.
            if (contentView instanceof RecyclerView && ((RecyclerView) contentView).getChildAdapterPosition(child) != 0) {
                return false;
            } else if (contentView instanceof ListView && ((ListView) contentView).getFirstVisiblePosition() != 0) {
                return false;
            } else if (child.getTop() == 0) {
                pullMode = pullDown;
                return true;
            } else if (Math.abs(child.getTop() - contentView.getPaddingTop()) <= 10) {
                pullMode = pullDown;
                return true;
            }
        } else if (deltaY < 0) {
            // An upward pull needs the last child's bottom within this layout's height and the
            // last adapter item visible.
            View lastChild = contentView.getChildAt(contentView.getChildCount() - 1);
            if (lastChild == null) {
                return false;
            } else if (lastChild.getBottom() <= getHeight()) {
                // The ListView check comes first; the RecyclerView check needs a
                // LinearLayoutManager or subclass and an adapter set, or its cast or call fails.
                if (contentView instanceof ListView && ((ListView) contentView).getLastVisiblePosition() == ((ListView) contentView).getCount() - 1) {
                    pullMode = pullUp;
                    return true;
                } else if (contentView instanceof RecyclerView && ((LinearLayoutManager) ((RecyclerView) contentView).getLayoutManager()).findLastVisibleItemPosition() == ((RecyclerView) contentView).getAdapter().getItemCount() - 1) {
                    pullMode = pullUp;
                    return true;
                }
            }
        }
        return false;
    }

    private void updateHeaderState(int deltaY) {
        int topMargin = moveHeaderBy(deltaY);
        // The release state is entered once, when the margin reaches 0; between hidden and 0 each
        // move restarts the arrow animation and sets pullToRefresh, and a margin at exactly
        // -headerHeight changes nothing.
        if (topMargin >= 0 && headerState != releaseToRefresh) {
            headerTitle.setText("松开后刷新");
            lastUpdatedText.setVisibility(View.VISIBLE);
            headerArrow.clearAnimation();
            headerArrow.startAnimation(rotateUp);
            headerState = releaseToRefresh;
        } else if (topMargin < 0 && topMargin > -headerHeight) {
            headerArrow.clearAnimation();
            headerArrow.startAnimation(rotateUp);
            headerTitle.setText("下拉刷新");
            headerState = pullToRefresh;
        }
    }

    private void updateFooterState(int deltaY) {
        int topMargin = moveHeaderBy(deltaY);
        // Past the threshold, for example a margin of -110 or lower with heights 60 and 50, the
        // footer enters its release state once; short of it, every move resets the footer to
        // pullToRefresh.
        if (footerState != releaseToRefresh && Math.abs(topMargin) >= headerHeight + footerHeight) {
            footerTitle.setVisibility(View.VISIBLE);
            footerTitle.setText("松开后加载");
            footerArrow.clearAnimation();
            footerArrow.startAnimation(rotateUp);
            footerState = releaseToRefresh;
        } else if (Math.abs(topMargin) < headerHeight + footerHeight) {
            footerArrow.clearAnimation();
            footerArrow.startAnimation(rotateUp);
            footerTitle.setVisibility(View.VISIBLE);
            footerTitle.setText("上拉加载更多");
            footerState = pullToRefresh;
        }
    }

    private int moveHeaderBy(int deltaY) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // Finger travel is damped to 30 %: with the header hidden at -60, a 100 px downward move
        // gives -60 + 30 = -30, and a 200 px move is needed to reach 0.
        float destHeight = lp.topMargin + deltaY * 0.3f;
        // A pull-up moving back down stops once the margin is back at -headerHeight, and a
        // pull-down moving back up stops there too, so one gesture never shows the other end; in
        // both cases the current margin is returned unchanged.
        if (deltaY > 0 && pullMode == pullUp && Math.abs(lp.topMargin) <= headerHeight) {
            return lp.topMargin <= 0 ? lp.topMargin : 0;
        } else if (deltaY < 0 && pullMode == pullDown && Math.abs(lp.topMargin) >= headerHeight) {
            return lp.topMargin <= 0 ? lp.topMargin : 0;
        }
        // Positive results clamp to 0, so the header never drops below fully shown; the cast
        // truncates toward zero, for example -58.5 becomes -58. Pull-ups have no lower bound.
        lp.topMargin = (int) destHeight > 0 ? 0 : (int) destHeight;
        headerView.setLayoutParams(lp);
        invalidate();
        return lp.topMargin;
    }

    public void startRefreshing() {
        // The state is marked refreshing first so onInterceptTouchEvent blocks touches at once,
        // and the header is pinned fully open. A pull-down release reaches the listener through
        // onLoadMore.
        headerState = refreshing;
        setHeaderTopMargin(0);

        headerArrow.setVisibility(View.GONE);
        headerArrow.clearAnimation();
        headerArrow.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerTitle.setText("加载中......");
        if (refreshListener != null) {
            refreshListener.onLoadMore(PullToRefreshLayout.this);
        }
    }

    private void startLoading() {
        footerState = refreshing;
        // The margin is set to exactly the pull-up threshold, keeping the footer fully shown while
        // loading; the listener is told through onRefresh.
        setHeaderTopMargin(-(headerHeight + footerHeight));

        footerArrow.setVisibility(View.GONE);
        footerArrow.clearAnimation();
        footerArrow.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerTitle.setVisibility(View.VISIBLE);
        footerTitle.setText("加载中......");
        if (refreshListener != null) {
            refreshListener.onRefresh(PullToRefreshLayout.this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = topMargin;
        headerView.setLayoutParams(lp);
        invalidate();
    }

    /**
     * Hides the header, restores both arrow images and stamps the current time. The pattern gives a
     * two-digit month-day and a 24-hour hour:minute in the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    public void finishRefresh() {
        setHeaderTopMargin(-headerHeight);
        headerArrow.setVisibility(View.VISIBLE);
        headerArrow.setImageResource(R.drawable.chat_pulltorefresh_arrow);
        headerTitle.setText("下拉刷新");
        headerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.chat_pulltorefresh_arrow);
        footerProgress.setVisibility(View.GONE);

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        String formattedDate = sdf.format(now);
        lastUpdatedText.setText("更新于：" + formattedDate);
        // Resetting both states lifts the touch block in onInterceptTouchEvent.
        headerState = pullToRefresh;
        footerState = pullToRefresh;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        // A null value hides the time line; any other value shows it in place of the stamp set by
        // finishRefresh.
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(GONE);
        }
    }

    private int getHeaderTopMargin() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        return lp.topMargin;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh(View view);

        void onLoadMore(View view);
    }
}
