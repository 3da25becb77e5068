package com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.calculation.DecorRectCalculator;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.orientation.OrientationProvider;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.provider.HeaderViewProvider;

/**
 * Calculates the bounds of sticky headers.
 */
public class StickyHeaderDecoration {

  private final StickyHeaderAdapter adapter;
  private final HeaderViewProvider headerViewProvider;
  private final OrientationProvider orientationProvider;
  private final DecorRectCalculator decorRectCalculator;

  /**
   * Scratch rects shared by every method; each call overwrites them, so their values never carry
   * from one call to the next.
   */
  private final Rect decorRect = new Rect();
  private final Rect headerDecorRect = new Rect();

  /**
   * Creates a sticky header decoration.
   *
   * @param adapter Adapter from which headers/items are provided.
   * @param headerViewProvider Provides the header view for an item position.
   * @param orientationProvider Provides orientation of the RecyclerView.
   * @param decorRectCalculator Provides {@link DecorRectCalculator} used
   *        to calculate the decor bounds of headers.
   */
  public StickyHeaderDecoration(StickyHeaderAdapter adapter,
                                HeaderViewProvider headerViewProvider,
                                OrientationProvider orientationProvider,
                                DecorRectCalculator decorRectCalculator) {
    this.adapter = adapter;
    this.headerViewProvider = headerViewProvider;
    this.orientationProvider = orientationProvider;
    this.decorRectCalculator = decorRectCalculator;
  }

  /**
   * Determines whether the item view at the given position has reached the sticky edge.
   *
   * @param view The item view.
   * @param orientation The orientation.
   * @param position The item position.
   * @return Whether the item is stuck.
   */
  public boolean isStuck(View view, int orientation, int position) {

    decorRectCalculator.calculateDecorRect(decorRect, view);

    final int decorTopOrLeft;
    final int offsetTopOrStart;
    if (orientation == LinearLayoutManager.VERTICAL) {
      decorTopOrLeft = decorRect.top;
      offsetTopOrStart = view.getTop();
    }
    else {
      decorTopOrLeft = decorRect.left;
      offsetTopOrStart = view.getLeft();
    }

    // Stuck when the item's leading edge is at or past the decor start and it has a header. For
    // example, top 8 and decor top 10 gives true.
    return !(offsetTopOrStart > decorTopOrLeft
        || adapter.getHeaderId(position) < 0);
  }

  /**
   * Returns whether the item at the given position starts a new header group, compared with
   * the previous item (or the next item in the case of reverse layout).
   */
  public boolean isHeaderEdge(int position, boolean reverseLayout) {

    // Avoid indexing out of bounds later by ensuring position will be in the adapter.
    if (isOutOfRange(position)) {
      return false;
    }
    final long headerId = adapter.getHeaderId(position);
    // A negative header id means the item has no header.
    if (headerId < 0) {
      return false;
    }

    final long nextItemId;
    // The neighbour is the previous item normally and the next item when the layout is reversed.
    int succeedingPosition = position + (reverseLayout ? 1 : -1);
    if (isOutOfRange(succeedingPosition)) {
      // A missing neighbour counts as id -1, so any real header id differs from it.
      nextItemId = -1;
    }
    else {
      nextItemId = adapter.getHeaderId(succeedingPosition);
    }

    // The first item in layout order always starts a group.
    return position == (reverseLayout ? adapter.getItemCount() - 1 : 0) || headerId != nextItemId;
  }

  private boolean isOutOfRange(int position) {
    return (position < 0 || position >= adapter.getItemCount());
  }

  public void getItemOffsets(Rect outRect, RecyclerView recyclerView, View header, View view, boolean shouldAffectHeaderTranslation) {

    final View itemUnderHeader;
    setHeaderRect(outRect, recyclerView, header, view, orientationProvider.getOrientation(recyclerView));

    // The push check runs only when the caller lets headers be translated.
    if (shouldAffectHeaderTranslation && isHeaderPushed(recyclerView, header)) {
      itemUnderHeader = findChildUnderHeader(recyclerView, header);
      final int position = recyclerView.getChildAdapterPosition(itemUnderHeader);
      final View nextHeader = headerViewProvider.getHeader(recyclerView, position);
      shiftHeaderRect(recyclerView, orientationProvider.getOrientation(recyclerView), outRect,
          header, itemUnderHeader, nextHeader);
    }
  }

  /**
   * Constructs the sticky header rect (wrt decor inset) using the position of the given
   * item view, keeping the header inside the padding of the RecyclerView.
   */
  private void setHeaderRect(Rect outRect, RecyclerView recyclerView, View header, View firstView, int orientation) {

    decorRectCalculator.calculateDecorRect(decorRect, header);
    int left = 0, top = 0;
    int leftMargin = 0, topMargin = 0;
    final ViewGroup.LayoutParams layoutParams = firstView.getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
      leftMargin = marginParams.leftMargin;
      topMargin = marginParams.topMargin;
    }

