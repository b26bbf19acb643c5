/*
 * Feeds a list view with the items of one Section, picking documents ("FirstReads" or "SEARCH"),
 * management or stock events, or tweets by the section-type string. getView inflates a new row for
 * each position and fills it through a loader for that kind of item. The loader attaches a swipe
 * detector, a bookmark button listener and a tap listener that opens a detail activity with the
 * whole list and the tapped index. Positions travel from row building to the click listeners as
 * Integer view tags. Bookmark state lives on the items in the shared Section: it is seeded from
 * per-item cache entries while rows render and flipped by the bookmark listener.
 * toggleCurrentListData stores a new state on an item and then writes the whole section to
 * internal storage on a background thread.
 */
package com.velrivia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.activity.FirstTweetDetailActivity;
import com.velrivia.activity.SectionFullListActivity;
import com.velrivia.activity.StockPriceIndexActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.Document;
import com.velrivia.entity.MBEvent;
import com.velrivia.entity.Section;
import com.velrivia.entity.Tweet;
import com.velrivia.frandroid.BookMarkArticle;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.SwipeDetector;

import java.util.ArrayList;

/**
 * Adapter whose row count, row layout and listeners all depend on _sectionType; a type string that
 * matches none of the known kinds yields zero rows.
 */
public class SectionListAdapter extends BaseAdapter {
    /**
     * Used for inflation, resources, intents and alert dialogs. getView also casts it to
     * SectionFullListActivity, so rows can only be built while this adapter is hosted by that
     * activity.
     */
    Context _context;
    /**
     * Holds separate document, event and tweet lists. Only the list that matches _sectionType is
     * read or written, and an index in that list equals the adapter position.
     */
    Section _section;
    Request<?> mVolleyRequest;
    /**
     * Selects the item kind in every method and in the click listeners. getView overwrites it with
     * the activity's current value each time it builds a row.
     */
    String _sectionType;
    /**
     * Forms part of the file name used by saveDataIntoCache and is forwarded to each detail
     * activity as "monitorID".
     */
    String _cacheID;
    private LayoutInflater inflater;

