/*
 * Shows a plain reading view of a web page. onCreate picks a dark or light theme from the stored
 * invert-colors setting, parses the page named by the "ReadingUrl" extra on an IO thread, and puts
 * the title and body on screen from the main thread. A spinner dialog covers the load and is
 * closed on error, on completion or on destroy. The options menu either toggles night mode by
 * restarting the activity with the same URL, or opens a seek-bar dialog that previews and stores a
 * text size level from 0 to 5.
 */
package com.lorbevel.browser.activity.Reader;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.reading.ArticleParser;
import com.lorbevel.browser.reading.ParsedArticle;
import com.lorbevel.browser.utils.ColorHelper;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

public class ReaderActivity extends ThemableBrowserActivity {

    static final String TAG = ReaderActivity.class.getSimpleName();

    @Bind(R.id.textViewTitle) TextView mTitle;
    @Bind(R.id.textViewBody) TextView mBody;

    private String readingUrl = null;

    private boolean nightMode;
    private int textSizeLevel;
    AppSettings settings;

    /**
     * Maps a stored size level to a text size in scaled pixels. Levels 0 to 5 go up by 4 from 10,
     * so level 3 gives 10 + 3 × 4 = 22. Any other level, such as 7 or -1, falls back to 18, the
     * same size as level 2.
     */
    private static float fontSizeForLevel(int level) {
        switch (level) {
            case 0:
                return 10f;
            case 1:
                return 14f;
            case 2:
                return 18f;
            case 3:
                return 22f;
            case 4:
                return 26f;
            case 5:
                return 30f;
            default:
                return 18f;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        BrowserApplication.getAppComponent().inject(this);

        // The entering transition is set here, and the matching exit transition is set in onPause
        // when the activity finishes.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out_scale);

        settings = AppSettings.getInstance(this);
        // nightMode is read only once, here. Toggling it later restarts the activity, because
        // setTheme only takes effect for views inflated after it is called.
        nightMode = settings.isInvertColors();

        if (nightMode) {
            setTheme(R.style.Theme_SettingsTheme_Dark);
            final int backgroundColor = ColorHelper.getDarkBackgroundColor(this);
            getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        } else {
            setTheme(R.style.Theme_SettingsTheme);
            final int backgroundColor = ColorHelper.getLightBackgroundColor(this);
            getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }

        setContentView(R.layout.reading_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);



        // The toolbar's own back layout stands in for the up arrow, which is disabled above, and
        // it acts like the system back key.
        LinearLayout readerBack = (LinearLayout)toolbar.findViewById(R.id.reader_back_button);
        readerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                onBackPressed();
            }
        });
        super.onCreate(savedInstanceState);
        // mTitle and mBody stay null until this bind, so they cannot be used any earlier in
        // onCreate.
        ButterKnife.bind(this);

        // textSizeLevel holds the confirmed level, and the size dialog goes back to it whenever it
        // closes.
        textSizeLevel = settings.getReadingTextSize();
        mBody.setTextSize(fontSizeForLevel(textSizeLevel));

        mTitle.setText(getString(R.string.untitled));
        mBody.setText(getString(R.string.loading));

        // Both views start hidden so that the first updateTitleAndBody call fades them in; later
        // calls only replace the text.
        mTitle.setVisibility(View.INVISIBLE);
        mBody.setVisibility(View.INVISIBLE);

        // handled stays false when there is no intent or no ReadingUrl extra. In that case the
        // failure text is shown and no load is started.
        boolean handled = false;
        Intent intent = getIntent();
        if (intent != null) {
            readingUrl = intent.getStringExtra("ReadingUrl");

            if (readingUrl != null) {
                handled = true;



                if (getSupportActionBar() != null) {
                    // The action bar shows the page's host, not the article title.
                    getSupportActionBar().setTitle(DeviceUtils.getHost(readingUrl));
                }
                // The anonymous OnSubscribe can only capture a final local, so the URL is copied
                // here.
                final String url = readingUrl;
                // The subscription is kept so that onDestroy can unsubscribe it.
                loadSubscription = Observable.create(
                        new Observable.OnSubscribe<Article>() {
                            @Override
                            public void call(Subscriber<? super Article> subscriber) {
                                ArticleParser parser = new ArticleParser();
                                try {
                                    // This runs on an RxJava IO thread (subscribeOn), while the
                                    // subscriber callbacks run on the main thread (observeOn), so
                                    // fetching and parsing stay off the UI thread.
                                    ParsedArticle parsed = parser.parse(url);
                                    subscriber.onNext(new Article(parsed.getTitle(), parsed.getBody()));
                                } catch (Exception e) {
                                    // Any exception is replaced by a generic Throwable. onError
                                    // does not read the message and shows the failure text either
                                    // way.
                                    subscriber.onError(new Throwable("Encountered exception"));
                                } catch (OutOfMemoryError e) {
                                    // OutOfMemoryError is an Error, not an Exception, so it needs
                                    // its own catch. A garbage collection is requested before the
                                    // failure is reported.
                                    System.gc();
                                    subscriber.onError(new Throwable("Out of memory"));
                                }
                                // onCompleted is reached after both success and failure.
                                subscriber.onCompleted();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {

                            @Override
                            public void onNext(Object result) {
                                // Only Article values are emitted, so this cast holds.
                                Article article = (Article) result;
                                // An empty title or an empty body counts as a failure. For
                                // example, a page parsed to a title but no text shows the untitled
                                // title with the loading-failed body.
                                if (article != null && (!article.getTitle().isEmpty() && !article.getBody().isEmpty())) {
                                    updateTitleAndBody(article.getTitle(), article.getBody());
                                } else {
                                    updateTitleAndBody(getString(R.string.untitled), getString(R.string.loading_failed));
                                }
                            }

                            // onStart runs synchronously inside subscribe(), which here is on the
                            // main thread during onCreate, so the dialog is showing before any
                            // result arrives.
                            @Override
                            public void onStart() {
                                // Show loading progress dialog
                                progressDialog = new ProgressDialog(ReaderActivity.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                // The dialog cannot be cancelled by the user. It is closed only in
                                // onError, onCompleted or onDestroy.
                                progressDialog.setCancelable(false);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage(getString(R.string.loading));
                                progressDialog.show();
                                DialogStyler.applyStyle(ReaderActivity.this, progressDialog);
                            }

                            @Override
                            public void onError(Throwable e) {
                                updateTitleAndBody(getString(R.string.untitled), getString(R.string.loading_failed));
                                // Close quickly any progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    // Clearing the field keeps onCompleted and onDestroy from
                                    // dismissing the same dialog again.
                                    progressDialog = null;
                                }
                            }

                            @Override
                            public void onCompleted() {
                                // Close quickly any progress dialog
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                        });
            }
        }

        if (!handled) {
            updateTitleAndBody(getString(R.string.untitled), getString(R.string.loading_failed));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reading, menu);
        MenuItem invertItem = menu.findItem(R.id.invert_item);

        MenuItem textSizeItem = menu.findItem(R.id.text_size_item);

        int iconColor;
        if (nightMode) {
            iconColor = ColorHelper.getDarkIconColor(this);
        } else {
            iconColor = ColorHelper.getLightIconColor(this);
        }
        // The null checks let the menu resource leave out either item, or its icon. SRC_IN keeps
        // each icon's shape and replaces its color with the theme's icon color.
        if (invertItem != null && invertItem.getIcon() != null) {
            invertItem.getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }
        if (textSizeItem != null && textSizeItem.getIcon() != null) {
            textSizeItem.getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Immutable holder that carries the parsed title and body from the background parse to the
     * main-thread subscriber.
     */
    static final class Article {
        private final String title;
        private final String body;

        public Article(final String title, final String body) {
            this.title = title;
            this.body = body;
        }

        public final String getTitle() {
            return title;
        }

        public final String getBody() {
            return body;
        }
    }

    /**
     * Sets both texts. The first time a view is shown it fades from transparent to opaque over 300
     * ms; once it is visible, only its text changes.
     */
    final void updateTitleAndBody(final String title, final String body) {
        // Returns without doing anything when the views are not bound yet, for example before
        // ButterKnife.bind has run.
        if (mTitle == null || mBody == null) return;


        if (mTitle.getVisibility() == View.INVISIBLE) {
            // Alpha is set to zero before the view becomes visible, so it does not flash at full
            // opacity before the animation starts.
            mTitle.setAlpha(0);
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);


            // Given a single value, ofFloat animates from the current alpha, here 0, to 1.
            ObjectAnimator enlarge = ObjectAnimator.ofFloat(mTitle, "alpha", 1f);
            enlarge.setDuration(300);
            enlarge.start();
        } else {
            mTitle.setText(title);


        }

        if (mBody.getVisibility() == View.INVISIBLE) {
            mBody.setAlpha(0);
            mBody.setVisibility(View.VISIBLE);
            mBody.setText(body);
            ObjectAnimator enlarge = ObjectAnimator.ofFloat(mBody, "alpha", 1f);
            enlarge.setDuration(300);
            enlarge.start();
        } else {
            mBody.setText(body);

        }

    }

    @Override
    protected void onDestroy() {
        // No loading was started when the activity was opened without a url
        if (loadSubscription != null) {
            // Unsubscribing stops the main-thread callbacks from touching views or the dialog
            // after the activity is gone.
            loadSubscription.unsubscribe();
        }
        // Make sure we close all progress dialogs - if any
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Null until a load starts in onCreate.
     */
    private Subscription loadSubscription;

    @Override
    protected void onPause() {
        super.onPause();

        // The reverse transition runs only when the activity is really closing, not when another
        // activity covers it.
        if (isFinishing()) {
            overridePendingTransition(R.anim.fade_in_scale, R.anim.slide_out_to_right);
        }
    }
    /**
     * Created in the load subscriber's onStart and set back to null each time it is dismissed.
     */
    ProgressDialog progressDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Night mode is toggled by storing the inverted setting and starting a new
            // ReaderActivity with the same URL, because the theme is applied only in onCreate.
            case R.id.invert_item:
                settings.setInvertColors(!nightMode);
                Intent intent = new Intent(this, ReaderActivity.class);
                intent.putExtra("ReadingUrl", readingUrl);
                startActivity(intent);
            // The invert case has no break, so it falls through to finish(), and this instance
            // closes behind the new one. Any item not handled here also finishes the activity.
            default:
                finish();
                break;

            case R.id.text_size_item:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View layout = getLayoutInflater().inflate(R.layout.seek_layout, null);
                final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.text_size_seekbar);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // This is a live preview only. textSizeLevel and the stored setting change
                        // only when OK is pressed; otherwise closing the dialog restores the size.
                        mBody.setTextSize(fontSizeForLevel(progress));
                    }
                });
                // A maximum of 5 matches the six levels fontSizeForLevel knows, and the bar starts
                // at the confirmed level.
                seekBar.setMax(5);
                seekBar.setProgress(textSizeLevel);

                builder.setView(layout);
                builder.setTitle(R.string.size);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK stores the chosen level in the field and in settings. The dismiss
                        // listener runs after this too and applies the same size again.
                        textSizeLevel = seekBar.getProgress();
                        mBody.setTextSize(fontSizeForLevel(textSizeLevel));
                        settings.setReadingTextSize(seekBar.getProgress());
                    }
                });
                // Runs on every close, including cancel and back, and resets the live preview to
                // the confirmed textSizeLevel.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mBody.setTextSize(fontSizeForLevel(textSizeLevel));
                    }
                });

                // builder.show() creates and shows the dialog, and the dialog it returns is then
                // styled.
                DialogStyler.applyStyle(this, builder.show());
                break;

        }

        return super.onOptionsItemSelected(item);
    }

}
