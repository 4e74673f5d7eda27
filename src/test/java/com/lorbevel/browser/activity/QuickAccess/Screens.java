/*
 * Helpers that drive the browser's home tab screens under Robolectric by running the paused main
 * looper in 20 ms steps until a condition holds. Views are found and read by their visible text,
 * and taps go to the nearest ancestor with a click listener. Picker dialogs are read and picked
 * through their ListView, and pull-to-refresh is simulated by calling the layout's listener. tap
 * and pick end in settle, so their callers see the outcome.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.venus.browser.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Walking the home tabs' screens: the main thread runs with its clock moving, so that views get laid out. */
final class Screens {

    private Screens() {
    }

    static void settle(BooleanSupplier condition) {
        // Alternates 20 ms of looper time with a 5 ms real sleep, so background threads can post
        // results. The condition is checked only after a step, so settle(() -> true) runs exactly
        // one step. The 30 second limit is wall-clock time, checked before each step.
        long end = System.currentTimeMillis() + 30000;
        do {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** Selects the home tab at the position, as a tap on it does, and returns its page once its list has loaded. */
    static <T extends Fragment> T tab(FragmentActivity activity, int position, Class<T> type, String loaded) {
        ((TabLayout) activity.findViewById(R.id.home_tabs)).getTabAt(position).select();
        T tab = fragment(activity, type);
        // Returns only once the given text shows, so the page's list has been filled.
        settle(() -> texts(tab.getView()).contains(loaded));
        return tab;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Searches only fragments added directly to the activity's manager, not their children;
        // the first of the type wins and null means none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden or gone views are skipped with their whole subtree, so only visible text is
        // returned, in depth-first order; a null view gives an empty list.
        if (view == null || view.getVisibility() != View.VISIBLE) return texts;
        // Buttons extend TextView, so their labels are included too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the text's row: the nearest view holding it that listens for taps. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("No " + text + " in " + texts(root));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle(() -> true);
    }

    private static View find(View view, String text) {
        // As in texts, invisible subtrees are not searched; the first exact match in depth-first
        // order is returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The items of the picker dialog shown last. */
    static List<String> choices() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        List<String> items = new ArrayList<>();
        // Each adapter item is read as a String.
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add((String) list.getAdapter().getItem(i));
        return items;
    }

    /** Picks the item in the picker dialog shown last. */
    static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        int position = choices().indexOf(item);
        // The click goes through the ListView with a freshly made row view, and the wait ends once
        // the dialog has closed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(() -> !dialog.isShowing());
    }

    /** Pulls the list down, as a swipe past its top does. */
    static void pull(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener with
            // no getter, so reflection reads it. setRefreshing(true) shows the spinner as a swipe
            // would, but it does not call the listener, so onRefresh is invoked by hand.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