    /**
     * Toggles the bookmark of the item whose position is stored as the clicked button's tag. The
     * icon, the indicator and the item's flag change at once, and the request is handed to a
     * BookMarkArticle built with this adapter and the SECTION_LIST adapter type.
     */
    View.OnClickListener bookMarkClickListener = new View.OnClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            // When offline, nothing on the item or the row changes and only an alert is shown.
            if (Common.isConnectedToInternet(_context)) {

                BookMarkArticle bookMarkArticle = new BookMarkArticle(
                        _context, SectionListAdapter.this,
                        Constants.AdapterType.SECTION_LIST);
                // The bookmark button and the row's bookmark indicator are looked up under the
                // clicked view's parent, so both must lie inside that parent in the row layouts.
                View tempView = (View) v.getParent();
                ImageButton bookMarkButton = (ImageButton) tempView
                        .findViewById(R.id.bookmarkSwipeButton);
                ImageView imgVw_bookmark = (ImageView) tempView
                        .findViewById(R.id.imgVw_bookmark);

                // Example: tag 3 on a bookmarked document clears its flag and swipe state, shows
                // the unbookmark icon and hides the indicator. It then passes the document ID, 3
                // and the stored bookmark ID to unBookMarkButtonTapped and sends a "document"
                // unbookmark tracking event.
                if (_sectionType.equals("FirstReads") || _sectionType.equalsIgnoreCase("SEARCH")) {
                    Document doc = _section.getDocumentList().get(
                            (Integer) v.getTag());
                    Logger.d(doc.getTitle() + " BookMark Status:  "
                            + doc.getISBookmarked());
                    // A null flag skips both branches, so the icons and the item stay as they are.
                    // The item is still written back and the swipe action still reset below.
                    if (doc.getISBookmarked() != null) {
                        if (doc.getISBookmarked()) {
                            bookMarkButton.setImageResource(R.drawable.unbookmark);
                            doc.setISBookmarked(false);
                            // Clearing isSwiped means the row starts unswiped when the list
                            // rebuilds it, because row building reads this flag.
                            doc.setIsSwiped(false);
                            imgVw_bookmark.setVisibility(View.INVISIBLE);
                            // Removing a bookmark needs the bookmark ID stored on the item, while
                            // adding one sends only the item ID and the position.
                            bookMarkArticle.unBookMarkButtonTapped(
                                    doc.getDocumentId(), (Integer) v.getTag(),
                                    doc.getBookMarkID());
                            FRUserTracking.sendUnbookmarkedUel("document",
                                    doc.getDocumentId());
                        } else {
                            doc.setISBookmarked(true);
                            doc.setIsSwiped(false);
                            bookMarkButton.setImageResource(R.drawable.bookmark);
                            imgVw_bookmark.setVisibility(View.VISIBLE);
                            bookMarkArticle.bookMarkButtonTapped(
                                    doc.getDocumentId(), (Integer) v.getTag());
                            FRUserTracking.sendBookmarkedUel("document",
                                    doc.getDocumentId());
                        }
                    }
                    // Puts the same object back at its index; getCount, getView and the cache
                    // writes all read this list.
                    _section.getDocumentList().set((Integer) v.getTag(), doc);

                } else if (_sectionType
                        .equalsIgnoreCase("Management Changes")
                        || _sectionType
                                .equalsIgnoreCase("Major Stock and Financial Events")) {

                    // Serves both event section types; the tracking calls use "managementchanges"
                    // as the category for either of them.
                    MBEvent _mbEvent = _section.getMBEventList().get(
                            (Integer) v.getTag());
                    Logger.d(_mbEvent.getTitle() + " BookMark Status:  "
                            + _mbEvent.getISBookmarked());

                    if (_mbEvent.getISBookmarked() != null) {

                        if (_mbEvent.getISBookmarked()) {
                            _mbEvent.setISBookmarked(false);
                            _mbEvent.setIsSwiped(false);
                            bookMarkButton
                                    .setImageResource(R.drawable.unbookmark);
                            imgVw_bookmark.setVisibility(View.INVISIBLE);
                            bookMarkArticle.unBookMarkButtonTapped(
                                    _mbEvent.getEventId(), (Integer) v.getTag(),
                                    _mbEvent.getBookMarkID());

                            FRUserTracking.sendUnbookmarkedUel(
                                    "managementchanges", _mbEvent.getEventId());
                        } else {
                            _mbEvent.setISBookmarked(true);
                            _mbEvent.setIsSwiped(false);
                            bookMarkButton.setImageResource(R.drawable.bookmark);
                            imgVw_bookmark.setVisibility(View.VISIBLE);
                            bookMarkArticle.bookMarkButtonTapped(
                                    _mbEvent.getEventId(), (Integer) v.getTag());

                            FRUserTracking.sendBookmarkedUel("managementchanges",
                                    _mbEvent.getEventId());
                        }
                    }
                    _section.getMBEventList().set((Integer) v.getTag(),
                            _mbEvent);
                } else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
                    Tweet _tweet = _section.getTweetList().get(
                            (Integer) v.getTag());
                    Logger.d(_tweet.getUserName() + " BookMark Status:  "
                            + _tweet.getIsBookmarked());
                    if (_tweet.getIsBookmarked() != null) {
                        if (_tweet.getIsBookmarked()) {
                            _tweet.setIsBookmarked(false);
                            _tweet.setIsSwiped(false);
                            bookMarkButton
                                    .setImageResource(R.drawable.unbookmark);
                            imgVw_bookmark.setVisibility(View.INVISIBLE);
                            bookMarkArticle.unBookMarkButtonTapped(
                                    _tweet.getTweetID(), (Integer) v.getTag(),
                                    _tweet.getBookMarkID());
                            FRUserTracking.sendUnbookmarkedUel("tweet",
                                    _tweet.getTweetID());
                        } else {
                            _tweet.setIsBookmarked(true);
                            _tweet.setIsSwiped(false);
                            bookMarkButton.setImageResource(R.drawable.bookmark);
                            imgVw_bookmark.setVisibility(View.VISIBLE);
                            bookMarkArticle.bookMarkButtonTapped(
                                    _tweet.getTweetID(), (Integer) v.getTag());
                            FRUserTracking.sendBookmarkedUel("tweet",
                                    _tweet.getTweetID());
                        }
                    }
                    _section.getTweetList().set((Integer) v.getTag(), _tweet);
                }

