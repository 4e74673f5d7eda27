/*
 * Switches the browser between its normal UI and a search overlay that holds an autocomplete
 * address field with a suggestion dropdown. The constructor looks up every view from the
 * activity's layout, so that layout must already be set. It then wires the buttons, the dropdown
 * and a text watcher. showSearch opens the overlay, fills the field with the current tab's URL and
 * attaches one shared SearchEventListener for key, focus and editor events; hideSearch undoes each
 * step and detaches it. Each way of submitting (editor action, Enter key, tapping a suggestion)
 * ends in hideSearch plus activity.loadUrl with the chosen text.
 */
package com.lorbevel.browser.activity.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.suggestion.SuggestionAdapter;
import com.lorbevel.browser.utils.ColorHelper;
import com.lorbevel.browser.view.SearchView;
import com.lorbevel.browser.view.Tab;
import com.venus.browser.R;

public final class SearchBarController {
    /**
     * Overlay with the field and suggestions; it is always shown or hidden opposite to uiLayout.
     */
    RelativeLayout suggestionView;
    RelativeLayout uiLayout;
    Button suggestionCancelButton;
    ImageView clearUrlButton;
    SearchView searchView;
    private FrameLayout cancelLayout;
    private FrameLayout backLayout;
    ImageView backButton;
    /**
     * One instance serves as key, focus and editor-action listener, and is attached to the field
     * only while the overlay is open.
     */
    SearchEventListener searchEventListener;
    private SuggestionAdapter suggestionAdapter;
    BrowserMainActivity activity;
    private boolean darkMode;

    /**
     * Delegates to the adapter; showSearch calls it first, so the adapter is refreshed each time
     * the overlay opens.
     */
    public final void refreshSuggestions() {
        suggestionAdapter.refresh();
    }

    /**
     * isShown is true only when this view and all its ancestors are visible, so it can be false
     * after showSearch if a parent is hidden.
     */
    public final boolean isSuggestionShown() {
        return suggestionView.isShown();
    }

