/*
 * Builds the browser's main settings screen and turns taps on its rows and toggle icons into
 * changes in the shared AppSettings store. onCreateView inflates the layout, reads the stored
 * values into fields, draws each toggle from them and routes every tappable view to the single
 * onClick switch. Each branch of that switch either flips a boolean field and writes it straight
 * back to AppSettings, opens a styled dialog whose button saves the choice, launches a system
 * screen, or swaps a sub-screen into the host's settings_container on the back stack. The toggle
 * fields and the dialogs' button colours stay in step with the stored values only because every
 * toggle branch updates the field, the icon and the store together.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.listeners.AppsCallback;
import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.activity.dialog.LinkActionHandler;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

/**
 * Settings screen fragment. It receives clicks for all of its rows through View.OnClickListener
 * and implements AppsCallback only with empty methods.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, AppsCallback {


    /**
     * Inflated layout, kept so the views looked up from it belong to this fragment's current view.
     */
    View rootView;

    /**
     * Tappable rows of the screen. Each one is wired to onClick in onCreateView and chosen there
     * by its view id.
     */
    LinearLayout defaultBrowserContainer, searchEngineContainer, textSizeContainer, clearBrowserContainer, aboutContainer, shareContainer, rateUsContainer, updateContainer, debugContainer;

    /**
     * Shows the name of the current search engine; written only by updateSearchEngineLabel.
     */
    TextView searchDefaultText;

    /**
     * Shared settings store; every change made on this screen is written through it as soon as it
     * is confirmed.
     */
    AppSettings browserSettings;
    private static String TAG = SettingsFragment.class.getSimpleName();
    Toolbar toolbar;
    LinearLayout backButton;
    /**
     * selectedSearchEngine holds the pending choice while the search engine dialog is open;
     * searchEngineIndex is the stored index read at creation.
     */
    int selectedSearchEngine, searchEngineIndex;
    /**
     * Cached toggle states. onClick flips them and then writes the new value back, so they must
     * start from the stored values read in onCreateView.
     */
    private boolean fullScreenEnabled, notificationEnabled, restoreTabEnabled, forceZoomEnabled;
    /**
     * Icons that act as on/off switches; their drawable shows the matching cached boolean.
     */
    ImageView fullScreenImage, notificationImage, restoreTabImage;
    private String searchEngineName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        searchEngineContainer = (LinearLayout) rootView.findViewById(R.id.searchEngineContainer);
        defaultBrowserContainer = (LinearLayout) rootView.findViewById(R.id.defaultBrowserContainer);
        // The default browser row is hidden as soon as it is found, though it is still wired to
        // onClick below.
        defaultBrowserContainer.setVisibility(View.GONE);
        textSizeContainer = (LinearLayout) rootView.findViewById(R.id.textSizeContainer);
        clearBrowserContainer = (LinearLayout) rootView.findViewById(R.id.clearBrowser);
        aboutContainer = (LinearLayout) rootView.findViewById(R.id.aboutContainer);
        shareContainer = (LinearLayout) rootView.findViewById(R.id.shareContainer);
        rateUsContainer = (LinearLayout) rootView.findViewById(R.id.rateUsContainer);
        updateContainer = (LinearLayout) rootView.findViewById(R.id.updateContainer);
        debugContainer = (LinearLayout) rootView.findViewById(R.id.debugContainer);
        // The debug row is made visible only when the stored debug flag is set; otherwise it keeps
        // the visibility given in the layout.
        if (AppSettings.getInstance(getActivity()).isDebugSettings()) {
            debugContainer.setVisibility(View.VISIBLE);
        }
        fullScreenImage = (ImageView) rootView.findViewById(R.id.fullScreenImage);
        searchDefaultText = (TextView) rootView.findViewById(R.id.textViewSearchDefault);
        notificationImage = (ImageView) rootView.findViewById(R.id.notificationImage);
        restoreTabImage = (ImageView) rootView.findViewById(R.id.restoreTabImage);

        // The back control is found inside the toolbar, not in the root layout.
        backButton = (LinearLayout) toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so the back press is
                // forwarded only while it is attached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // One shared listener serves every row and toggle; onClick tells them apart by view id, so
        // each id set here needs a matching case there.
        searchEngineContainer.setOnClickListener(this);
        defaultBrowserContainer.setOnClickListener(this);
        textSizeContainer.setOnClickListener(this);
        clearBrowserContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        rateUsContainer.setOnClickListener(this);
        updateContainer.setOnClickListener(this);
        debugContainer.setOnClickListener(this);
        fullScreenImage.setOnClickListener(this);
        notificationImage.setOnClickListener(this);
        restoreTabImage.setOnClickListener(this);


        // The stored values are read into fields before the icons are drawn, because the toggle
        // branches of onClick flip these fields instead of reading the store again.
        browserSettings = AppSettings.getInstance(getActivity());
        searchEngineName = browserSettings.getHome();
        searchEngineIndex = browserSettings.getSearch();
        fullScreenEnabled = browserSettings.isFullscreen();
        forceZoomEnabled = browserSettings.isForceZoom();
        notificationEnabled = browserSettings.isNotificationStatus();
        restoreTabEnabled = browserSettings.isRestoreClosed();

        // Partner devices get a different "on" drawable, while both kinds of device share the same
        // "off" drawable. The same choice is repeated for each toggle here and in onClick.
        if (fullScreenEnabled) {
            if (DeviceUtils.isPartnerDevice()) {
                fullScreenImage.setImageResource(R.drawable.mic_new_toggle_on);
            } else {
                fullScreenImage.setImageResource(R.drawable.ic_new_toggle_on);
            }

        } else {
            fullScreenImage.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (notificationEnabled) {
            if (DeviceUtils.isPartnerDevice()) {
                notificationImage.setImageResource(R.drawable.mic_new_toggle_on);
            } else {
                notificationImage.setImageResource(R.drawable.ic_new_toggle_on);
            }
        } else {
            notificationImage.setImageResource(R.drawable.ic_new_toggle_off);
        }

        if (restoreTabEnabled) {
            if (DeviceUtils.isPartnerDevice()) {
                restoreTabImage.setImageResource(R.drawable.mic_new_toggle_on);
            } else {
                restoreTabImage.setImageResource(R.drawable.ic_new_toggle_on);
            }
        } else {
            restoreTabImage.setImageResource(R.drawable.ic_new_toggle_off);
        }

        // The label is filled from the stored index, for example 2 gives "Google".
        updateSearchEngineLabel(searchEngineIndex);


        return rootView;
    }


    /**
     * Dispatches every click on the screen by view id. Branches that need the host activity check
     * that it is still attached before doing anything.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.searchEngineContainer:

                if (getActivity() != null) {
                    AlertDialog.Builder searchEngineDialogBuilder = new AlertDialog.Builder(getActivity());
                    searchEngineDialogBuilder.setTitle(getResources().getString(R.string.title_search_engine));
                    final AlertDialog alertDialog;
                    // Starts the pending choice at the stored engine, so confirming without
                    // picking another one writes back the same index.
                    selectedSearchEngine = browserSettings.getSearch();
                    // The labels' order must match the indices in updateSearchEngineLabel and the
                    // values passed to setSearch: position 0 is "Default" and position 4 is
                    // "Yahoo". The stored index marks which item starts checked.
                    searchEngineDialogBuilder.setSingleChoiceItems(new CharSequence[]{"Default", "Airfind", "Google", "Bing", "Yahoo"}, browserSettings.getSearch(), new DialogInterface.OnClickListener() {
                        /**
                         * @param dialog the dialog that received the click
                         * @param which  the button that was clicked; else
                         *               the item position that was clicked
                         */
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Picking an item only records the index. Nothing is saved until the
                            // positive button is pressed.
                            selectedSearchEngine = which;
                        }
                    });


                    // A null listener is passed here because the real handler is attached to the
                    // button itself once the dialog is shown.
                    searchEngineDialogBuilder.setPositiveButton(getResources().getString(R.string.action_ok), null);
                    alertDialog = searchEngineDialogBuilder.create();
                    alertDialog.show();
                    // getButton returns the button only after show() has built the dialog's views,
                    // which is why this call and the colouring follow show().
                    Button actionButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);


                    if (DeviceUtils.isPartnerDevice()) {
                        actionButton.setTextColor(getResources().getColor(R.color.micromax_orange));

                    } else {
                        actionButton.setTextColor(getResources().getColor(R.color.venus_blue));
                    }
                    // The action button is given its own listener after show(), so pressing it
                    // saves the choice, refreshes the label and dismisses. Without a tap the
                    // stored engine is saved again.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            browserSettings.setSearch(selectedSearchEngine);
                            updateSearchEngineLabel(selectedSearchEngine);
                            alertDialog.dismiss();
                        }
                    });

                    // The rounded background and shared styling are applied only when the dialog
                    // has a window.
                    if (alertDialog.getWindow() != null) {
                        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogStyler.applyStyle(getActivity(), alertDialog);
                    }
                }
                break;

            case R.id.defaultBrowserContainer:
                Intent defaultApp = new Intent();
                defaultApp.setAction(Intent.ACTION_VIEW);
                defaultApp.addCategory(Intent.CATEGORY_BROWSABLE);
                defaultApp.setData(Uri.parse("http://"));
                ResolveInfo resolveInfo;
                if (getContext().getPackageManager() != null) {
                    String currentHomePackage;
                    // With MATCH_DEFAULT_ONLY, a result whose package is "android" means the
                    // system's chooser would open, so no browser is currently set as default.
                    resolveInfo = getContext().getPackageManager().resolveActivity(defaultApp, PackageManager.MATCH_DEFAULT_ONLY);
                    // In this branch no default is set, so the user is sent to the system
                    // application settings to choose one.
                    if ((resolveInfo.activityInfo.packageName != null) && (resolveInfo.activityInfo.packageName.equals("android"))) {

                        if (getActivity() != null) {
                            AlertDialog.Builder browserSelectDialogBuilder = new AlertDialog.Builder(getActivity());
                            if (DeviceUtils.isPartnerDevice()) {
                                browserSelectDialogBuilder.setTitle(R.string.default_Mi_browser_popup);
                            } else {
                                browserSelectDialogBuilder.setTitle(R.string.default_browser_popup);
                            }

                            browserSelectDialogBuilder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opens the general application settings list. CLEAR_TOP with
                                    // SINGLE_TOP avoids stacking a second copy if that screen is
                                    // already on top.
                                    Intent defaultAppsSetting = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                                    defaultAppsSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(defaultAppsSetting);
                                }
                            });

                            final AlertDialog alertDialog = browserSelectDialogBuilder.create();
                            alertDialog.show();
                            Button actionButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                            if (DeviceUtils.isPartnerDevice()) {
                                actionButton.setTextColor(getResources().getColor(R.color.micromax_orange));

                            } else {
                                actionButton.setTextColor(getResources().getColor(R.color.venus_blue));
                            }

                            if (alertDialog.getWindow() != null && getActivity() != null) {
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                                DialogStyler.applyStyle(getActivity(), alertDialog);
                            }
                        }

                    } else {
                        // A different app is the current default. Its package is kept so that
                        // app's details page can be opened, where its defaults can be cleared.
                        currentHomePackage = resolveInfo.activityInfo.packageName;

                        if (getActivity() != null) {
                            // Copied into a final local because the button's anonymous listener
                            // below has to capture it.
                            final String packageName = currentHomePackage;
                            AlertDialog.Builder browserSelectDialogBuilder = new AlertDialog.Builder(getActivity());
                            browserSelectDialogBuilder.setTitle("Please click on clear Defaults in next screen");
                            browserSelectDialogBuilder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // First tries the details page of the current default app,
                                        // addressed by a package: URI built from its name.
                                        Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        Uri uri = Uri.fromParts("package", packageName, null);
                                        appSettingsIntent.setData(uri);
                                        startActivity(appSettingsIntent);
                                    } catch (ActivityNotFoundException e) {
                                        try {
                                            // Fallback when the details screen can't be resolved:
                                            // the general manage-applications screen with the same
                                            // package URI. If that also fails, the failure is only
                                            // logged and the dialog closes.
                                            Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                            appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            Uri uri = Uri.fromParts("package", packageName, null);
                                            appSettingsIntent.setData(uri);
                                            startActivity(appSettingsIntent);
                                        } catch (Exception e1) {
                                            Log.d(TAG, "Missing Application Settings Facility ( Unable to Launch System Settings)");
                                        }

                                    }
                                }
                            });

                            final AlertDialog alertDialog = browserSelectDialogBuilder.create();
                            alertDialog.show();
                            Button actionButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                            if (DeviceUtils.isPartnerDevice()) {
                                actionButton.setTextColor(getResources().getColor(R.color.micromax_orange));

                            } else {
                                actionButton.setTextColor(getResources().getColor(R.color.venus_blue));
                            }

                            if (alertDialog.getWindow() != null && getActivity() != null) {
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                                DialogStyler.applyStyle(getActivity(), alertDialog);
                            }

                        }

                    }


                }
                break;
            // Text size dialog. The slider covers stored sizes 50 to 200, kept as progress 0 to
            // 150 with a fixed offset of 50.
            case R.id.textSizeContainer:
                if (getActivity() != null) {
                    AlertDialog.Builder textSeekBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater linf = getActivity().getLayoutInflater();
                    // The custom layout supplies the slider, the preview hint, the value label and
                    // the layout's own OK and default buttons. The builder's standard buttons are
                    // not used.
                    final LinearLayout seekLayout = (LinearLayout) linf.inflate(R.layout.seek_popup_layout, null);
                    final SeekBar bar = (SeekBar) seekLayout.findViewById(R.id.text_size_seekbar);
                    final TextView hintText = (TextView) seekLayout.findViewById(R.id.textforsize);
                    final TextView valueText = (TextView) seekLayout.findViewById(R.id.size_text);
                    TextView seekDefault = (TextView) seekLayout.findViewById(R.id.seekdefault);
                    TextView seekOk = (TextView) seekLayout.findViewById(R.id.seekok);
                    if (DeviceUtils.isPartnerDevice()) {
                        seekDefault.setTextColor(getResources().getColor(R.color.micromax_orange));
                        seekOk.setTextColor(getResources().getColor(R.color.micromax_orange));
                        // MULTIPLY tints the progress track while SRC_ATOP recolours the thumb,
                        // both in the device's accent colour.
                        bar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.micromax_orange), PorterDuff.Mode.MULTIPLY);
                        bar.getThumb().setColorFilter(getResources().getColor(R.color.micromax_orange), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        seekDefault.setTextColor(getResources().getColor(R.color.venus_blue));
                        seekOk.setTextColor(getResources().getColor(R.color.venus_blue));
                        bar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.venus_blue), PorterDuff.Mode.MULTIPLY);
                        bar.getThumb().setColorFilter(getResources().getColor(R.color.venus_blue), PorterDuff.Mode.SRC_ATOP);
                    }

                    // The listener is attached before the progress is set, so moving the slider to
                    // the stored value refreshes the preview and value label.
                    bar.setOnSeekBarChangeListener(new TextSizeListener(hintText, valueText));

                    // The maximum is set before the progress. Otherwise a stored size of 180
                    // (progress 130) would be clamped to the SeekBar's default maximum of 100.
                    bar.setMax(150);
                    // Converts the stored size to slider units, for example 100 becomes progress
                    // 50.
                    bar.setProgress(browserSettings.getTextSize() - 50);
                    textSeekBuilder.setView(seekLayout);
                    textSeekBuilder.setTitle(R.string.title_text_size);
                    // show() both creates and displays the dialog; the handle is kept so the OK
                    // button can dismiss it.
                    final Dialog dialog = textSeekBuilder.show();
                    if (dialog != null && dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogStyler.applyStyle(getActivity(), dialog);
                    }

                    seekOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Progress is converted back to a size by adding 50, for example
                            // progress 75 saves 125.
                            int selectedTextSize = bar.getProgress();
                            browserSettings.setTextSize(selectedTextSize + 50);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    seekDefault.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resets and saves the size 100 at once without closing the dialog.
                            // Moving the slider to 50 lets the listener update the preview to
                            // match.
                            browserSettings.setTextSize(100);
                            bar.setProgress(50);

                        }
                    });
                }
                break;


            case R.id.clearBrowser:
                // Assumes the host is SettingsActivity, whose settings_container receives the
                // sub-screen. A null host (detached) skips the navigation.
                SettingsActivity settingsActivity3 = (SettingsActivity) getActivity();
                if (settingsActivity3 != null) {
                    ClearDataFragment clearDataFragment = new ClearDataFragment();
                    android.support.v4.app.FragmentTransaction fragmentTransaction3 = settingsActivity3.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction3.replace(R.id.settings_container, clearDataFragment);
                    // Adding the replacement to the back stack lets Back return to this screen.
                    fragmentTransaction3.addToBackStack("Clear History Settings");
                    fragmentTransaction3.commit();
                }
                break;

            case R.id.fullScreenImage:
                // Each toggle branch flips the cached flag, redraws its icon and writes the new
                // value to AppSettings, so the field, the icon and the store stay equal.
                if (fullScreenEnabled) {
                    fullScreenImage.setImageResource(R.drawable.ic_new_toggle_off);
                    fullScreenEnabled = false;
                    browserSettings.setFullscreen(fullScreenEnabled);

                } else {
                    fullScreenEnabled = true;
                    if (DeviceUtils.isPartnerDevice()) {
                        fullScreenImage.setImageResource(R.drawable.mic_new_toggle_on);
                    } else {
                        fullScreenImage.setImageResource(R.drawable.ic_new_toggle_on);
                    }
                    browserSettings.setFullscreen(fullScreenEnabled);
                }
                break;
            case R.id.notificationImage:
                if (notificationEnabled) {
                    notificationImage.setImageResource(R.drawable.ic_new_toggle_off);
                    notificationEnabled = false;
                    browserSettings.setNotificationStatus(notificationEnabled);

                } else {
                    notificationEnabled = true;
                    if (DeviceUtils.isPartnerDevice()) {
                        notificationImage.setImageResource(R.drawable.mic_new_toggle_on);
                    } else {
                        notificationImage.setImageResource(R.drawable.ic_new_toggle_on);
                    }
                    browserSettings.setNotificationStatus(notificationEnabled);
                }

                break;
            case R.id.restoreTabImage:
                if (restoreTabEnabled) {
                    restoreTabImage.setImageResource(R.drawable.ic_new_toggle_off);
                    restoreTabEnabled = false;

                } else {
                    restoreTabEnabled = true;
                    if (DeviceUtils.isPartnerDevice()) {
                        restoreTabImage.setImageResource(R.drawable.mic_new_toggle_on);
                    } else {
                        restoreTabImage.setImageResource(R.drawable.ic_new_toggle_on);
                    }
                }
                // Unlike the other two toggles, this one writes the new value once after either
                // branch.
                browserSettings.setRestoreClosed(restoreTabEnabled);


                break;
            case R.id.aboutContainer:
                SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                if (settingsActivity != null) {
                    AboutSettingsFragment aboutSettingsFragment = new AboutSettingsFragment();
                    android.support.v4.app.FragmentTransaction fragmentTransaction = settingsActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.settings_container, aboutSettingsFragment);
                    fragmentTransaction.addToBackStack("About Settings");
                    fragmentTransaction.commit();
                }
                break;

            case R.id.shareContainer:
                SettingsActivity settingsActivity2 = (SettingsActivity) getActivity();
                if (settingsActivity2 != null) {
                    String packageName;
                    // The package name of the host is placed into the store link sent in the
                    // shared text.
                    packageName = settingsActivity2.getPackageName();
                    try {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, settingsActivity2.getString(R.string.app_name));
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + packageName + "\n\n");
                        // Wraps the send intent in a chooser. Any failure to launch it is
                        // swallowed, so the tap then does nothing.
                        settingsActivity2.startActivity(Intent.createChooser(shareIntent, "choose one"));
                    } catch (Exception e) {
                    }

                }
                break;
            case R.id.rateUsContainer:
                LinkActionHandler linkActionHandler = new LinkActionHandler();
                // Delegates rating to LinkActionHandler, passing the activity even if it is null.
                linkActionHandler.rateApp(getActivity());
                break;

            case R.id.updateContainer:
                SettingsActivity settingsActivity4 = (SettingsActivity) getActivity();
                if (settingsActivity4 != null) {
                    // Returns RESULT_OK to whichever activity started the settings screen, then
                    // closes it. The intent names BrowserMainActivity as its target component.
                    settingsActivity4.setResult(Activity.RESULT_OK, new Intent(settingsActivity4, BrowserMainActivity.class));
                    settingsActivity4.finish();

                }
                break;
            case R.id.debugContainer:
                SettingsActivity settingsActivity5 = (SettingsActivity) getActivity();
                if (settingsActivity5 != null) {
                    DebugSettingsFragment debugSettingsFragment = new DebugSettingsFragment();
                    android.support.v4.app.FragmentTransaction fragmentTransaction5 = settingsActivity5.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction5.replace(R.id.settings_container, debugSettingsFragment);
                    fragmentTransaction5.addToBackStack("Debug Settings");
                    fragmentTransaction5.commit();
                }
                break;
        }
    }

    /**
     * Maps a stored engine index to its display name, using the same order as the search engine
     * dialog. An index outside 0 to 4 leaves the current text unchanged.
     */
    final void updateSearchEngineLabel(int searchEngineIndex) {
        switch (searchEngineIndex) {
            case 0:
                searchDefaultText.setText("Default");
                break;
            case 1:
                searchDefaultText.setText("Airfind");
                break;
            case 2:
                searchDefaultText.setText("Google");
                break;
            case 3:
                searchDefaultText.setText("Bing");
                break;
            case 4:
                searchDefaultText.setText("Yahoo");
                break;

        }
    }


    /**
     * Required by AppsCallback; version notifications are ignored on this screen.
     */
    @Override
    public final void onNotified(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion) {

    }

    /**
     * Required by AppsCallback; has no effect here.
     */
    @Override
    public final void onNotified() {

    }

    /**
     * Updates the text size dialog's preview while the slider moves. It is static and holds only
     * the two labels it writes, so it keeps no reference to the fragment.
     */
    private static final class TextSizeListener implements SeekBar.OnSeekBarChangeListener {

        private final TextView hintText;

        private final TextView valueText;

        private TextSizeListener(final TextView hintText, final TextView valueText) {
            this.hintText = hintText;
            this.valueText = valueText;
        }

        @Override
        public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            this.hintText.setText("Drag the slider.");
            // Scales the hint text with the slider using integer division before the cast to
            // float. Progress 50 gives 75 / 5 = 15 dip, progress 0 gives 5 dip and progress 150
            // gives 35 dip, while progress 52 still gives 15 dip.
            this.hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) ((progress + 25) / 5));
            // Shows the size that would be saved, which is the progress plus the same offset of 50
            // used when saving.
            this.valueText.setText(String.valueOf(progress + 50));
        }

        /**
         * Only the change callback is needed, so touch start is ignored.
         */
        @Override
        public final void onStartTrackingTouch(final SeekBar seekBar) {
            // Do nothing.
        }

        /**
         * Nothing is saved on release; the dialog's OK button saves the value.
         */
        @Override
        public final void onStopTrackingTouch(final SeekBar seekBar) {
            // Do nothing.
        }

    }


}
