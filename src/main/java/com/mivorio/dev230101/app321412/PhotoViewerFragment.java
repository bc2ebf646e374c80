/*
 * Builds a viewer page only from its arguments bundle: newInstance packs the file, texts, caption
 * flag and colors, and onCreateView unpacks them into the inflated layout. Keeping everything in
 * the arguments lets the system recreate a page with the same content. showCaptions updates the
 * stored flag and, once the view exists, the panel itself.
 */
package com.mivorio.dev230101.app321412;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, its title and its caption. A long press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_FILE = "file";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";
    private static final String ARG_OPTIONS = "options";
    private View captionPanel;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String file, String title, String caption,
            boolean captionsShown, PhotoOptions options) {
        Bundle args = new Bundle();
        args.putString(ARG_FILE, file);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        args.putSerializable(ARG_OPTIONS, options);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        PhotoOptions options = (PhotoOptions) args.getSerializable(ARG_OPTIONS);
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        // The file is a path inside the APK's assets, turned into an android_asset URI for Glide,
        // which ties the load to this fragment's lifecycle.
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_FILE)).into(photo);
        // Registered on the activity, so the activity's context menu callbacks handle the long
        // press on the photo.
        getActivity().registerForContextMenu(photo);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString(ARG_TITLE));
        titleView.setTextColor(options.captionTextColor);
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setTextColor(options.captionTextColor);
        captionPanel = view.findViewById(R.id.captionPanel);
        captionPanel.setBackgroundColor(options.captionBackgroundColor);
        // Focus is false at creation, so building a page never moves focus to its caption.
        showCaptions(args.getBoolean(ARG_CAPTIONS_SHOWN), false);
        return view;
    }

    /**
     * Kept in the arguments too, so a page the pager restores shows the choice made last.
     */
    public void showCaptions(boolean visible, boolean focus) {
        // Written even before the view exists, so a call made before onCreateView still takes
        // effect when the page is built.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        // Null until onCreateView; until then only the stored flag changes.
        if (captionPanel != null) {
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The caption takes focus only when it is being shown and the caller asks for focus.
            if (visible && focus) {
                captionView.requestFocus();
            }
        }
    }
}
