/*
 * Translates a single content view vertically, with the header frame sliding down above it and the
 * bottom frame rising beneath it, all driven by one offset value. Touch handling picks a pull
 * direction once the finger passes the touch slop at a scroll edge. It then tracks half the finger
 * distance as the offset and, on release, either starts refresh or load more or animates back to
 * zero. The isRefreshing and isLoadingMore flags block new pulls until the caller calls
 * finishRefreshing or finishLoadmore, which reset the views after the return animation.
 */
package com.telvovan.wdrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvovan.wdrefreshlayout.utils.DensityUtil;

/**
 * Pull-to-refresh / load-more container around one content view (given in the layout).
 * Pulling down past the header height calls onRefresh; pulling up at the end, or a RecyclerView
 * scrolled to its end, calls onLoadMore while load more is enabled.
 * Children: 0 header frame, 1 fixed extra-header slot (empty), 2 bottom frame, 3 the content.
 */
public class WDRefreshLayout extends FrameLayout {
    /**
     * These frames stay as fixed children; putInto swaps the header and footer views inside them.
     */
    private final FrameLayout mHeadLayout, mExtraHeadLayout, mBottomLayout;
    private View mChildView;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private RefreshListenerAdapter mListener;
    private boolean enableLoadmore = true;
    private boolean isRefreshing, isLoadingMore;
    /**
     * Sizes in pixels: the header is 60dp tall and can be pulled to 120dp, the footer is 50dp and
     * can be pulled to 100dp.
     */
    private final float mHeadHeight, mMaxHeadHeight, mBottomHeight, mMaxBottomHeight;
    private final int mTouchSlop;
    /**
     * mTouchY is the reference y for the pull, moved to the current y once a direction is chosen;
     * mOffset is the current translation applied by setOffset.
     */
    private float mTouchY, mOffset;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPullState;
    private ValueAnimator mAnimator;

    public WDRefreshLayout(Context context) {
        this(context, null);
    }

