/*
 * Settings screen that lets the user clear the cache, history, cookies, web storage or all of
 * them, each behind a confirmation dialog. onCreateView inflates the layout, captures the
 * activity, AppCache and a MessageHandler into fields, and routes the five rows to onClick.
 * onClick builds a Dialog from popup_item for the tapped row and hands it, with this fragment, to
 * a confirm and cancel listener pair in this package, which dismiss the dialog when they finish.
 * Those listeners read the activity and appCache fields, so onCreateView must run before any
 * dialog is confirmed. clearHistory and clearCookies report completion through the handler.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.utils.BrowsingDataUtils;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

public final class ClearDataFragment extends Fragment implements View.OnClickListener {

    View rootView;
    Toolbar toolbar;
    LinearLayout backButton, clearCacheButton, clearHistoryButton, clearCookiesButton, clearWebStorageButton, clearAllButton;
    /**
     * Set once in onCreateView and read directly by the confirm listeners; it is null until then.
     */
    Activity activity;
    /**
     * Has the same lifetime as activity; ClearAllConfirmListener passes it to
     * BrowsingDataUtils.clearHistory.
     */
    AppCache appCache;
    /**
     * Bound to the thread that ran onCreateView, so messages posted from any thread are handled
     * there.
     */
    Handler handler;
    /**
     * These four point at the views of whichever dialog onClick built last, because each case
     * overwrites them.
     */
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private TextView messageView;

    /**
     * Clears history only while the fragment is attached, yet always posts MESSAGE_HISTORY, so the
     * toast appears even if nothing was cleared. handler is null before onCreateView, so calling
     * this earlier throws a NullPointerException.
     */
    void clearHistory() {
        if (getActivity() != null) {
            BrowsingDataUtils.clearHistory(getActivity(), appCache);
        }
        handler.sendEmptyMessage(MessageHandler.MESSAGE_HISTORY);
    }

    /**
     * Follows the same pattern as clearHistory, but for cookies, posting MESSAGE_COOKIE.
     */
    void clearCookies() {
        if (getActivity() != null) {
            BrowsingDataUtils.clearCookies(getActivity());
        }
        handler.sendEmptyMessage(MessageHandler.MESSAGE_COOKIE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_clear_history, container, false);
        // The activity must already be attached here; appCache and activity are read once and
        // kept for the fragment's lifetime.
        appCache = AppCache.getInstance(getActivity());
        activity = getActivity();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        clearCacheButton = (LinearLayout) rootView.findViewById(R.id.clearCache);
        clearHistoryButton = (LinearLayout) rootView.findViewById(R.id.clearHistory);
        clearCookiesButton = (LinearLayout) rootView.findViewById(R.id.clearCookies);
        clearWebStorageButton = (LinearLayout) rootView.findViewById(R.id.clearWebStore);
        clearAllButton = (LinearLayout) rootView.findViewById(R.id.clearAll);
        // Given the activity captured just above, which the handler keeps for its toasts.
        handler = new MessageHandler(activity);
        // The back row lives inside the toolbar view, so it is looked up there rather than in
        // rootView.
        backButton = (LinearLayout) toolbar.findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after detach, when getActivity() returns null, so the back
                // press is skipped then.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // All five rows share this fragment's onClick, which tells them apart by view id.
        clearCacheButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        clearCookiesButton.setOnClickListener(this);
        clearWebStorageButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(final View view) {
        Dialog primaryDialog = null;
        // Every case follows the same steps: build a Dialog on the current activity, inflate
        // popup_item into it, colour both buttons, set the title and message, attach the row's
        // confirm and cancel listeners, then style and show it. Each case does nothing when the
        // fragment is detached, and unknown ids fall to default.
        switch(view.getId()){

            case R.id.clearCache:
                if(getActivity()!=null) {

                    // A plain Dialog, not an AlertDialog; its content comes entirely from
                    // popup_item.
                    primaryDialog = new Dialog(getActivity());

                    // Inflated with a null parent because the dialog, not an existing view group,
                    // takes the view through setContentView.
                    View alertDialogView = ((getActivity()).getLayoutInflater().inflate(R.layout.popup_item, null));
                    primaryDialog.setContentView(alertDialogView);
                    confirmButton = (TextView) alertDialogView.findViewById(R.id.confirm_button);
                    cancelButton = (TextView) alertDialogView.findViewById(R.id.cancel_popup);

                    // Both buttons share one colour, chosen by DeviceUtils.isPartnerDevice(); the
                    // same check repeats in every case.
                    if (DeviceUtils.isPartnerDevice()){
                        confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                        cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    } else {
                        confirmButton.setTextColor(getResources().getColor(R.color.venus_blue));
                        cancelButton.setTextColor(getResources().getColor(R.color.venus_blue));
                    }

                    titleView = (TextView) alertDialogView.findViewById(R.id.title);
                    messageView = (TextView) alertDialogView.findViewById(R.id.message);

                    messageView.setText(getResources().getString(R.string.dialog_cache));
                    titleView.setText(getResources().getString(R.string.title_clear_cache));
                    // The listener gets this fragment and the dialog so it can reach the captured
                    // activity and dismiss the dialog after clearing.
                    confirmButton.setOnClickListener(new ClearCacheConfirmListener(this, primaryDialog));
                    cancelButton.setOnClickListener(new ClearCacheCancelListener(this, primaryDialog));
                    // getWindow() can return null; in this case the dialog is shown whether or not
                    // a window was found.
                    Window window = primaryDialog.getWindow();
                    if (window != null) {
                        // A transparent window background leaves only the inflated layout's own
                        // drawing visible.
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }

                    // DialogStyler.applyStyle runs before show(), so the dialog appears already
                    // styled.
                    DialogStyler.applyStyle(getActivity(), primaryDialog);
                    primaryDialog.show();

                }
                break;


            case R.id.clearHistory:
                // Declared outside the attached check but assigned and used only inside it.
                final Dialog clearHistory;
                if(getActivity()!=null) {

                    clearHistory = new Dialog(getActivity());
                    View alertDialogViewClearHistory = ((getActivity()).getLayoutInflater().inflate(R.layout.popup_item, null));
                    clearHistory.setContentView(alertDialogViewClearHistory);
                    confirmButton = (TextView) alertDialogViewClearHistory.findViewById(R.id.confirm_button);
                    cancelButton = (TextView) alertDialogViewClearHistory.findViewById(R.id.cancel_popup);
                    if (DeviceUtils.isPartnerDevice()){
                        confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                        cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    } else {
                        confirmButton.setTextColor(getResources().getColor(R.color.venus_blue));
                        cancelButton.setTextColor(getResources().getColor(R.color.venus_blue));
                    }

                    titleView = (TextView) alertDialogViewClearHistory.findViewById(R.id.title);
                    messageView = (TextView) alertDialogViewClearHistory.findViewById(R.id.message);
                    titleView.setText(getResources().getString(R.string.title_clear_history));
                    messageView.setText(getResources().getString(R.string.dialog_history));

                    confirmButton.setOnClickListener(new ClearHistoryConfirmListener(this, clearHistory));
                    cancelButton.setOnClickListener(new ClearHistoryCancelListener(this, clearHistory));


                    // Unlike the cache case, this dialog is styled and shown only when a window
                    // exists and the fragment is still attached.
                    Window window = clearHistory.getWindow();
                    if (null != window && getActivity() != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        DialogStyler.applyStyle(getActivity(), clearHistory);

                        clearHistory.show();

                    }
                }
                break;

            case R.id.clearCookies:
                if(getActivity()!=null) {

                    final Dialog clearCookies;
                    clearCookies = new Dialog(getActivity());
                    View alertDialogViewClearCookies = ((getActivity()).getLayoutInflater().inflate(R.layout.popup_item, null));

                    clearCookies.setContentView(alertDialogViewClearCookies);
                    confirmButton = (TextView) alertDialogViewClearCookies.findViewById(R.id.confirm_button);
                    cancelButton = (TextView) alertDialogViewClearCookies.findViewById(R.id.cancel_popup);
                    if (DeviceUtils.isPartnerDevice()) {
                        confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                        cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    }else{
                        confirmButton.setTextColor(getResources().getColor(R.color.venus_blue));
                        cancelButton.setTextColor(getResources().getColor(R.color.venus_blue));

                    }

                    titleView = (TextView) alertDialogViewClearCookies.findViewById(R.id.title);
                    messageView = (TextView) alertDialogViewClearCookies.findViewById(R.id.message);
                    messageView.setText(getResources().getString(R.string.dialog_cookies));
                    titleView.setText(getResources().getString(R.string.title_clear_cookies));

                    confirmButton.setOnClickListener(new ClearCookiesConfirmListener(this, clearCookies));
                    cancelButton.setOnClickListener(new ClearCookiesCancelListener(this, clearCookies));

                    // Styled and shown only when both the window and the activity are present, as
                    // in the history case.
                    Window window = clearCookies.getWindow();
                    if (null != window && getActivity() != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        DialogStyler.applyStyle(getActivity(), clearCookies);

                        clearCookies.show();
                    }
                }
                break;

            case R.id.clearWebStore:
                if(getActivity()!=null) {

                    final Dialog clearWebStore;
                    clearWebStore = new Dialog(getActivity());
                    View alertDialogViewClearWebStore = ((getActivity()).getLayoutInflater().inflate(R.layout.popup_item, null));

                    clearWebStore.setContentView(alertDialogViewClearWebStore);
                    confirmButton = (TextView) alertDialogViewClearWebStore.findViewById(R.id.confirm_button);
                    cancelButton = (TextView) alertDialogViewClearWebStore.findViewById(R.id.cancel_popup);
                    if (DeviceUtils.isPartnerDevice()) {
                        confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                        cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    }else{
                        confirmButton.setTextColor(getResources().getColor(R.color.venus_blue));
                        cancelButton.setTextColor(getResources().getColor(R.color.venus_blue));

                    }

                    titleView = (TextView) alertDialogViewClearWebStore.findViewById(R.id.title);
                    messageView = (TextView) alertDialogViewClearWebStore.findViewById(R.id.message);
                    titleView.setText(getResources().getString(R.string.title_clear_web_storage));
                    messageView.setText(getResources().getString(R.string.dialog_web_storage));
                    confirmButton.setOnClickListener(new ClearWebStorageConfirmListener(this, clearWebStore));
                    cancelButton.setOnClickListener(new ClearWebStorageCancelListener(this, clearWebStore));

                    // Here only the background depends on the window check; styling and show() run
                    // whenever the fragment is attached.
                    Window window = clearWebStore.getWindow();
                    if (null != window && getActivity() != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    DialogStyler.applyStyle(getActivity(), clearWebStore);

                    clearWebStore.show();

                }
                break;

            case R.id.clearAll:
                if(getActivity()!=null){
                    final Dialog clearAll;
                    clearAll = new Dialog(getActivity());
                    View alertDialogViewClearAll = ((getActivity()).getLayoutInflater().inflate(R.layout.popup_item, null));

                    clearAll.setContentView(alertDialogViewClearAll);
                    confirmButton = (TextView) alertDialogViewClearAll.findViewById(R.id.confirm_button);
                    cancelButton = (TextView) alertDialogViewClearAll.findViewById(R.id.cancel_popup);
                    if (DeviceUtils.isPartnerDevice()){
                        confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                        cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    } else {
                        confirmButton.setTextColor(getResources().getColor(R.color.venus_blue));
                        cancelButton.setTextColor(getResources().getColor(R.color.venus_blue));
                    }

                    titleView = (TextView) alertDialogViewClearAll.findViewById(R.id.title);
                    messageView = (TextView) alertDialogViewClearAll.findViewById(R.id.message);
                    messageView.setText(getResources().getString(R.string.dialog_all_data));
                    titleView.setText(getResources().getString(R.string.title_clear_all_data));

                    // ClearAllConfirmListener reads fragment.activity and fragment.appCache, both
                    // set in onCreateView, and performs all four clears itself rather than calling
                    // clearHistory or clearCookies.
                    confirmButton.setOnClickListener(new ClearAllConfirmListener(this, clearAll));
                    cancelButton.setOnClickListener(new ClearAllCancelListener(this, clearAll));

                    Window window = clearAll.getWindow();
                    if (null != window && getActivity() != null) {
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        DialogStyler.applyStyle(getActivity(), clearAll);

                        clearAll.show();
                    }

                }
                break;
            default:
                break;
        }
    }
    /**
     * Static, so it holds no hidden reference to the fragment, only the activity it is given; it
     * turns the two message codes into toasts.
     */
    private final static class MessageHandler extends Handler {

        /**
         * The values only need to differ from each other; they travel in Message.what.
         */
        final static int MESSAGE_HISTORY = 1;
        final static int MESSAGE_COOKIE = 2;

        final Activity mActivity;

        public MessageHandler(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other what value is ignored, and super.handleMessage is called afterward for
            // every message.
            switch (msg.what) {
                case MESSAGE_HISTORY:
                    DeviceUtils.showMessage(mActivity, R.string.message_clear_history);
                    break;
                case MESSAGE_COOKIE:
                    DeviceUtils.showMessage(mActivity, R.string.message_cookies_cleared);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    }
}