    public final void showSearch() {
        refreshSuggestions();
        suggestionView.setVisibility(View.VISIBLE);
        uiLayout.setVisibility(View.GONE);
        Tab tab = this.activity.getTabStore().getCurrentTab();
        // A missing tab or an empty-page data URL leaves the field empty (null text); any other
        // URL is shown in full.
        searchView.setText(tab == null || tab.getUrl().contains("data:text/html,<html><body></body></html>") ? null : tab.getUrl());
        searchView.requestFocus();
        // Listeners are attached here rather than in the constructor, so key, focus and submit
        // events only act while the overlay is open; hideSearch sets them back to null.
        searchView.setOnKeyListener(searchEventListener);
        searchView.setOnFocusChangeListener(searchEventListener);
        searchView.setOnEditorActionListener(searchEventListener);
        // Selecting the whole URL lets the first keystroke replace it.
        searchView.selectAll();
        // getSystemService can return null, hence the guard before asking for the keyboard.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchView, 0);
        }
    }

    public final void hideSearch() {
        suggestionView.setVisibility(View.GONE);
        uiLayout.setVisibility(View.VISIBLE);
        searchView.setOnKeyListener(null);
        searchView.setOnFocusChangeListener(null);
        searchView.setOnEditorActionListener(null);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Single handler for the field's submit, focus and key events, created once in the
     * constructor.
     */
    private final class SearchEventListener implements OnFocusChangeListener, OnKeyListener, OnEditorActionListener {
        private SearchEventListener() {
        }

        @Override
        public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
            // Submits on any of five IME actions, or on an Enter key event whatever the action id.
            // For example, IME_ACTION_NONE with a null event returns false and leaves the default
            // handling to the view.
            if (actionId != EditorInfo.IME_ACTION_GO
                    && actionId != EditorInfo.IME_ACTION_DONE
                    && actionId != EditorInfo.IME_ACTION_NEXT
                    && actionId != EditorInfo.IME_ACTION_SEND
                    && actionId != EditorInfo.IME_ACTION_SEARCH
                    && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                return false;
            }
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            // The overlay closes before loading; the text is still readable afterwards because
            // hideSearch does not clear the field.
            hideSearch();
            activity.loadUrl(searchView.getText().toString());
            // Returning true consumes the action so the view does not act on it too.
            return true;
        }

        @Override
        public final void onFocusChange(final View v, final boolean hasFocus) {
            // Gaining focus selects the whole text. Losing focus only hides the keyboard and
            // leaves the overlay open.
            if (hasFocus) {
                ((SearchView) v).selectAll();
                return;
            }
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }

        @Override
        public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // Only Enter is handled; other keys return false and reach the field normally. Unlike
            // onEditorAction, the URL is loaded before hideSearch runs.
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    activity.loadUrl(searchView.getText().toString());
                    hideSearch();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Must run after the activity's layout is inflated, since every view here comes from
     * activity.findViewById.
     */
    public SearchBarController(BrowserMainActivity activity) {
        this.activity = activity;
        suggestionView = (RelativeLayout) activity.findViewById(R.id.suggestion_view);
        uiLayout = (RelativeLayout) activity.findViewById(R.id.ui_layout);
        suggestionCancelButton = (Button) activity.findViewById(R.id.suggestion_cancel);
        clearUrlButton = (ImageView) activity.findViewById(R.id.url_delete);
        cancelLayout = (FrameLayout) activity.findViewById(R.id.layout_cancel);
        backLayout = (FrameLayout) activity.findViewById(R.id.layout_back);
        backButton = (ImageView) activity.findViewById(R.id.backKey);
        // The cancel button and the back area both just close the overlay without loading
        // anything.
        suggestionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                SearchBarController.this.hideSearch();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                SearchBarController.this.hideSearch();
            }
        });
        // Dark mode is read once here; a later change is not applied to the field or to the
        // adapter created below.
        darkMode = this.activity.isDarkMode();
        searchView = (SearchView) activity.findViewById(R.id.search_view);
        searchView.setHintTextColor(ColorHelper.getHintColor(darkMode));
        searchView.setTextColor(darkMode ? Color.WHITE : Color.BLACK);
        searchEventListener = new SearchEventListener();
        // Alias of searchView typed as AutoCompleteTextView, also used inside the item-click
        // listener below.
        AutoCompleteTextView searchInput = searchView;
        suggestionAdapter = new SuggestionAdapter(this.activity, darkMode, this.activity.getSuggestionSettings());
        // A threshold of 1 shows suggestions as soon as one character is typed.
        searchInput.setThreshold(1);
        // The dropdown spans its anchor's width.
        searchInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        searchInput.setDropDownAnchor(R.id.suggestion_layout);
        // From API 24 the dropdown wraps its content over a transparent background. Older
        // versions fill the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            searchInput.setDropDownBackgroundResource(R.color.transparent);
        } else {
            searchInput.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                String url = null;
                // The row's url view is read first. If its text is missing or starts with the
                // label in R.string.suggestion, the row's title text is used instead.
                final CharSequence urlString = ((TextView) view.findViewById(R.id.url)).getText();
                if (urlString != null) {
                    url = urlString.toString();
                }
                // Suggestion rows carry the text to open in their title
                if (url == null || url.startsWith(activity.getString(R.string.suggestion))) {
                    final CharSequence titleString = ((TextView) view.findViewById(R.id.title)).getText();
                    if (titleString != null) {
                        url = titleString.toString();
                    }
                }
                // If neither view yields text, the tap does nothing.
                if (url != null) {
                    searchInput.setText(url);
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    }
                    hideSearch();
                    activity.loadUrl(url);
                }
            }
        });
        // Focusing the field selects all of it, matching what showSearch and onFocusChange do.
        searchInput.setSelectAllOnFocus(true);
        searchInput.setAdapter(suggestionAdapter);
        // Clears the field. The visibility changes here match what the text watcher does for empty
        // text, since setText also fires onTextChanged.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                searchView.setText("");
                clearUrlButton.setVisibility(View.GONE);
                suggestionCancelButton.setVisibility(View.VISIBLE);
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(final Editable s) {
            }

            @Override
            public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                                final int after) {
            }

            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Exactly one of the two buttons shows: cancel while the field is empty, clear
                // while it holds any text.
                if (s.length() == 0) {
                    suggestionCancelButton.setVisibility(View.VISIBLE);
                    clearUrlButton.setVisibility(View.GONE);
                } else {
                    suggestionCancelButton.setVisibility(View.GONE);
                    clearUrlButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
