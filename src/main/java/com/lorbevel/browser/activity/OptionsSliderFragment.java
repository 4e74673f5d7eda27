/*
 * Shows an overlay menu of browser options that slides up from the bottom and passes each tap to
 * the hosting activity. onCreateView inflates the layout, registers this fragment as the click
 * listener for every item, and styles the menu for normal or private browsing. onResume replays
 * the slide-up animation and refreshes the fast-downloads badge. onClick handles each tap after
 * 150 ms and logs an analytics event; most items first close the menu through the activity's back
 * handling, then call the matching BrowserNavigator method. The power-saving item instead changes
 * the system screen brightness itself and keeps the previous value in AppSettings so it can be
 * restored.
 */
package com.lorbevel.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevel.browser.activity.Download.FastDownloadManager;
import com.lorbevel.browser.analytics.Analytics;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.PushController;
import com.lorbevel.browser.data.download.DownloadItem;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

import java.util.List;

/**
 * Expects a host activity that is both a BrowserNavigator and a BrowserMainActivity, because
 * onCreateView casts getActivity() to each of them.
 */
public class OptionsSliderFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout optionsLayoutParent, bottomBar;
    private LinearLayout bottomSlider;
    private LinearLayout powerSavingSlider;
    private LinearLayout fastDownloadsSlider;
    /**
     * Set once a tap asks for the menu to close. While it is true, the delayed handler in onClick
     * ignores further taps. onCreateView resets it to false for each new view.
     */
    boolean dismissAfterAction = false;
    private boolean isDismissed = false;
    private static final String TAG = OptionsSliderFragment.class.getSimpleName();
    AppSettings settings;
    PushController pushController;
    private BrowserNavigator browserHost;
    private ImageView actionOptionsIcon, privateIcon, bookmarkIcon, tellFriendsIcon,
                        downloadsIcon, fastDownloadsIcon, clearDataIcon, historyIcon, settingsIcon, powerSaverIcon;
    /**
     * False when the menu was built in private style, meaning an incognito host with tab layout
     * position 1. The private-tab item reads it to decide which way to switch.
     */
    private boolean isNormalMode;
    /**
     * Host activity captured in onCreateView. The power-saving item uses it for the write-settings
     * check and for toasts, including on paths where getActivity() returns null.
     */
    private Context context;
    private TextView fastDownloadsBadge, privateModeText;
    /**
     * Static, so one reference is shared by every instance of this fragment. It is fetched again
     * on each onResume before the download list is read.
     */
    private static FastDownloadManager downloadManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.options_layout, container, false);

        // The cast throws ClassCastException if the host activity does not implement
        // BrowserNavigator; every menu action is routed through this reference.
        browserHost = (BrowserNavigator) getActivity();
        settings = AppSettings.getInstance(getActivity());
        pushController = PushController.getInstance(getActivity());

        // Set up UI elements and Listeners
        view.findViewById(R.id.options_layout_parent).setOnClickListener(this);
        // Every item shares the one onClick below, which tells them apart by view id.
        view.findViewById(R.id.slider_history).setOnClickListener(this);
        view.findViewById(R.id.slider_private_tab).setOnClickListener(this);
        view.findViewById(R.id.slider_download).setOnClickListener(this);
        view.findViewById(R.id.slider_settings).setOnClickListener(this);
        view.findViewById(R.id.slider_bookmarks).setOnClickListener(this);
        view.findViewById(R.id.slider_clear_data).setOnClickListener(this);
        view.findViewById(R.id.slider_fast_downloads).setOnClickListener(this);
        view.findViewById(R.id.action_options).setOnClickListener(this);
        view.findViewById(R.id.action_share).setOnClickListener(this);
        view.findViewById(R.id.slider_power_saving).setOnClickListener(this);
        
        // These views are kept in fields because onResume and onClick later show, hide, animate or
        // restyle them.
        bottomSlider = (LinearLayout) view.findViewById(R.id.bottom_slider);
        powerSavingSlider = (LinearLayout) view.findViewById(R.id.slider_power_saving);
        fastDownloadsSlider = (LinearLayout) view.findViewById(R.id.slider_fast_downloads);
        bottomBar = (RelativeLayout) view.findViewById(R.id.bottom_bar);

        privateIcon = (ImageView) view.findViewById(R.id.option_private_icon);
        bookmarkIcon = (ImageView) view.findViewById(R.id.option_bookmark_icon);
        fastDownloadsIcon = (ImageView) view.findViewById(R.id.slider_fast_downloads_imageView);
        downloadsIcon = (ImageView) view.findViewById(R.id.option_downloads_icon);
        tellFriendsIcon = (ImageView) view.findViewById(R.id.option_tell_friends_icon);
        clearDataIcon = (ImageView) view.findViewById(R.id.option_clear_data_icon);
        historyIcon = (ImageView) view.findViewById(R.id.option_history_icon);
        settingsIcon = (ImageView) view.findViewById(R.id.option_settings_icon);
        fastDownloadsBadge = (TextView) view.findViewById(R.id.slider_fast_downloads_badge);
        privateModeText = (TextView) view.findViewById(R.id.private_mode_textView);

        powerSaverIcon = (ImageView) view.findViewById(R.id.slider_power_saver_imageView);

        actionOptionsIcon = (ImageView) view.findViewById(R.id.action_options);
        // The close icon uses a different drawable depending on DeviceUtils.isPartnerDevice().
        // Either way, a tap on it is handled by the action_options case in onClick.
        if (DeviceUtils.isPartnerDevice()) {
            actionOptionsIcon.setImageResource(R.drawable.mic_global_close);
        } else {
            actionOptionsIcon.setImageResource(R.drawable.ic_global_close);
        }
        
        bottomBar.setVisibility(View.VISIBLE);
        context = getActivity();

        // Only one of the two items is visible: a fast-download setting of 0 shows power saving,
        // and any other value shows fast downloads.
        if (settings.getFastDownload() == 0) {
            powerSavingSlider.setVisibility(View.VISIBLE);
            fastDownloadsSlider.setVisibility(View.GONE);
        }  else {
            powerSavingSlider.setVisibility(View.GONE);
            fastDownloadsSlider.setVisibility(View.VISIBLE);
        }

        optionsLayoutParent = (RelativeLayout) view.findViewById(R.id.options_layout_parent);
        dismissAfterAction = false;

        // Boolean.TRUE.equals is false for both false and null, so the icon keeps its layout
        // default unless the mode is on.
        if (Boolean.TRUE.equals(settings.isPowerSaveMode())) {
            powerSaverIcon.setImageResource(R.drawable.power_saver_selected);
        }

        // Private styling needs both an incognito host and tab layout position 1. If either is
        // missing, the normal branch below runs and isNormalMode stays true.
        isNormalMode = true;
        // Check for incognito mode and apply styles and take required actions accordingly
        if ((getActivity() != null && ((BrowserMainActivity)getActivity()).isIncognito()) && settings.getTabLayoutPosition() == 1) {
            bottomSlider.setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey));
            view.findViewById(R.id.bottom_up_slider_id).setBackgroundColor(getActivity().getResources().getColor(R.color.incognito_grey));
            bookmarkIcon.setImageResource(R.drawable.ic_private_new_bookmark);
            historyIcon.setImageResource(R.drawable.private_ic_history_new);
            clearDataIcon.setImageResource(R.drawable.ic_private_new_clear_data);
            settingsIcon.setImageResource(R.drawable.ic_private_new_settings);
            tellFriendsIcon.setImageResource(R.drawable.ic_private_new_tell_friends);
            privateIcon.setImageResource(R.drawable.ic_mask_disable_icon);
            downloadsIcon.setImageResource(R.drawable.ic_private_new_downloads);
            fastDownloadsIcon.setImageResource(R.drawable.private_ic_fast_downloads);
            powerSaverIcon.setImageResource(R.drawable.private_power_saver_unselected);
            privateModeText.setText(R.string.option_slider_message_private_browsing_mode);
            // Recolours every TextView nested anywhere under the slider, not just its direct
            // children.
            tintTextViews(bottomSlider, R.color.private_mode_icon_color);
            isNormalMode = false;                                                           //this will treated as incognito mode
        } else {
            privateModeText.setText(R.string.option_slider_message_exit_private_browsing);
            tintTextViews(bottomSlider, R.color.text_selector);
        }

        return view;
    }

    /**
     * This method recursively iterates over all
     * subviews on the orginial fragment and applies the tint colour passed as a parameter
     *
     * @param source - Original input view
     * @param tintRequired - Color to be set for the view
     */
    private void tintTextViews(ViewGroup source, int tintRequired) {
        // Depth-first walk: TextViews, including subclasses such as Button, get the colour; nested
        // ViewGroups are descended into; any other view is left as is. Nothing is tinted once the
        // fragment is detached, because getActivity() is then null.
        for (int i =0; i<source.getChildCount(); ++i) {
            View nextChild = source.getChildAt(i);
            if(nextChild instanceof TextView) {
                if(getActivity()!=null)
                ((TextView) nextChild).setTextColor(getActivity().getResources().getColor(tintRequired));
            } else if(nextChild instanceof ViewGroup){
                tintTextViews((ViewGroup) nextChild, tintRequired);
            }
        }
    }

    @Override
    public void onResume() {
        bottomBar.setVisibility(View.VISIBLE);
        // 153 of 255 is 60% opacity, the same level the dismiss fade-out in onClick starts from
        // (0.6f), so the fade begins without a jump.
        optionsLayoutParent.getBackground().setAlpha(153);
        // Hiding the slider first makes isShown() below return false, so the slide-up animation
        // runs on every resume, including the first.
        bottomSlider.setVisibility(View.GONE);
        // Check if power save mode is on
        if (Boolean.TRUE.equals(settings.isPowerSaveMode())) {
            powerSaverIcon.setImageResource(R.drawable.power_saver_selected);
        }


        if (!bottomSlider.isShown()) {
            bottomSlider.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_up));
            bottomSlider.setVisibility(View.VISIBLE);
        }

        // The badge shows the download count, so three items give "3", and it is hidden when the
        // list is empty.
        downloadManager = FastDownloadManager.getInstance(getActivity());
        List<DownloadItem> downloads = downloadManager.getDownloads();
        if (downloads.isEmpty()) {
            fastDownloadsBadge.setVisibility(View.GONE);
        } else {
            fastDownloadsBadge.setText(String.format("%s", downloads.size()));
            fastDownloadsBadge.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        // Handle the click after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Taps that arrive after a dismissal was requested are dropped here, because the
                // fade-out and final back press are already scheduled.
                if (!dismissAfterAction) {
                    switch (v.getId()) {
                        case R.id.slider_history:
                            Analytics.logEvent("History", "Browser_General");
                            dismissAfterAction = false;
                            // The menu is closed through the host's back handling before the
                            // target screen opens. showBookmarksOrHistory gets 1 here and 0 for
                            // bookmarks.
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            browserHost.showBookmarksOrHistory(1);
                            break;

                        case R.id.slider_bookmarks:
                            Analytics.logEvent("Bookmarks", "Browser_General");
                            dismissAfterAction = false;
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            browserHost.showBookmarksOrHistory(0);
                            break;

                        case R.id.slider_clear_data:
                            // Unlike the other items, browsing data is cleared before the menu is
                            // closed.
                            browserHost.clearBrowsingData();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            Analytics.logEvent("Clear Browser Data", "Browser_General");
                            break;

                        case R.id.slider_private_tab:
                            Analytics.logEvent("Private Tabs", "Browser_General");
                            dismissAfterAction = false;
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            // Entering private mode also stores tab layout position 1, the value
                            // onCreateView checks before drawing the private styling; leaving
                            // private mode stores 0.
                            if (isNormalMode) {             //change it to incognito mode
                                browserHost.setPrivateMode(true, null);
                                settings.setTabLayoutPosition(1);
                                isNormalMode = false;
                                break;
                            } else {                         // change it to normal mode
                                browserHost.setPrivateMode(false, null);
                                settings.setTabLayoutPosition(0);
                                break;
                            }

                        case R.id.slider_download:
                            Analytics.logEvent("Downloads", "Browser_General");
                            dismissAfterAction = false;
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            // Downloads, settings, fast downloads and share all follow the same
                            // pattern: close the menu, then call the host method.
                            browserHost.openDownloads();
                            break;

                        case R.id.slider_settings:
                            Analytics.logEvent("Settings", "Browser_General");
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            browserHost.openSettings();
                            break;

                        case R.id.slider_fast_downloads:
                            Analytics.logEvent("Fast Downloads", "Browser_General");
                            dismissAfterAction = false;
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            browserHost.openFastDownloads();
                            break;

                        case R.id.slider_power_saving:
                            Analytics.logEvent("Power Save", "Browser_General");

                            // if running on Marshmallow
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Without the permission, the tap only opens the system screen for
                                // granting it to this package. Power-save state is not touched
                                // until the user taps again.
                                if (!Settings.System.canWrite(context)) {
                                    if (context.getPackageName() != null) {
                                        if (getActivity() != null) {
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    boolean powerSaveModeEnabled = settings.isPowerSaveMode();
                                    // Turning power save off writes back the brightness saved when
                                    // it was turned on, clears the flag, and switches the icon to
                                    // the private or normal unselected drawable under the same
                                    // rule onCreateView uses.
                                    if (powerSaveModeEnabled || getActivity() == null) {
                                        //get brightness value set previously
                                        int savedBrightnessValue = settings.getSystemBrightness();
                                        //set the value and update powersave state
                                        try {
                                            if (getActivity() != null) {
                                                Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightnessValue);
                                            }
                                            Toast.makeText(context, R.string.message_powersavemode_disabled, Toast.LENGTH_SHORT).show();
                                            settings.setPowerSaveMode(false);
                                            if (getActivity() != null && ((BrowserMainActivity)getActivity()).isIncognito() && settings.getTabLayoutPosition() == 1) {
                                                powerSaverIcon.setImageResource(R.drawable.private_power_saver_unselected);
                                            } else {
                                                powerSaverIcon.setImageResource(R.drawable.power_saver_unselected);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        //get system brightness value and set it, also update powersave mode state
                                        int systemBrightnessValue = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
                                        // Brightness is lowered to 20 only when the current value
                                        // is above 20 and within the 0 to 255 system range. For
                                        // example, 180 becomes 20 and power save turns on, while
                                        // 15 is left unchanged and the mode stays off. The value
                                        // read is stored in both cases, so with 180 a later
                                        // switch-off restores 180.
                                        if (systemBrightnessValue > 20 && systemBrightnessValue <= 255) {
                                            try {
                                                Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
                                                Toast.makeText(getActivity(), R.string.message_powersave_enabled, Toast.LENGTH_SHORT).show();
                                                settings.setPowerSaveMode(true);
                                                powerSaverIcon.setImageResource(R.drawable.power_saver_selected);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        //always store latest system brightness when user turns powersave mode on
                                        settings.setSystemBrightness(systemBrightnessValue);
                                    }
                                }
                            } else {
                                // Before API 23 no permission check is made; this branch repeats
                                // the same toggle as above.
                                boolean powerSaveModeEnabled = settings.isPowerSaveMode();
                                if (powerSaveModeEnabled || getActivity() == null) {
                                    //get brightness value set previously
                                    int savedBrightnessValue = settings.getSystemBrightness();
                                    //set the value and update powersave state
                                    try {
                                        if (getActivity() != null) {
                                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightnessValue);
                                        }
                                        Toast.makeText(context, R.string.message_powersavemode_disabled, Toast.LENGTH_SHORT).show();
                                        settings.setPowerSaveMode(false);
                                        if (getActivity() != null && ((BrowserMainActivity)getActivity()).isIncognito() && settings.getTabLayoutPosition() == 1) {
                                            powerSaverIcon.setImageResource(R.drawable.private_power_saver_unselected);
                                        } else {
                                            powerSaverIcon.setImageResource(R.drawable.power_saver_unselected);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    //get system brightness value and set it, also update powersave mode state
                                    int systemBrightnessValue = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
                                    // Same window as above: a value in 21 to 255 is dimmed to 20,
                                    // and anything else leaves the mode off.
                                    if (systemBrightnessValue > 20 && systemBrightnessValue <= 255) {
                                        try {
                                            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
                                            Toast.makeText(getActivity(), R.string.message_powersave_enabled, Toast.LENGTH_SHORT).show();
                                            settings.setPowerSaveMode(true);
                                            powerSaverIcon.setImageResource(R.drawable.power_saver_selected);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //always store latest system brightness when user turns powersave mode on
                                    settings.setSystemBrightness(systemBrightnessValue);
                                }
                            }

                            break;

                        // A tap on the dimmed backdrop only sets the flag. The block after the
                        // switch animates the menu out and presses back.
                        case R.id.options_layout_parent:
                            dismissAfterAction = true;
                            break;
                        // The close icon presses back at once and also sets the flag, so the
                        // dismiss animation and its delayed back press below run as well.
                        case R.id.action_options:
                            dismissAfterAction = true;
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            break;
                        // Share closes the menu first, then asks the host to share.
                        case R.id.action_share:
                            dismissAfterAction = false;
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            browserHost.share();
                            break;
                        // Ids not listed above leave the menu open.
                        default:
                            dismissAfterAction = false;
                            break;
                    }
                    // Only the backdrop and close icon reach this block. The slider slides down,
                    // and the backdrop fades from 60% to 0 over 200 ms, staying transparent
                    // because of setFillAfter. The back press waits 350 ms so both animations
                    // finish first.
                    if (dismissAfterAction) {
                        if (bottomSlider.isShown()) {
                            bottomSlider.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                            bottomSlider.setVisibility(View.GONE);
                        }
                        AlphaAnimation fadeoutAnimation = new AlphaAnimation(0.6f, 0.0f);
                        fadeoutAnimation.setDuration(200);
                        fadeoutAnimation.setFillAfter(true);
                        optionsLayoutParent.startAnimation(fadeoutAnimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }, 350);
                    }
                }
            }
        }, 150);
    }
}
