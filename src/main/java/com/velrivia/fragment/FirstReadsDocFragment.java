/*
 * Shows one document as a view pager page: its source, its title, an optional main image and an
 * optional favicon, with both images fetched through the app's shared Volley ImageLoader.
 * newInstance writes the document, monitor and indexes straight into fields, and onCreateView and
 * the click listener read them later. onCreateView reuses the view it inflated before, binds the
 * child views and starts the image requests. Tapping the page opens FirstReadDetailActivity with
 * extras built from the same fields.
 */
package com.velrivia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.entity.Document;
import com.velrivia.entity.Monitor;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.R;

public class FirstReadsDocFragment extends Fragment {

	/**
	 * Values are kept in plain fields, not in an arguments Bundle. currentIndex controls the
	 * separator in onCreateView, and both indexes are forwarded unchanged to the detail screen.
	 */
	public static FirstReadsDocFragment newInstance(Document doc, Monitor monitor, Integer currentIndex, Integer monitorIndex) {
		FirstReadsDocFragment obj = new FirstReadsDocFragment();
		obj._doc = doc;
		obj._monitor = monitor;
		obj._currentPageIndex = currentIndex;
		obj._monitorIndex = monitorIndex;

		return obj;
	}

	/**
	 * Paramaters for individual doc
	 */
	Document _doc;
	/**
	 * Parameters for monitor object to find the position of doc __monitor
	 */
	Monitor _monitor;
	/**
	 * Page index of the passed document in the view pager
	 */
	Integer _currentPageIndex;
	/**
	 * Monitor list index in the list
	 */
	Integer _monitorIndex;

	/**
	 * Cached across onCreateView calls so a later call reuses the same inflated tree instead of
	 * inflating again.
	 */
	View fragmentView;
	FrameLayout documentFrameLayout;

	/**
	 * Hold the last non-null bitmaps delivered by the two image requests.
	 */
	Bitmap docImage;
	Bitmap favIconImage;
	TextView txtVw_documentSource;
	TextView txtVw_documentText;
	ImageView imgVw_faviIcon;
	ImageView imgVw_documentImg;
	RelativeLayout lnrLyt_docSource;

	FrameLayout frmLyt_imageLoader;
	ProgressBar progressBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A reused view may still be attached to its previous container, and adding a view that
		// already has a parent throws IllegalStateException, so it is detached first.
		if (fragmentView != null) {
			ViewParent parent = fragmentView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(fragmentView);
			}
		} else {
			fragmentView = inflater.inflate(R.layout.fragment_viewpager_document, container, false);
		}
		View seperatorView = fragmentView.findViewById(R.id.seperatorView);
		// Page index 4 hides the separator and any other index shows it; a null index leaves the
		// visibility the layout or an earlier call set.
		if (_currentPageIndex != null) {
			if (_currentPageIndex == 4) {
				seperatorView.setVisibility(View.GONE);
			} else {
				seperatorView.setVisibility(View.VISIBLE);
			}
		}

		txtVw_documentSource = (TextView) fragmentView.findViewById(R.id.txtVw_documentSource);
		txtVw_documentText = (TextView) fragmentView.findViewById(R.id.txtVw_documentText);
		imgVw_faviIcon = (ImageView) fragmentView.findViewById(R.id.imgVw_faviIcon);
		imgVw_documentImg = (ImageView) fragmentView.findViewById(R.id.imgVw_documentImg);
		lnrLyt_docSource = (RelativeLayout) fragmentView.findViewById(R.id.lnrLyt_docSource);

		frmLyt_imageLoader = (FrameLayout) fragmentView.findViewById(R.id.frmLyt_imageLoader);
		progressBar = (ProgressBar) fragmentView.findViewById(R.id.bar_imageLoader);
		documentFrameLayout = (FrameLayout) fragmentView.findViewById(R.id.documentFrameLayout);

		fragmentView.setBackgroundColor(getActivity().getResources().getColor(R.color.monitor_row_background));

		// adding listener on doc layout to move to detail screen
		fragmentView.setOnClickListener(docClickListner);

		// With a null document the views keep their current content, but the click listener is
		// still attached.
		if (_doc != null) {

			// Source text is set only when present, while the title is set unconditionally.
			if (_doc.getDocSource() != null) {
				txtVw_documentSource.setText(_doc.getDocSource());
			}
			txtVw_documentText.setText(_doc.getTitle());
			// Without an image URL both the image frame and its spinner are hidden, so no request
			// is made.
			if (_doc.getImageURL() == null) {
				frmLyt_imageLoader.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);

			} else {
				frmLyt_imageLoader.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
				// Volley can call onResponse first with isImmediate true and a null bitmap when
				// the image is not cached, then again with the bitmap. Only the non-null call
				// hides the spinner.
				imageLoader.get(_doc.getImageURL(), new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load hides the spinner and shows the default drawable in place
						// of the image.
						progressBar.setVisibility(View.GONE);
						imgVw_documentImg.setImageResource(R.drawable.fr_defaultimage);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							progressBar.setVisibility(View.GONE);
							docImage = response.getBitmap();
							imgVw_documentImg.setImageBitmap(docImage);
						}
					}
				});
			}
			// A failed favicon load is ignored, which leaves the view visible without a bitmap.
			if (_doc.getFaviIcon() == null) {

				imgVw_faviIcon.setVisibility(View.GONE);
			} else {
				imgVw_faviIcon.setVisibility(View.VISIBLE);

				ImageLoader faviIconLoader = VelriViaApp.get().getImageLoader();
				faviIconLoader.get(_doc.getFaviIcon(), new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {

							favIconImage = response.getBitmap();
							imgVw_faviIcon.setImageBitmap(favIconImage);
						}
					}
				});
			}

		}

		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * listner to move on detail screen on clicking on doc object
	 */
	View.OnClickListener docClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent docDetailView = new Intent(getActivity(), FirstReadDetailActivity.class);
			// Needs both _monitor and _doc to be non-null. Only the document list is wrapped in a
			// new Monitor, and the monitor id is passed as its own extra.
			docDetailView.putExtra("monitor", new Monitor(_monitor.getDocumentList()));
			docDetailView.putExtra("viewPagerCurrentItemIndex", _currentPageIndex);
			docDetailView.putExtra("monitorIndex", _monitorIndex);
			docDetailView.putExtra("docID", _doc.getDocumentId());
			docDetailView.putExtra("className", "com.velrivia.fragment.FirstReadsDocFragment");
			docDetailView.putExtra("monitorID", _monitor.getMonitorId());
			startActivity(docDetailView);
		}
	};
}
