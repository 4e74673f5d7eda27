/*
 * Builds the tab manager screen: a two-tab strip that switches between the normal and secret tab
 * pages, plus back, delete-all and new-tab buttons. The chosen page index is kept in preferences
 * through setTabLayoutPosition. It is read back when the view is created and written again on page
 * selection, pause and destroy. The delete-all and new-tab handlers read that stored index at
 * click time to decide which set of tabs they act on. onTabCountChanged updates the adapters and
 * the count labels when tabs close.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.browser.activity.dialog.DialogStyler;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.cache.LocalStore;
import com.lorbevel.browser.controller.AppRegistry;
import com.lorbevel.browser.navigation.BrowserNavigator;
import com.lorbevel.browser.interfaces.TabCountListener;
import com.lorbevel.browser.utils.DeviceUtils;
import com.venus.browser.R;

/**
 * Hosts two pages, normal tabs at index 0 and secret tabs at index 1. Each page is a fragment of
 * the activity swapped into R.id.contents, so it is still added when this fragment is destroyed,
 * and the tab labels carry the tab counts.
 */
public class TabManagerFragment extends Fragment implements TabCountListener {

    private static final String TAG = TabManagerFragment.class.getSimpleName();
    AppSettings preferences;
    Activity activity;
    private int savedMode;
    private BrowserNavigator host;
    private LocalStore tabModel;
    private NormalTabFragment normalTabsFragment;
    private SecretTabFragment privateTabsFragment;
    private int currentPosition;
    private PrivateTabAdapter privateAdapter;
    private NormalTabAdapter normalAdapter;
    private ImageView newTabButton;
    private ImageView deleteAllButton;
    private ImageView backButton;
    private TabLayout tabLayout;
    private LinearLayout contentLayout;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView messageText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        this.host = (BrowserNavigator) getActivity();
        this.preferences = AppSettings.getInstance(getActivity());
        this.tabModel = this.host != null ? host.getTabModel() : null;
        activity = getActivity();
        View screen = inflater.inflate(R.layout.activity_tab, container, false);
        // Any stored value other than 1 falls to the normal page. The later select only runs if a
        // tab exists at that index, so an out-of-range value such as 5 shows the normal page
        // without calling select.
        savedMode = preferences.getTabLayoutPosition();
        contentLayout = screen.findViewById(R.id.content);

        backButton = screen.findViewById(R.id.tab_manager_back);
        deleteAllButton = screen.findViewById(R.id.tab_manager_delete_all);
        newTabButton = screen.findViewById(R.id.tab_manager_new_tab);
        tabLayout = screen.findViewById(R.id.tabLayout);

        contentLayout.setBackground(getResources().getDrawable(R.drawable.normal_tab_background));

