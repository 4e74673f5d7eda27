/*
 * Feeds the search bar's drop-down. The first filtering after creation or refresh reads the
 * bookmarks and history into candidates; each later filtering scans that cached list for what was
 * typed. Filtering runs off the main thread, and only publishResults swaps the shown list and
 * redraws the rows.
 */
package com.lorbevel.browser.suggestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.controller.BookmarkManager;
import com.venus.browser.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search bar's suggestions: the bookmarks and visited pages whose address or title holds what
 * was typed. Each row shows the title and the address.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Matches are taken in candidate order, so bookmarks fill the ten places before any history
     * entry does.
     */
    private static final int MAX_SUGGESTIONS = 10;

    private final Context context;
    private final boolean darkMode;
    /** The web search suggestion provider chosen in the settings. */
    private final AppSettings.SearchSuggestion suggestionSettings;
    /**
     * Volatile because refresh clears it on the calling thread while filtering reads and fills it
     * on the filter's worker thread.
     */
    private volatile List<SuggestionBean> candidates;
    /**
     * Replaced only in publishResults, so getCount and getView always see the same list as the
     * last redraw.
     */
    private List<SuggestionBean> items = new ArrayList<>();

    public SuggestionAdapter(Context context, boolean darkMode, AppSettings.SearchSuggestion suggestionSettings) {
        this.context = context;
        this.darkMode = darkMode;
        this.suggestionSettings = suggestionSettings;
    }

    /** Reads the bookmarks and the history again at the next filtering. */
    public void refresh() {
        candidates = null;
    }

    /** The bookmarks, then the visited pages, most recent first. */
    private List<SuggestionBean> loadCandidates() {
        // Bookmarks go first, so they come before history in the matches.
        List<SuggestionBean> list = new ArrayList<>(BookmarkManager.getInstance(context).getSuggestions());
        RuntimeExceptionDao<HistoryBean, Integer> history = AppCache.getInstance(context).getRuntimeExceptionDao(HistoryBean.class);
        try {
            // Ordered by time, descending, so the latest visits come first.
            for (HistoryBean visit : history.queryBuilder().orderBy("time", false).query()) {
                list.add(new SuggestionBean(visit.getUrl(), visit.getTitle(), R.drawable.ic_history));
            }
        } catch (SQLException e) {
            // On a failed query the list keeps only the bookmarks.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SuggestionBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a new filtering reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled, since every field is set below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false);
        SuggestionBean item = items.get(position);
        TextView title = row.findViewById(R.id.title);
        TextView url = row.findViewById(R.id.url);
        title.setText(item.getTitle());
        url.setText(item.getUrl());
        // White on a dark background, black on a light one.
        title.setTextColor(darkMode ? 0xFFFFFFFF : 0xFF000000);
        ((ImageView) row.findViewById(R.id.suggestion_icon)).setImageResource(item.getImageId());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<SuggestionBean> matches = new ArrayList<>();
                // A null constraint yields an empty list, which clears the drop-down.
                if (constraint != null) {
                    // Lazy load on the worker thread keeps the database reads off the main thread.
                    if (candidates == null) candidates = loadCandidates();
                    // Lowercased so matching ignores case; typing "News" becomes "news", which
                    // matches a bookmark titled "Daily News" by its title.
                    String query = constraint.toString().toLowerCase(Locale.getDefault());
                    for (SuggestionBean bean : candidates) {
                        // Stops scanning once ten matches are found.
                        if (matches.size() == MAX_SUGGESTIONS) break;
                        // A plain substring test on either the address or the title, so "ample"
                        // matches "example.com".
                        if (bean.getUrl().toLowerCase(Locale.getDefault()).contains(query)
                                || bean.getTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                            matches.add(bean);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so the adapter's list is only swapped there.
                items = (List<SuggestionBean>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Choosing a suggestion puts its address, not its title, into the search bar.
                return ((SuggestionBean) resultValue).getUrl();
            }
        };
    }
}