    public WDRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WDRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeadHeight = DensityUtil.dp2px(context, 60);
        mMaxHeadHeight = DensityUtil.dp2px(context, 120);
        mBottomHeight = DensityUtil.dp2px(context, 50);
        mMaxBottomHeight = DensityUtil.dp2px(context, 100);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadLayout = new FrameLayout(context);
        // The header frame sits at the top, and setOffset lifts it by its own height, so it stays
        // hidden until pulled.
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.TOP));
        mExtraHeadLayout = new FrameLayout(context);
        mExtraHeadLayout.setVisibility(GONE);
        // Adding the frames first keeps the child order fixed, so the first view added afterwards
        // becomes the content.
        addView(mExtraHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mBottomLayout = new FrameLayout(context);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mBottomHeight, Gravity.BOTTOM));
        // Places the header and the footer just outside the visible area before any touch.
        setOffset(0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the first child that is not one of the frames becomes the content; later children
        // stay added but are not moved by the offset.
        if (mChildView != null || child == mHeadLayout || child == mExtraHeadLayout || child == mBottomLayout) {
            return;
        }
        mChildView = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 means scrolling toward the end, and canScrollVertically(1) false
                    // means the last item is reached, so load more starts without a pull.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public IHeaderView getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(IHeaderView headerView) {
        // A null view is ignored, leaving the previous header in place.
        if (headerView == null) return;
        mHeaderView = headerView;
        putInto(mHeadLayout, headerView.getView());
    }

    public IBottomView getBottomView() {
        return mBottomView;
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottomView == null) return;
        mBottomView = bottomView;
        putInto(mBottomLayout, bottomView.getView());
    }

    private static void putInto(FrameLayout frame, View view) {
        // A view can have only one parent, so it is detached from any previous parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.removeAllViews();
        // Keeps the view's own FrameLayout params, such as a gravity; otherwise the view fills the
        // frame.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            frame.addView(view);
        } else {
            frame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Shows the refreshing header and calls onRefresh. */
    public void startRefresh() {
        // Refresh takes over from a running load more by finishing the footer first, and
        // startLoadMore refuses while refreshing, so both flags are never true at once.
        if (isLoadingMore) finishLoadmore();
        isRefreshing = true;
        // The header stays open at its rest height until finishRefreshing.
        animateOffset(mHeadHeight, null);
        if (mHeaderView != null) mHeaderView.startAnim(mMaxHeadHeight, mHeadHeight);
        if (mListener != null) mListener.onRefresh(this);
    }

    /** Shows the loading footer and calls onLoadMore, unless load more is off or busy. */
    public void startLoadMore() {
        // These guards let repeated calls, such as one from each scroll event at the list's end,
        // start only one load.
        if (!enableLoadmore || isLoadingMore || isRefreshing) return;
        isLoadingMore = true;
        // A negative offset lifts the content by the footer height to reveal the footer.
        animateOffset(-mBottomHeight, null);
        if (mBottomView != null) mBottomView.startAnim(mMaxBottomHeight, mBottomHeight);
        if (mListener != null) mListener.onLoadMore(this);
    }

    public void finishRefreshing() {
        // Does nothing when no refresh is running, so a late or repeated call is harmless.
        if (!isRefreshing) return;
        isRefreshing = false;
        if (mHeaderView != null) mHeaderView.onFinish();
        // reset runs when the return animation ends, after onFinish has already been called.
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                if (mHeaderView != null) mHeaderView.reset();
            }
        });
    }

    public void finishLoadmore() {
        if (!isLoadingMore) return;
        isLoadingMore = false;
        if (mBottomView != null) mBottomView.onFinish();
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                if (mBottomView != null) mBottomView.reset();
            }
        });
    }

    /**
     * Chooses the pull direction from the distance moved since ACTION_DOWN: down needs the content
     * at its top, and up needs it at its bottom with load more enabled. For example, with an 8px
     * slop, a 10px downward move on a list at its top sets mPullState to 1. Returns false while a
     * refresh or a load is running.
     */
    private boolean checkPull(float y) {
        if (isRefreshing || isLoadingMore || mChildView == null) return false;
        float dy = y - mTouchY;
        if (dy > mTouchSlop && !mChildView.canScrollVertically(-1)) {
            mPullState = 1;
        } else if (dy < -mTouchSlop && enableLoadmore && !mChildView.canScrollVertically(1)) {
            mPullState = -1;
        }
        // Rebasing mTouchY here makes the offset start at zero instead of jumping by the slop.
        if (mPullState != 0) mTouchY = y;
        return mPullState != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted, so the content still gets taps and can scroll; only a MOVE
        // past the slop at an edge takes over the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchY = ev.getY();
            mPullState = 0;
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return mPullState != 0 || checkPull(ev.getY());
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mPullState = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // This path handles touches that reach the layout itself, for example when no
                // child took DOWN.
                if (mPullState == 0 && !checkPull(ev.getY())) return true;
                // The offset is half the finger travel; for example, a 200px drag gives 100px,
                // which is then clamped to 0..mMaxHeadHeight when pulling down.
                float dy = (ev.getY() - mTouchY) / 2;
                if (mPullState == 1) {
                    setOffset(Math.max(0, Math.min(dy, mMaxHeadHeight)));
                    if (mHeaderView != null) mHeaderView.onPullingDown(mOffset / mHeadHeight, mMaxHeadHeight, mHeadHeight);
                } else {
                    // Pulling up is clamped to -mMaxBottomHeight..0, and the fraction passed on is
                    // made positive.
                    setOffset(Math.min(0, Math.max(dy, -mMaxBottomHeight)));
                    if (mBottomView != null) mBottomView.onPullingUp(-mOffset / mBottomHeight, mMaxBottomHeight, mBottomHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Saving and clearing the state first lets the next gesture start clean, whichever
                // branch runs.
                int state = mPullState;
                mPullState = 0;
                if (state == 1) {
                    // A release at or beyond the header height refreshes; anything shorter springs
                    // back to zero.
                    if (mOffset >= mHeadHeight) {
                        startRefresh();
                    } else {
                        if (mHeaderView != null) mHeaderView.onPullReleasing(mOffset / mHeadHeight, mMaxHeadHeight, mHeadHeight);
                        animateOffset(0, null);
                    }
                } else if (state == -1) {
                    if (-mOffset >= mBottomHeight) {
                        startLoadMore();
                    } else {
                        if (mBottomView != null) mBottomView.onPullReleasing(-mOffset / mBottomHeight, mMaxBottomHeight, mBottomHeight);
                        animateOffset(0, null);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** offset > 0 moves the content down under the header, offset < 0 moves it up over the footer. */
    private void setOffset(float offset) {
        // The header is placed one header height above the content's top and the footer just below
        // its bottom. At offset 0 both are out of view, and at offset mHeadHeight the header's
        // bottom meets the content's top.
        mOffset = offset;
        if (mChildView != null) mChildView.setTranslationY(offset);
        mHeadLayout.setTranslationY(offset - mHeadHeight);
        mBottomLayout.setTranslationY(mBottomHeight + offset);
    }

    private void animateOffset(float to, final Runnable end) {
        // Cancelling the previous animator keeps two animations from writing the offset at once.
        if (mAnimator != null) mAnimator.cancel();
        // Starting from the current offset lets a release in mid-pull glide back over 200 ms
        // instead of jumping.
        mAnimator = ValueAnimator.ofFloat(mOffset, to).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) end.run();
            }
        });
        mAnimator.start();
    }
}