    if (orientation == LinearLayoutManager.VERTICAL) {
      left = firstView.getLeft() - leftMargin + decorRect.left;
      // Clamps the header so it never goes above the padding. For example, item top 50, header
      // height 40 and padding 16 give max(10, 16) = 16.
      top = Math.max(firstView.getTop() - topMargin - header.getHeight() - decorRect.bottom,
          getStickyPaddingTop(recyclerView) + decorRect.top);
    } else {
      top = firstView.getTop() - topMargin + decorRect.top;
      left = Math.max(firstView.getLeft() - leftMargin - header.getWidth() - decorRect.right,
          getStickyPaddingLeft(recyclerView) + decorRect.left);
    }
    outRect.set(left, top, left + header.getWidth(), top + header.getHeight());
  }

  /**
   * Finds the first child view under the header and determines whether it starts a new header
   * group whose header collides with the current one. If so, the header is being pushed.
   *
   * @return {@code true} if the header is being pushed or {@code false} otherwise.
   */
  private boolean isHeaderPushed(RecyclerView recyclerView, View header) {
    final View itemUnderHeader = findChildUnderHeader(recyclerView, header);

    final int position = recyclerView.getChildAdapterPosition(itemUnderHeader);
    if (position == RecyclerView.NO_POSITION) {
      return false;
    }

    final boolean reverseLayout = orientationProvider.isReverseLayout(recyclerView);
    // The item at position 0 has nothing before it, so it can never push a header.
    if (position > 0 && isHeaderEdge(position, reverseLayout)) {
      View top = headerViewProvider.getHeader(recyclerView, position);

      decorRectCalculator.calculateDecorRect(decorRect, top);
      decorRectCalculator.calculateDecorRect(headerDecorRect, header);

      // Check for a fixed header being pushed.
      if (orientationProvider.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
        // Where the incoming header's top would sit, measured against the decor.
        int topOfItemUnderHeaderWRTDecor =
            itemUnderHeader.getTop() - decorRect.bottom - top.getHeight() - decorRect.top;

        int bottomOfHeaderWRTDecor = recyclerView.getPaddingTop() + header.getBottom()
            + headerDecorRect.top + headerDecorRect.bottom;
        if (topOfItemUnderHeaderWRTDecor < bottomOfHeaderWRTDecor) {
          return true;
        }
      }
      else {
        int leftOfItemUnderHeaderWRTDecor = itemUnderHeader.getLeft() - decorRect.right
            - top.getWidth() - decorRect.left;

        int rightOfHeaderWRTDecor =  recyclerView.getPaddingLeft() + header.getRight()
            + headerDecorRect.left + headerDecorRect.right;
        if (leftOfItemUnderHeaderWRTDecor < rightOfHeaderWRTDecor) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Shifts the header so that it is pushed out by the next header.
   */
  private void shiftHeaderRect(RecyclerView recyclerView, int orientation, Rect outRect,
                               View header, View firstView, View nextHeader) {

    decorRectCalculator.calculateDecorRect(decorRect, nextHeader);
    decorRectCalculator.calculateDecorRect(headerDecorRect, header);
    if (orientation == LinearLayoutManager.VERTICAL) {
      int extraSpaceRequired =
          getStickyPaddingTop(recyclerView)
              + headerDecorRect.top
              + headerDecorRect.bottom;

      // A negative offset moves the current header up by that amount, so the next header pushes it
      // out.
      int offset = firstView.getTop() - nextHeader.getHeight()
          - decorRect.bottom - decorRect.top - header.getHeight() - extraSpaceRequired;

      // Only shift the header if it needs the extra space.
      if (offset < extraSpaceRequired) {
        outRect.top += offset;
      }
    }
    else {
      int extraSpaceRequired =
          getStickyPaddingLeft(recyclerView)
              + headerDecorRect.left
              + headerDecorRect.right;

      int offset = firstView.getLeft() - nextHeader.getWidth()
          - decorRect.right - decorRect.left - header.getWidth() - extraSpaceRequired;

      // Only shift the header if it needs the extra space.
      if (offset < extraSpaceRequired) {
        outRect.left += offset;
      }
    }
  }

  /**
   * Returns the first child, in layout order, that is not covered by the header.
   */
  private View findChildUnderHeader(RecyclerView recyclerView, View header) {
    boolean isReverseLayout = orientationProvider.isReverseLayout(recyclerView);
    final int childCount = recyclerView.getChildCount();
    // Walks the children in layout order: from the last index down when reversed, otherwise from 0
    // up.
    int start = isReverseLayout ? childCount - 1 : 0;
    int end = isReverseLayout ? -1 : childCount;
    int diff = isReverseLayout ? -1 : 1;

    for (int i = start; i != end; i = i + diff) {
      View child = recyclerView.getChildAt(i);
      if (isChildBeyondHeader(recyclerView, child, header, orientationProvider.getOrientation(recyclerView))) {
        continue;
      }
      return child;
    }

    // Reached when there are no children or every child lies behind the header.
    return null;
  }

  /** Determines whether the provided child belongs to the header and lies behind it. */
  private boolean isChildBeyondHeader(RecyclerView recyclerView, View child, View header, int orientation) {

    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
    final int top, left;
    decorRectCalculator.calculateDecorRect(decorRect, header);
    final int position = recyclerView.getChildAdapterPosition(child);
    // Children without an adapter position, or under a different header, are never treated as
    // behind this one.
    if (position == RecyclerView.NO_POSITION
        || headerViewProvider.getHeader(recyclerView, position) != header) {
      return false;
    }
    if (orientation == LinearLayoutManager.VERTICAL) {
      top = child.getTop() - layoutParams.topMargin;
      if (top > header.getBottom() + decorRect.bottom + decorRect.top) {
        return false;
      }
    }
    else {
      left = child.getLeft() - layoutParams.leftMargin;
      if (left > header.getRight() + decorRect.right + decorRect.left) {
        return false;
      }
    }
    return true;
  }

  private int getStickyPaddingTop(RecyclerView parent) {

    // Without clipToPadding the header may reach the edge, so the padding counts as 0.
    return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingTop() : 0;
  }

  private int getStickyPaddingLeft(RecyclerView parent) {

    return parent.getLayoutManager().getClipToPadding() ? parent.getPaddingLeft() : 0;
  }

}
