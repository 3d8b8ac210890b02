/*
 * Grid layout manager that can raise the column count so columns on the attached list stay near
 * the width they would have across the full screen. The count given to setSpanCount is kept as the
 * base, each recompute starts from it, and only the superclass receives the adapted count. It
 * recomputes on attach, and when the list has no width yet a one-shot layout listener repeats the
 * step later.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Weak so the manager does not keep a list alive. Detach clears it, which makes
	 * calculateSpanCount return the base count.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	protected final int calculateSpanCount(int spanCount) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return spanCount;
		}

		if (recyclerView.getWidth() == 0) {
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));

			return spanCount;
		}

		int newSpanCount = spanCount;
		Context context = recyclerView.getContext();
		if (DeviceUtils.shouldAdaptColumns(context)) {
			final int maxSpanCount = spanCount + 8;
			final int recyclerViewWidth = recyclerView.getWidth();
			final int screenWidth = DeviceUtils.getScreenWidth(context);
			// Example: a 1080 screen and base 2 give a target of 540. On a 1920-wide list, 3
			// columns are 640 wide (off by 100), 4 are 480 (off by 60) and 5 are 384 (off by 156).
			// The gap grew, so the loop stops and 4 is chosen.
			final int targetColumnWidth = screenWidth / spanCount;
			int currNewSpanCount = newSpanCount;
			int currSpanCountDiff = Integer.MAX_VALUE;
			int prevSpanCountDiff = Integer.MAX_VALUE;
			// Tries base to base+8 columns, keeps the closest fit, and stops at the first count
			// whose gap is larger than the one before it.
			for (int sc = spanCount; sc <= maxSpanCount; sc++) {
				int currColumnWidth = recyclerViewWidth / sc;
				int currWidthDiff = Math.abs(currColumnWidth - targetColumnWidth);
				if (currWidthDiff < currSpanCountDiff) {
					currNewSpanCount = sc;
					currSpanCountDiff = currWidthDiff;
				} else if (currWidthDiff <= prevSpanCountDiff) {
					// Just keep iterating
				} else {
					break;
				}
				prevSpanCountDiff = currWidthDiff;
			}

			if (currNewSpanCount != newSpanCount) {
				newSpanCount = currNewSpanCount;
			}
		}

		return newSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);

		recyclerViewRef = new WeakReference<RecyclerView>(view);
		// Starts from the last count given to setSpanCount. Adapted counts go to the superclass
		// alone, so reattaching starts from that base count again.
		super.setSpanCount(calculateSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);

		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);

		this.spanCount = spanCount;
	}

	protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
		}
	}
}
