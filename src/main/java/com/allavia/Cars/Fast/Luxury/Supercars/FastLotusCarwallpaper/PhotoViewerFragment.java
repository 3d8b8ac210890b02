/*
 * Each page carries its photo path, title, caption and caption visibility in its arguments Bundle,
 * so a page the framework recreates rebuilds the same content. onCreateView fills in the texts,
 * then asks ImageLoader for the photo and lets a ThumbnailCallback fill the view if the photo
 * arrives later. setCaptionState lets the host show or hide the caption afterwards, with a fade
 * when asked.
 */
package com.allavia.Cars.Fast.Luxury.Supercars.FastLotusCarwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String PHOTO_PATH = "photo_path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captions_visible";

	private ImageLoader imageLoader;
	private View captionView;

	public static PhotoViewerFragment newInstance(String photoPath, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(PHOTO_PATH, photoPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// The loader is handed over directly rather than through the arguments, so only a fragment
		// made by newInstance has it.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
		TextView caption = (TextView) page.findViewById(R.id.caption);
		caption.setText(args.getString(CAPTION));
		// Stored before setCaptionState runs, since that method does nothing while captionView is
		// null.
		captionView = caption;
		// The initial state is applied without animation.
		setCaptionState(args.getBoolean(CAPTIONS_VISIBLE), false);

		ImageView photoView = (ImageView) page.findViewById(R.id.photo);
		// A long press on the photo opens the activity's context menu.
		getActivity().registerForContextMenu(photoView);
		if (imageLoader == null) {
			// A page restored by the pager after recreation was not handed a loader.
			imageLoader = ImageLoader.getInstance(getActivity());
		}
		String key = args.getString(PHOTO_PATH);
		// The tag must be set before loadBitmap, because the callback only draws into a view whose
		// tag still equals the key.
		photoView.setTag(key);
		BitmapDrawable drawable = imageLoader.loadBitmap(key, new ThumbnailCallback(photoView, key));
		// A cache hit comes back synchronously with no callback, so the page sets it here and
		// clears the tag, which makes any late callback for this key skip the view.
		if (drawable != null) {
			photoView.setImageDrawable(drawable);
			photoView.setTag(null);
		}
		return page;
	}

	/**
	 * Calls made before onCreateView are ignored; hiding uses GONE, so the caption takes up no
	 * space.
	 */
	public void setCaptionState(boolean visible, boolean animate) {
		if (captionView != null) {
			if (animate) {
				captionView.startAnimation(AnimationUtils.loadAnimation(captionView.getContext(),
					visible ? android.R.anim.fade_in : android.R.anim.fade_out));
			}
			captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
