/*
 * Sizes an image view to keep its drawable's intrinsic aspect ratio. Layout attributes, read once
 * in the constructor, choose which dimension drives the other and can cap the available space at a
 * fraction of a chosen ancestor's size. onMeasure first shrinks the space left after padding to
 * that cap, then scales the drawable to fit and passes exact measure specs to ImageView. With no
 * drawable, no usable intrinsic size or no fit mode, ImageView measures the view unchanged.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	/**
	 * Fractions of the ancestor's width and height used as the cap. Both default to 1, and the
	 * ancestor lookup runs only when one of them differs from 1.
	 */
	private final double widthRatio;
	private final double heightRatio;
	private final boolean useWidthRatio;
	private final boolean useHeightRatio;
	/**
	 * Id of the ancestor to cap against, or -1 when the attribute is absent, which turns the cap
	 * off.
	 */
	private final int parentViewId;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

		// fitMode is a bit set: 1 fits to width, 2 fits to height, and both keep the image
		// inside both bounds. The default 0 gives plain ImageView measuring.
		useWidthRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_fitMode, 0) & 1) == 1;
		useHeightRatio = (typedArray.getInt(R.styleable.AspectRatioImageView_fitMode, 0) & 2) == 2;
		parentViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
		widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
		heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);

		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int horizontalPadding = getPaddingLeft() + getPaddingRight();
		final int verticalPadding = getPaddingTop() + getPaddingBottom();

		double constrainedWidthSize = widthSize - horizontalPadding;
		double constrainedHeightSize = heightSize - verticalPadding;

		if (parentViewId != -1 && (widthRatio != 1 || heightRatio != 1)) {
			// Walk up the ancestors looking for the view whose size limits this one
			ViewParent parent = super.getParent();
			while (parent instanceof View) {
				if (((View) parent).getId() == parentViewId) {
					ViewGroup.LayoutParams lp = ((View) parent).getLayoutParams();
					if (lp != null) {
						// A positive layout width is a fixed size and is used directly; match and
						// wrap values are negative, so the ancestor's last measured width is used
						// instead. Example: width 1000, widthRatio 0.5 and padding 20 give a cap
						// of 480.
						double maxWidth = (lp.width > 0 ? lp.width : ((View) parent).getMeasuredWidth()) * widthRatio - horizontalPadding;
						double maxHeight = (lp.height > 0 ? lp.height : ((View) parent).getMeasuredHeight()) * heightRatio - verticalPadding;

						// A cap of zero or less is ignored, and the cap can only lower the size,
						// never raise it.
						if (maxWidth > 0 && constrainedWidthSize > maxWidth) {
							constrainedWidthSize = maxWidth;
						}

						if (maxHeight > 0 && constrainedHeightSize > maxHeight) {
							constrainedHeightSize = maxHeight;
						}
					}
					// Stops at the first ancestor with the id, even when that ancestor has no
					// layout params.
					break;
				}
				parent = ((View) parent).getParent();
			}
		}

		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (useWidthRatio && useHeightRatio) {
				// Both width and height specified
				double intrinsicWidth = drawable.getIntrinsicWidth();
				double intrinsicHeight = drawable.getIntrinsicHeight();
				if (intrinsicWidth > 0 && intrinsicHeight > 0) {
					double widthScale = Math.abs(constrainedWidthSize / intrinsicWidth);
					double heightScale = Math.abs(constrainedHeightSize / intrinsicHeight);
					// Taking the smaller scale fits both bounds. A 400x300 space and an 800x400
					// drawable give scales 0.5 and 0.75, so the view measures 400x200 plus
					// padding.
					double minScale = Math.min(widthScale, heightScale);

					// Adding 0.5 before the int cast rounds to the nearest pixel. Padding is added
					// back because the specs cover the whole view.
					super.onMeasure(
						MeasureSpec.makeMeasureSpec((int) (intrinsicWidth * minScale + 0.5) + horizontalPadding, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (intrinsicHeight * minScale + 0.5) + verticalPadding, MeasureSpec.EXACTLY)
					);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (useWidthRatio) {
				// Only width specified
				double intrinsicWidth = drawable.getIntrinsicWidth();
				if (intrinsicWidth > 0) {
					double intrinsicHeight = drawable.getIntrinsicHeight();
					// Height follows width, so a 600x400 drawable in 300 pixels of width gets a
					// height of 200. The width spec passes through unchanged.
					double desiredHeight = intrinsicHeight * constrainedWidthSize / intrinsicWidth;

					super.onMeasure(
						widthMeasureSpec,
						MeasureSpec.makeMeasureSpec((int) (desiredHeight + 0.5) + verticalPadding, MeasureSpec.EXACTLY)
					);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (useHeightRatio) {
				// Only height specified
				double intrinsicHeight = drawable.getIntrinsicHeight();
				if (intrinsicHeight > 0) {
					double intrinsicWidth = drawable.getIntrinsicWidth();
					double desiredWidth = intrinsicWidth * constrainedHeightSize / intrinsicHeight;

					super.onMeasure(
						MeasureSpec.makeMeasureSpec((int) (desiredWidth + 0.5) + horizontalPadding, MeasureSpec.EXACTLY),
						heightMeasureSpec
					);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				// Neither specified
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			// No drawable specified
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