        if (DeviceUtils.isPartnerDevice()) {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.micromax_orange));
            tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.micromax_orange));
        } else {
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.venus_blue));
            tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.venus_blue));
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The layout must already define at least two tabs, since getTabAt(0) and getTabAt(1) are
        // used without a null check. Each label is the page name followed by the count in
        // parentheses, for example " (3)" for three tabs.
        tabLayout.getTabAt(0).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" +
                host.getNormalTabs().getCount() + ")");
        tabLayout.getTabAt(1).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + host.getPrivateTabs().getCount() + ")");

        // The page is shown and its tab selected before the selection listener is added below, so
        // this first select does not run the listener or write the preference again.
        if (savedMode == 1) {
            showPrivateTabs();
            if (tabLayout.getTabAt(savedMode) != null) {
                tabLayout.getTabAt(savedMode).select();
            }
        } else {
            showNormalTabs();
            if (tabLayout.getTabAt(savedMode) != null) {
                tabLayout.getTabAt(savedMode).select();
            }
        }

        // Both adapters take the page fragment fields as they stand now; only the page shown above
        // has been created at this point.
        normalAdapter = new NormalTabAdapter(normalTabsFragment, activity, host);
        privateAdapter = new PrivateTabAdapter(privateTabsFragment, activity, host);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab shows its page and stores its index, which the delete-all and
                // new-tab handlers read later; positions other than 0 and 1 do nothing.
                currentPosition = tab.getPosition();

                switch (currentPosition) {
                    case 0:
                        showNormalTabs();
                        preferences.setTabLayoutPosition(currentPosition);
                        break;
                    case 1:
                        showPrivateTabs();
                        preferences.setTabLayoutPosition(currentPosition);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity != null) {
                    // The dialog is built from popup_item on each click, and its views are stored
                    // in fields, so each click replaces the previous references.
                    final Dialog dialog = new Dialog(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View container = inflater.inflate(R.layout.popup_item, null);
                    dialog.setContentView(container);

                    confirmButton = container.findViewById(R.id.confirm_button);
                    cancelButton = container.findViewById(R.id.cancel_popup);
                    messageText = container.findViewById(R.id.message);

                    // The message matches the stored page index at the moment the dialog opens.
                    if (preferences.getTabLayoutPosition() == 1) {
                        messageText.setText(R.string.tab_manager_delete_all_secret_message);
                    } else {
                        messageText.setText(R.string.tab_manager_delete_all_normal_message);
                    }

                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirm reads the stored index again and closes every tab in the
                            // matching store: the secondary store for the secret page, the primary
                            // store otherwise. It then shows that page again, so a new fragment
                            // lists the store after closing and the count label is refreshed.
                            if (preferences.getTabLayoutPosition() == 1) {
                                AppRegistry.getInstance().getSecondaryStore().closeAllTabs();
                                showPrivateTabs();
                            } else {
                                AppRegistry.getInstance().getPrimaryStore().closeAllTabs();
                                showNormalTabs();
                            }
                            dialog.dismiss();
                        }

                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }

                    });
                    // The dialog is shown only when it has a window; the transparent background is
                    // set before DialogStyler styles it.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        DialogStyler.applyStyle(activity, dialog);
                        dialog.show();
                    }
                }
            }


        });

        newTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored index picks the kind of tab: 1 opens a new secret tab and any other
                // value a normal one, both with a null second argument.
                if (preferences.getTabLayoutPosition() == 1) {
                    host.openNewTab(true, null);
                } else {
                    host.openNewTab(false, null);
                }

            }
        });

        return screen;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The saved page depends on whether the normal fragment is currently added. After
        // switching to the secret page, the replaced normal fragment is no longer added, so 1 is
        // stored; if the normal field was never set, 1 is stored as well.
        if (normalTabsFragment != null && normalTabsFragment.isAdded()) {
            preferences.setTabLayoutPosition(0);
        } else {
            preferences.setTabLayoutPosition(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same rule as onPause, so the last page seen is stored again when the fragment is
        // destroyed.
        if (normalTabsFragment != null && normalTabsFragment.isAdded()) {
            preferences.setTabLayoutPosition(0);
        } else {
            preferences.setTabLayoutPosition(1);
        }
    }

    /**
     * Each call creates a new fragment and replaces whatever sits in R.id.contents. The background
     * changes even when there is no fragment manager, but the page and its label are only updated
     * when one exists.
     */
    public void showNormalTabs() {
        contentLayout.setBackground(getResources().getDrawable(R.drawable.normal_tab_background));
        if (getFragmentManager() != null) {
            normalTabsFragment = new NormalTabFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.contents, normalTabsFragment);
            transaction.commit();
            tabLayout.getTabAt(0).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" + host.getNormalTabs().getCount() + ")");
        }
    }

    public void showPrivateTabs() {
        contentLayout.setBackground(getResources().getDrawable(R.drawable.private_tab_background));
        if (getFragmentManager() != null) {
            privateTabsFragment = new SecretTabFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.contents, privateTabsFragment);
            transaction.commit();
            tabLayout.getTabAt(1).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + host.getPrivateTabs().getCount() + ")");
        }
    }

    /**
     * count is passed on as the removed row index. Both blocks can run, since both fragment fields
     * may be set after switching pages.
     */
    @Override
    public void onTabCountChanged(int count) {
        if (privateTabsFragment != null && activity != null) {
            // Updates run only while this fragment is added, so a change reported after it is
            // removed touches neither adapter nor label.
            if (isAdded()) {
                privateAdapter.notifyItemRemoved(count);
                tabLayout.getTabAt(1).setText(activity.getResources().
                        getString(R.string.tab_manager_secret_tab_text) + " (" + host.getPrivateTabs().getCount() + ")");
            }
        }
        if (normalTabsFragment != null && activity != null) {
            if (isAdded()) {
                normalAdapter.notifyItemRemoved(count);
                tabLayout.getTabAt(0).setText(activity.getResources().
                        getString(R.string.tab_manager_normal_tabs_text) + " (" + host.getNormalTabs().getCount() + ")");
            }
        }

    }
}