                // Runs after any branch, including a type that matched none, as long as the device
                // is online.
                SwipeDetector.resetAction(v);

            } else
                Common.showAlertDialog(
                        "The Internet connection appears to be offline.", null,
                        _context);
        }
    };

    /**
     * Opens the document detail screen with the whole document list and the tapped row's index
     * taken from its tag. It also passes monitorIndex 0, an empty docID and this adapter's class
     * name. The cast requires getDocumentList to return an ArrayList at run time.
     */
    View.OnClickListener docClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(_context,
                    FirstReadDetailActivity.class);
            intent.putExtra("monitor",
                    (ArrayList<Document>) _section.getDocumentList());
            intent.putExtra("viewPagerCurrentItemIndex",
                    (Integer) v.getTag());
            intent.putExtra("monitorIndex", 0);
            intent.putExtra("docID", "");
            intent.putExtra("monitorID", _cacheID);
            intent.putExtra("className",
                    "com.velrivia.adapter.SectionListAdapter");
            _context.startActivity(intent);
        }
    };

    /**
     * Opens the tweet detail screen. It passes the ID of the tapped tweet, looked up by the row's
     * tag, as well as the index and the whole tweet list.
     */
    View.OnClickListener tweetDocClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(_context, FirstTweetDetailActivity.class);
            intent.putExtra(
                    "tweetID",
                    _section.getTweetList().get((Integer) v.getTag())
                            .getTweetID());
            intent.putExtra("viewPagerCurrentItemIndex", (Integer) v.getTag());
            intent.putExtra("monitorID", _cacheID);
            intent.putExtra("className",
                    "com.velrivia.adapter.SectionListAdapter");
            intent.putExtra("monitor",
                    (ArrayList<Tweet>) (_section.getTweetList()));
            _context.startActivity(intent);

        }
    };

    /**
     * Shared by both event section types. The current section type, the SECTION_LIST adapter type
     * and the SECTION_LIST parent marker travel with the event list and the tapped index.
     */
    View.OnClickListener StockAndFinancialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(_context, StockPriceIndexActivity.class);
            intent.putExtra("monitor",
                    (ArrayList<MBEvent>) (_section.getMBEventList()));
            intent.putExtra("viewPagerCurrentItemIndex", (Integer) v.getTag());
            intent.putExtra("className",
                    "com.velrivia.adapter.SectionListAdapter");
            intent.putExtra("adapterType", Constants.AdapterType.SECTION_LIST);
            intent.putExtra("monitorID", _cacheID);
            intent.putExtra("section_type", _sectionType);
            intent.putExtra("activityParent", Constants.StockParent.SECTION_LIST);

            _context.startActivity(intent);
        }
    };

    /**
     * Only stores its arguments and fetches the inflater once; no rows are built until the list
     * calls getView.
     */
    public SectionListAdapter(Context mcontext, Section section,
            String sectionType, String cacheID) {
        _context = mcontext;
        _section = section;
        _sectionType = sectionType;
        _cacheID = cacheID;
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts only the list that matches the type. For example, "FirstTweets" with 5 tweets gives
     * 5, and an unrecognised type gives 0, so no rows are requested.
     */
    @Override
    public int getCount() {
        int count = 0;

        if (_sectionType.equalsIgnoreCase("FirstReads")
                || _sectionType.equalsIgnoreCase("SEARCH"))
            count = _section.getDocumentList().size();
        else if (_sectionType.equalsIgnoreCase("Management Changes")
                || _sectionType
                        .equalsIgnoreCase("Major Stock and Financial Events"))
            count = _section.getMBEventList().size();
        else if (_sectionType.equalsIgnoreCase("FirstTweets"))
            count = _section.getTweetList().size();

        return count;
    }

    /**
     * Returns the position itself rather than an item; getItemId does the same, so item IDs are
     * simply list indices.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the row for one position by delegating to the loader for the current item kind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // The type is re-read from the hosting activity for every row, so a change made there
        // applies to rows built afterwards. The cast throws if the context is not a
        // SectionFullListActivity.
        _sectionType = ((SectionFullListActivity) _context).getSectionType();

        // Rows are always inflated fresh; convertView is not reused.
        if (_sectionType.equalsIgnoreCase("FirstReads")
                || _sectionType.equalsIgnoreCase("SEARCH")) {

            // Document rows come from "FirstReads" and "SEARCH" alike and use the document layout
            // and FirstReadsHolder.
            row = loadFirstReadAdapter(parent, position);

        } else if (_sectionType.equalsIgnoreCase("Management Changes")
                || (_sectionType
                        .equalsIgnoreCase("Major Stock and Financial Events"))
                || _sectionType.equalsIgnoreCase("FirstTweets")) {

            // Tweets and both event types share the tweet row layout and ManagementHolder;
            // loadManagemntAdapter tells them apart again.
            row = loadManagemntAdapter(parent, position);
        }

        // For a type matching neither branch, the recycled convertView is handed back unchanged,
        // and it may be null.
        return row;
    }

    /**
     * Inflates a tweet-style row for a tweet or an event at the given position, fills it, and
     * wires the swipe, bookmark and tap listeners. The position is final so the swipe callbacks
     * can capture it.
     */
    private View loadManagemntAdapter(ViewGroup parent, final int position) {

        View row = inflater.inflate(R.layout.row_frdetails_tweet, parent, false);
        final ManagementHolder holder = new ManagementHolder();

        holder.txtVw_tweetTitle = (TextView) row
                .findViewById(R.id.txtVw_TweetTitle);
        holder.txtVw_tweetDetail = (TextView) row
                .findViewById(R.id.txtVw_TweetText);
        holder.imgVw_tweetImg = (ImageView) row
                .findViewById(R.id.imgVw_frDetail_userImg);
        holder.lnrLyt_viewPagerDoc = (LinearLayout) row
                .findViewById(R.id.lnrLyt_frDetail_tweetRow);
        // Both the row container and the bookmark button carry the position as an Integer tag,
        // which the tap and bookmark listeners read back.
        holder.lnrLyt_viewPagerDoc.setTag(position);
        holder.frmLyt_imageLoader = (FrameLayout) row
                .findViewById(R.id.frmLyt_frDetail_imageLoader);
        holder.imgVw_bookmark = (ImageView) row
                .findViewById(R.id.imgVw_bookmark);
        holder.progressBar = (ProgressBar) row
                .findViewById(R.id.bar_frDetail_imageLoader);
        holder.imgBtn_bookmark = (ImageButton) row
                .findViewById(R.id.bookmarkSwipeButton);
        holder.imgBtn_bookmark.setTag(position);
        // The bookmark button is forced visible on every row, whatever the layout's default is.
        holder.imgBtn_bookmark.setVisibility(View.VISIBLE);
        holder.imgBtn_bookmark.setOnClickListener(bookMarkClickListener);

        if (_sectionType.equalsIgnoreCase("FirstTweets")) {

            Tweet tweet = _section.getTweetList().get(position);

            setTweetDetailsData(tweet, holder, position);
            holder.lnrLyt_viewPagerDoc.setOnClickListener(tweetDocClickListner);
            // Swipe state is kept on the item rather than the view, so a freshly inflated row is
            // handed the last recorded state.
            boolean isSwiped = _section.getTweetList().get(position)
                    .getIsSwiped();
            SwipeDetector swipeDetector = new SwipeDetector(
                    holder.lnrLyt_viewPagerDoc, isSwiped);
            holder.lnrLyt_viewPagerDoc.setOnTouchListener(swipeDetector);

            // An RL action marks the tweet as swiped and any other action clears it. The index
            // used is the one captured when the row was built.
            swipeDetector
                    .setSwipeDetectListener(new SwipeDetector.SwipeDetectListener() {

                        @Override
                        public void swipeDetected(View view, SwipeDetector.Action action) {
                            if (action == SwipeDetector.Action.RL)
                                _section.getTweetList().get(position)
                                        .setIsSwiped(true);
                            else
                                _section.getTweetList().get(position)
                                        .setIsSwiped(false);
                        }
                    });

        } else {

            // Reached by both event section types, since only "FirstTweets" takes the branch
            // above.
            MBEvent _mbEvent = _section.getMBEventList().get(position);
            setManagementDetailsData(_mbEvent, holder, position);
            boolean isSwiped = _section.getMBEventList().get(position)
                    .getIsSwiped();
            SwipeDetector swipeDetector = new SwipeDetector(
                    holder.lnrLyt_viewPagerDoc, isSwiped);
            holder.lnrLyt_viewPagerDoc.setOnTouchListener(swipeDetector);

            swipeDetector
                    .setSwipeDetectListener(new SwipeDetector.SwipeDetectListener() {

                        @Override
                        public void swipeDetected(View view, SwipeDetector.Action action) {
                            Logger.d("Swipped");
                            if (action == SwipeDetector.Action.RL)
                                _section.getMBEventList().get(position)
                                        .setIsSwiped(true);
                            else
                                _section.getMBEventList().get(position)
                                        .setIsSwiped(false);
                        }
                    });

            // Event rows open the stock price screen instead of a tweet or document detail screen.
            holder.lnrLyt_viewPagerDoc
                    .setOnClickListener(StockAndFinancialClickListener);
        }

        return row;

    }

    /**
     * Fills a tweet row: user name as the header, the tweet text parsed as HTML, and the user
     * image loaded by URL. A null tweet leaves the freshly inflated views untouched.
     */
    private void setTweetDetailsData(Tweet _tweet,
            final ManagementHolder holder, int position) {
        if (_tweet != null) {

            // Runs first: it sets both bookmark icons and may replace the tweet's bookmark flag
            // and ID with cached values.
            getBookMarkImageFromCache(holder.imgBtn_bookmark,
                    holder.imgVw_bookmark, position);
            holder.txtVw_tweetTitle.setTextSize(16);

            // The tweet text is parsed as HTML only when present; a null value leaves the layout's
            // default text.
            if (_tweet.getTweetValue() != null)
                holder.txtVw_tweetDetail.setText(Html.fromHtml(_tweet
                        .getTweetValue()));

            holder.txtVw_tweetTitle.setText(_tweet.getUserName());

            // With no image URL, the image frame and spinner are hidden. Otherwise both are shown
            // until the loader reports back.
            if (_tweet.getUserImageURL() == null) {
                holder.frmLyt_imageLoader.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.frmLyt_imageLoader.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);

                ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
                // Volley's ImageLoader calls onResponse at once, with a null bitmap when the image
                // is not cached yet. The null check keeps the spinner up for that call, and the
                // later call with the bitmap replaces it.
                imageLoader.get(_tweet.getUserImageURL(),
                        new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a load failure, the spinner is hidden and the default image
                                // is shown in place of the user image.
                                holder.progressBar.setVisibility(View.GONE);
                                holder.imgVw_tweetImg
                                        .setImageResource(R.drawable.fr_defaultimage);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response,
                                    boolean isImmediate) {
                                if (response.getBitmap() != null) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    Bitmap bitMap = response.getBitmap();
                                    holder.imgVw_tweetImg.setImageBitmap(bitMap);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Fills an event row. The header and detail views are reused as entity name and event title,
     * and no image is shown.
     */
    private void setManagementDetailsData(MBEvent _mbEvent,
            ManagementHolder holder, int position) {
        if (_mbEvent != null) {
            getBookMarkImageFromCache(holder.imgBtn_bookmark,
                    holder.imgVw_bookmark, position);
            // The detail text is set to 14 and the header to 16, single-line and cut with an
            // ellipsis at the end, so long entity names stay on one line.
            holder.txtVw_tweetDetail.setTextSize(14);
            holder.txtVw_tweetTitle.setSingleLine(true);
            holder.txtVw_tweetTitle.setTextSize(16);

            holder.frmLyt_imageLoader.setVisibility(View.GONE);
            // The event title is parsed as HTML into the detail view, and the uppercased entity
            // name becomes the header.
            Spanned spannedTitle = Html.fromHtml(_mbEvent.getTitle());
            holder.txtVw_tweetDetail.setText(spannedTitle);

            holder.txtVw_tweetTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.txtVw_tweetTitle.setText(_mbEvent.getEntityName()
                    .toUpperCase());

        }
    }

    /**
     * Inflates a document row, styles it, fills it from the document at the position, and wires
     * the swipe, bookmark and tap listeners the same way as the tweet and event rows.
     */
    private View loadFirstReadAdapter(ViewGroup parent, final int position) {

        View row = inflater.inflate(R.layout.fragment_viewpager_document, parent,
                false);
        final FirstReadsHolder holder = new FirstReadsHolder();

        holder.lnrLyt_viewPagerDoc = (LinearLayout) row
                .findViewById(R.id.lnrLyt_viewPagerDoc);
        // The position tag on the container is what docClickListner uses as the pager index.
        holder.lnrLyt_viewPagerDoc.setTag(position);
        holder.txtVw_documentSource = (TextView) row
                .findViewById(R.id.txtVw_documentSource);
        holder.txtVw_documentText = (TextView) row
                .findViewById(R.id.txtVw_documentText);
        holder.imgVw_faviIcon = (ImageView) row
                .findViewById(R.id.imgVw_faviIcon);
        holder.imgVw_documentImg = (ImageView) row
                .findViewById(R.id.imgVw_documentImg);
        holder.lnrLyt_docSource = (RelativeLayout) row
                .findViewById(R.id.lnrLyt_docSource);
        holder.frmLyt_imageLoader = (FrameLayout) row
                .findViewById(R.id.frmLyt_imageLoader);
        holder.imgVw_bookmark = (ImageView) row
                .findViewById(R.id.imgVw_bookmark);
        holder.progressBar = (ProgressBar) row
                .findViewById(R.id.bar_imageLoader);

        // Colours are set in code for every row: a white background, black title text and
        // greyish-black source text.
        holder.lnrLyt_viewPagerDoc.setBackgroundColor(_context
                .getResources().getColor(R.color.white));
        holder.txtVw_documentText.setTextColor(_context.getResources()
                .getColor(R.color.black));
        holder.txtVw_documentSource.setTextColor(_context.getResources()
                .getColor(R.color.greyish_black));

        holder.bookmarkImageButton = (ImageButton) row
                .findViewById(R.id.bookmarkSwipeButton);
        // The button's tag carries the position into bookMarkClickListener, which uses it to index
        // the document list.
        holder.bookmarkImageButton.setTag(position);
        holder.bookmarkImageButton.setVisibility(View.VISIBLE);
        holder.bookmarkImageButton.setOnClickListener(bookMarkClickListener);

        Document document = _section.getDocumentList().get(position);

        setValuesForFirstReads(document, holder, position);

        // The initial swipe state comes from the document so that a rebuilt row keeps it.
        boolean isSwiped = _section.getDocumentList().get(position)
                .getIsSwiped();
        SwipeDetector swipeDetector = new SwipeDetector(
                holder.lnrLyt_viewPagerDoc, isSwiped);
        holder.lnrLyt_viewPagerDoc.setOnTouchListener(swipeDetector);

        // An RL swipe marks the document as swiped and any other action clears it, through the
        // captured final position.
        swipeDetector.setSwipeDetectListener(new SwipeDetector.SwipeDetectListener() {

            @Override
            public void swipeDetected(View view, SwipeDetector.Action action) {
                if (action == SwipeDetector.Action.RL)
                    _section.getDocumentList().get(position)
                            .setIsSwiped(true);
                else
                    _section.getDocumentList().get(position)
                            .setIsSwiped(false);
            }
        });

        holder.lnrLyt_viewPagerDoc.setOnClickListener(docClickListner);

        holder.seperatorView = row.findViewById(R.id.seperatorView);
        // The separator is always hidden in this list.
        holder.seperatorView.setVisibility(View.GONE);
        return row;
    }

    /**
     * Fills a document row with source, title, main image and favicon. A null document leaves
     * every view as inflated.
     */
    private void setValuesForFirstReads(Document _doc,
            final FirstReadsHolder holder, int position) {

        if (_doc != null) {

            // Sets the bookmark icons first and may overwrite the document's bookmark flag and ID
            // with cached values.
            getBookMarkImageFromCache(holder.bookmarkImageButton,
                    holder.imgVw_bookmark, position);
            // The source text is set only when present, so a null source keeps the layout's
            // default text.
            if (_doc.getDocSource() != null)
                holder.txtVw_documentSource.setText(_doc.getDocSource());

            holder.txtVw_documentText.setText(_doc.getTitle());

            // With no image URL, the frame and spinner are hidden; otherwise the spinner shows
            // until a bitmap or an error arrives.
            if (_doc.getImageURL() == null) {
                holder.frmLyt_imageLoader.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.frmLyt_imageLoader.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
                imageLoader.get(_doc.getImageURL(),
                        new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.imgVw_documentImg
                                        .setImageResource(R.drawable.fr_defaultimage);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response,
                                    boolean isImmediate) {
                                if (response.getBitmap() != null) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    // The bitmap is kept on this row's holder as well as shown.
                                    // The holder is final, so each callback updates only the row
                                    // it was created for.
                                    holder.docImage = response.getBitmap();
                                    holder.imgVw_documentImg
                                            .setImageBitmap(holder.docImage);
                                }
                            }
                        });
            }

            // A missing favicon URL hides the icon. A failed load hides it as well, and no spinner
            // is used for it.
            if (_doc.getFaviIcon() == null)
                holder.imgVw_faviIcon.setVisibility(View.GONE);

            else {

                holder.imgVw_faviIcon.setVisibility(View.VISIBLE);
                ImageLoader faviIconLoader = VelriViaApp.get().getImageLoader();
                faviIconLoader.get(_doc.getFaviIcon(),
                        new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                holder.imgVw_faviIcon.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response,
                                    boolean isImmediate) {
                                // Null bitmaps, such as Volley's immediate call for an image not
                                // yet cached, are skipped so the view waits for the real result.
                                if (response.getBitmap() != null) {
                                    holder.favIconImage = response.getBitmap();
                                    holder.imgVw_faviIcon
                                            .setImageBitmap(holder.favIconImage);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Loads any URL into the given view and hides the given bar once a non-null bitmap arrives.
     * The error callback is empty, so on failure both views stay as they were.
     */
    void setImageForUrl(String imageUrl, final ImageView imageView,
            final ProgressBar progressBar) {
        ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    progressBar.setVisibility(View.GONE);
                    Bitmap docImage = response.getBitmap();
                    imageView.setImageBitmap(docImage);
                }
            }
        });
    }

    /**
     * Stores a bookmark ID and flag on the item at the given position, in the list chosen by the
     * current type, then persists the whole section. An unrecognised type changes nothing but
     * still saves.
     */
    public void toggleCurrentListData(int position, String bookMarkID,
            boolean isBookMarked) {

        // The position must be valid for the chosen list, since get throws for an out-of-range
        // index.
        if (_sectionType.equalsIgnoreCase("FirstReads")
                || _sectionType.equalsIgnoreCase("SEARCH")) {
            Document doc = _section.getDocumentList().get(position);
            doc.setBookMarkID(bookMarkID);
            doc.setISBookmarked(isBookMarked);
            Logger.d(" SectionList Adapter :   ID: " + doc.getDocumentId()
                    + "  isBookMarked:  " + isBookMarked + "  bookMarkID: "
                    + bookMarkID);
            _section.getDocumentList().set(position, doc);

        } else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
            // The tweet list uses setIsBookmarked rather than setISBookmarked; the steps are
            // otherwise the same as for documents.
            Tweet doc = _section.getTweetList().get(position);
            doc.setBookMarkID(bookMarkID);
            doc.setIsBookmarked(isBookMarked);
            Logger.d(" SectionList Adapter :   ID: " + doc.getTweetID()
                    + "  isBookMarked:  " + isBookMarked + "  bookMarkID: "
                    + bookMarkID);
            _section.getTweetList().set(position, doc);

        } else if (_sectionType
                .equalsIgnoreCase("Major Stock and Financial Events")
                || _sectionType.equalsIgnoreCase("Management Changes")) {
            MBEvent doc = _section.getMBEventList().get(position);
            doc.setBookMarkID(bookMarkID);
            doc.setISBookmarked(isBookMarked);
            Logger.d(" SectionList Adapter :   ID: " + doc.getEventId()
                    + "  isBookMarked:  " + isBookMarked + "  bookMarkID: "
                    + bookMarkID);
            _section.getMBEventList().set(position, doc);
        }
        // Saving after each change keeps the stored section in step with the bookmark state shown.
        saveDataIntoCache();
    }

    /**
     * Writes the whole section on a new thread, so the call returns at once, before the write
     * completes. Each call starts its own thread.
     */
    public void saveDataIntoCache() {
        final Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // File name example: type "FirstTweets" with cacheID "42" gives
                    // "sectionFullListData_FirstTweets_42". Each type and cache ID therefore has
                    // its own file.
                    CacheData.writeToInternalStorage(_section,
                            "sectionFullListData_" + _sectionType + "_"
                                    + _cacheID);

                } catch (Exception ex) {
                    // Any exception is only printed; the caller is never told that a write failed.
                    ex.printStackTrace();
                }

            }
        };
        t.start();

    }

    // Bookmark state stored in the cache takes precedence over the item's own state.
    void getBookMarkImageFromCache(ImageButton imgBtn_bookMarkArticle,
            final ImageView bookmarkIndicator, int position) {

        // Each branch reads the cache entry named "bookMarkCache" followed by the item's ID. This
        // read runs synchronously while the row is being built.
        if (_sectionType.equalsIgnoreCase("FirstReads")
                || _sectionType.equalsIgnoreCase("SEARCH")) {
            Document doc = _section.getDocumentList().get(position);
            BookMarkCache cache = (BookMarkCache) CacheData
                    .readFromInternalStorage("bookMarkCache"
                            + doc.getDocumentId());
            if (cache != null) {
                Logger.d("ID: " + doc.getDocumentId()
                        + "  Image loaded from Cache");
                // An item counts as bookmarked only if the flag is true and the bookmark ID is
                // non-null and not "0". A cached true flag with ID "0" therefore shows the
                // unbookmark icon.
                if (cache.getISBookMarked() != null
                        && cache.getISBookMarked() && cache.getBookMarkID() != null && !cache.getBookMarkID().equals("0")) {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.bookmark);
                    bookmarkIndicator.setVisibility(View.VISIBLE);
                } else {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.unbookmark);
                    bookmarkIndicator.setVisibility(View.INVISIBLE);
                }

                // The cache's flag and ID are copied onto the item as they are, whichever icon was
                // drawn. For example, a cached true flag with ID "0" leaves the item flagged true.
                doc.setBookMarkID(cache.getBookMarkID());
                doc.setISBookmarked(cache.getISBookMarked());

                _section.getDocumentList().set(position, doc);

            } else {

                Logger.d("ID: " + doc.getDocumentId()
                        + "  Image not loaded from Cache");
                // Without a cache entry, the same test runs on the item's own fields, and the
                // item's flag is set to match what was drawn. A true flag with ID "0" becomes
                // false.
                if (doc.getISBookmarked() != null && doc.getISBookmarked() && doc.getBookMarkID() != null && !doc.getBookMarkID().equals("0")) {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.bookmark);
                    bookmarkIndicator.setVisibility(View.VISIBLE);
                    doc.setISBookmarked(true);
                } else {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.unbookmark);
                    bookmarkIndicator.setVisibility(View.INVISIBLE);
                    doc.setISBookmarked(false);
                }
            }

        } else if (_sectionType.equalsIgnoreCase("Management Changes")
                || _sectionType
                        .equalsIgnoreCase("Major Stock and Financial Events")) {
            // The event branch applies the same cache-then-item rule, keyed by the event ID.
            MBEvent doc = _section.getMBEventList().get(position);
            BookMarkCache cache = (BookMarkCache) CacheData
                    .readFromInternalStorage("bookMarkCache"
                            + doc.getEventId());
            if (cache != null) {
                Logger.d("ID: " + doc.getEventId()
                        + "  Image loaded from Cache");
                if (cache.getISBookMarked() != null
                        && cache.getISBookMarked() && cache.getBookMarkID() != null && !cache.getBookMarkID().equals("0")) {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.bookmark);
                    bookmarkIndicator.setVisibility(View.VISIBLE);
                } else {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.unbookmark);
                    bookmarkIndicator.setVisibility(View.INVISIBLE);
                }

                doc.setBookMarkID(cache.getBookMarkID());
                doc.setISBookmarked(cache.getISBookMarked());

                _section.getMBEventList().set(position, doc);

            } else {

                Logger.d("ID: " + doc.getEventId()
                        + "  Image not loaded from Cache");
                if (doc.getISBookmarked() != null && doc.getISBookmarked() && doc.getBookMarkID() != null && !doc.getBookMarkID().equals("0")) {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.bookmark);
                    bookmarkIndicator.setVisibility(View.VISIBLE);
                    doc.setISBookmarked(true);
                } else {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.unbookmark);
                    bookmarkIndicator.setVisibility(View.INVISIBLE);
                    doc.setISBookmarked(false);
                }

            }
        } else if (_sectionType.equalsIgnoreCase("FirstTweets")) {
            // The tweet branch applies the same rule, keyed by the tweet ID, and uses the tweet's
            // own accessor names.
            Tweet doc = _section.getTweetList().get(position);
            BookMarkCache cache = (BookMarkCache) CacheData
                    .readFromInternalStorage("bookMarkCache"
                            + doc.getTweetID());
            Logger.d("bookMarkCache" + doc.getTweetID());

            if (cache != null) {
                Logger.d("ID: " + doc.getTweetID()
                        + "  Image loaded from Cache");
                if (cache.getISBookMarked() != null
                        && cache.getISBookMarked() && cache.getBookMarkID() != null && !cache.getBookMarkID().equals("0")) {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.bookmark);
                    bookmarkIndicator.setVisibility(View.VISIBLE);
                } else {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.unbookmark);
                    bookmarkIndicator.setVisibility(View.INVISIBLE);
                }

                doc.setBookMarkID(cache.getBookMarkID());
                // The cached flag is written back regardless of the icon test, as in the other two
                // branches.
                doc.setIsBookmarked(cache.getISBookMarked());

                _section.getTweetList().set(position, doc);

            } else {

                Logger.d("ID: " + doc.getTweetID()
                        + "  Image not loaded from Cache");
                // The flag is set to match the drawn icon, so a tweet with a null flag ends up
                // false.
                if (doc.getIsBookmarked() != null && doc.getIsBookmarked() && doc.getBookMarkID() != null && !doc.getBookMarkID().equals("0")) {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.bookmark);
                    bookmarkIndicator.setVisibility(View.VISIBLE);
                    doc.setIsBookmarked(true);
                } else {
                    imgBtn_bookMarkArticle
                            .setImageResource(R.drawable.unbookmark);
                    bookmarkIndicator.setVisibility(View.INVISIBLE);
                    doc.setIsBookmarked(false);
                }
            }

        }

    }

    /**
     * Holds the views of one document row. A new holder is created for every row, and the image
     * callbacks capture it to update that row and keep its loaded bitmaps.
     */
    static class FirstReadsHolder {
        LinearLayout lnrLyt_viewPagerDoc;
        TextView txtVw_documentSource;
        TextView txtVw_documentText;
        TextView txtVw_documentTitle;
        ImageView imgVw_faviIcon;
        ImageView imgVw_documentImg;
        ImageView imgVw_bookmark;
        RelativeLayout lnrLyt_docSource;
        FrameLayout frmLyt_imageLoader;
        ProgressBar progressBar;
        /**
         * Set by the main-image callback once a non-null bitmap arrives, and shown in
         * imgVw_documentImg.
         */
        Bitmap docImage;
        /**
         * Set by the favicon callback once a non-null bitmap arrives, and shown in imgVw_faviIcon.
         */
        Bitmap favIconImage;
        ImageButton bookmarkImageButton;
        View seperatorView;

    }

    /**
     * Holds the views of a tweet-layout row. It serves both tweet rows and event rows, and for
     * events the title and detail views carry the entity name and the event title.
     */
    static class ManagementHolder {
        public FrameLayout frmLyt_imageLoader;
        public ProgressBar progressBar;
        public LinearLayout lnrLyt_viewPagerDoc;
        ImageView imgVw_bookmark;
        ImageButton imgBtn_bookmark;
        TextView txtVw_tweetTitle;
        TextView txtVw_tweetDetail;
        ImageView imgVw_tweetImg;
    }

}
