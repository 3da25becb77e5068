/*
 * The adapter builds header views on demand; they are laid out off-screen and cached per header
 * id, and the cache is emptied when the adapter reports onChanged. The layout orientation, view
 * margins and header lookup are passed as strategy objects to StickyHeaderDecoration. That object
 * is asked whether a position is a header edge, and it fills the rect where a header is drawn.
 * getItemOffsets reserves room before the first item of each group, and onDrawOver paints the
 * headers on top of the items.
 */
package com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.calculation.DecorRectCalculator;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.orientation.OrientationProvider;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.provider.HeaderViewProvider;

/**
 * Draws a header above the first item of each header group of a linear list; the header of the
 * first visible group sticks to the top until the next one pushes it out.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

  private final StickyHeaderAdapter adapter;
  /**
   * One view per header id, shared by every position in that group.
   */
  private final LongSparseArray<View> headers = new LongSparseArray<>();
  private final Rect decorRect = new Rect();
  private final Rect headerRect = new Rect();
  private final StickyHeaderDecoration calculator;

  private final OrientationProvider orientationProvider = new OrientationProvider() {
    @Override
    public int getOrientation(RecyclerView recyclerView) {
      // Works only with a LinearLayoutManager or a subclass; any other layout manager throws
      // ClassCastException.
      return ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView recyclerView) {
      return ((LinearLayoutManager) recyclerView.getLayoutManager()).getReverseLayout();
    }
  };

  private final DecorRectCalculator decorRectCalculator = new DecorRectCalculator() {
    @Override
    public void calculateDecorRect(Rect outRect, View view) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      // Margins become the decor rect, and views without margin params get an empty rect.
      if (params instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        outRect.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
      } else {
        outRect.set(0, 0, 0, 0);
      }
    }
  };

  private final HeaderViewProvider headerViewProvider = new HeaderViewProvider() {
    @Override
    @SuppressWarnings("unchecked")
    public View getHeader(RecyclerView parent, int position) {
      long headerId = adapter.getHeaderId(position);
      View header = headers.get(headerId);
      if (header == null) {
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        // The view is bound for the first position that asks for its id and then reused for the
        // whole group, so every item in a group must share the header's content.
        adapter.onBindHeaderViewHolder(holder, position);
        header = holder.itemView;
        // Defaults to full width and content height so the measure specs below have sizes to work
        // with.
        if (header.getLayoutParams() == null) {
          header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // Padding is subtracted from the width: for a 1080 px list with 16 px padding on each
        // side, a MATCH_PARENT header measures exactly 1048.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
            parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
            parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        // Laid out at the origin because it is never attached to the list; it is drawn by
        // translating the canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        headers.put(headerId, header);
      }
      return header;
    }
  };

  public StickyRecyclerHeadersDecoration(StickyHeaderAdapter adapter) {
    this.adapter = adapter;
    this.calculator = new StickyHeaderDecoration(adapter, headerViewProvider, orientationProvider,
        decorRectCalculator);
    // Only a RecyclerView.Adapter can be observed; with any other adapter the cache is never
    // cleared.
    if (adapter instanceof RecyclerView.Adapter) {
      // Header ids and texts change with the data, so built headers are dropped.
      ((RecyclerView.Adapter) adapter).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          headers.clear();
        }
      });
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    // Items being removed have no position. Those items, and items that are not header edges, get
    // no space.
    if (position == RecyclerView.NO_POSITION
        || !calculator.isHeaderEdge(position, orientationProvider.isReverseLayout(parent))) {
      outRect.set(0, 0, 0, 0);
      return;
    }
    View header = headerViewProvider.getHeader(parent, position);
    decorRectCalculator.calculateDecorRect(decorRect, header);
    // Vertical lists make room above the item and horizontal lists to its left: a 48 px header
    // with 4 px top and bottom margins gives 56.
    if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
      outRect.set(0, header.getHeight() + decorRect.top + decorRect.bottom, 0, 0);
    } else {
      outRect.set(header.getWidth() + decorRect.left + decorRect.right, 0, 0, 0);
    }
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    boolean reverse = orientationProvider.isReverseLayout(parent);
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      // A negative header id means the item has no header.
      if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
        continue;
      }
      // The first visible child always gets a header, which is what makes it sticky; other
      // children get one only at a group edge. The i == 0 flag tells the calculator which case
      // applies.
      if (i == 0 || calculator.isHeaderEdge(position, reverse)) {
        View header = headerViewProvider.getHeader(parent, position);
        calculator.getItemOffsets(headerRect, parent, header, child, i == 0);
        // save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(headerRect.left, headerRect.top);
        header.draw(canvas);
        canvas.restore();
      }
    }
  }
}
