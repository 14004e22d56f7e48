/*
 * Binds a RecyclerView of PGN game headers for the game browser and filters them. Without a
 * filter, rows come from GameListController.games and the count from gameStore.totalGames. When a
 * text query or a position key (filterKey other than -1) is active, both rows and count come from
 * GameListController.pendingGames, which GameFilter fills. Each bind builds two HTML text lines in
 * a reused htmlBuilder and a spoken description in accessibilityText, clearing both afterwards.
 * Filtering matches space-separated tokens against header fields, can replay each game looking for
 * a position hash, and caches matching indices in SearchCache slots by search key.
 */
package com.dorvinex.common.ui;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import chess.game.PgnGame;

import galtetix.pgn.PGNSyntaxError;
import galtetix.pgn.PGNReader;

import com.dorvinex.common.controller.GameListController;
import com.dorvinex.common.controller.SearchCache;
import com.dorvinex.common.pgn.GameListObject;
import com.dorvinex.common.util.ChessAccessibilityUtil;
import com.dorvinex.common.util.FileUtil;
import com.dorvinex.common.util.PGNUtil;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.net.DrawableResources;
import app.net.FeatureFlags;
import app.net.IdRes;
import app.net.LayoutResources;
import app.net.ResourceIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameBrowserAdapter extends RecyclerView.Adapter<GameBrowserAdapter.GameViewHolder>
        implements Filterable, FastScrollRecyclerView.SectionedAdapter {
    private final LayoutInflater inflater;
    /**
     * Reused across binds to avoid allocation, so each path must delete its contents after
     * setText; the next row assumes it starts empty.
     */
    private final StringBuilder htmlBuilder = new StringBuilder();
    private final GamesBrowserActivity activity;
    private final boolean showElo;
      private final boolean darkTheme;
    boolean compactLayout = false;
    boolean isPremium = false;
    /**
     * An empty query means no text filter; together with filterKey it decides hasActiveFilter, and
     * through that which list and count the adapter uses.
     */
    public CharSequence query = "";
    StringBuilder accessibilityText = new StringBuilder();
    /**
     * Holds the gameNo of the row drawn in the highlight color.
     */
    public int currentGame;
    /**
     * A position hash to search for; -1 means no position filter.
     */
    public long filterKey;
    /**
     * True only while performFiltering is running.
     */
    public boolean isFiltering;
    private int selectorRes;
    private GameFilter gameFilter;


    public GameBrowserAdapter(GamesBrowserActivity activity, int defaultTextSize,
                              int _currentGame, long _filterKey, boolean _darkTheme) {
        this.activity = activity;
        this.currentGame = _currentGame;
        this.filterKey = _filterKey;
        inflater = activity.getLayoutInflater();
        this.compactLayout = FeatureFlags.isCompactLayout(activity);
        this.isPremium = FeatureFlags.isDefaultPackageInstalled(activity);
        this.showElo = !FeatureFlags.isEloHidden(activity);
        this.darkTheme = _darkTheme;
        // The package name prefix chooses the selector drawable used for even rows on the light
        // theme.
        if (activity.getPackageName().startsWith("com.example.analysis")) {
            this.selectorRes = DrawableResources.list_selector_green;
        } else {
            this.selectorRes = DrawableResources.list_selector_brown;
        }
        gameFilter = new GameFilter(this);
            }

    /**
     * Positions 0 to 6 always show both players; from position 7 on, this requires one of the two
     * listed package names. For example, position 7 in any other package shows only white plus the
     * paid-only label.
     */
    private boolean isUnlocked(int position) {
        return position < 7 || activity.getPackageName().equals("com.example.analysis.paid") ||
                activity.getPackageName().equals("com.example.booknboard.paid");
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        GameListObject game;
        String whiteName, blackName, white_rating, black_rating, eco, round, result, event, date, annotator;
        List<GameListObject> games = getDisplayedGames();
        // A row counts as loading only if loadedCount is positive and the position is at or past
        // it. With loadedCount 50, position 50 shows the loading text; with loadedCount 0, no row
        // does.
        boolean isLoading = (position >= GameListController.loadedCount) && GameListController.loadedCount > 0;
        if (isLoading) {
            holder.infoText.setText(ResourceIds.loading);
            holder.infoTextSecondary.setText(ResourceIds.loading);
        } else if (activity != null && position < games.size()) {
            game = games.get(position);
            whiteName = PGNUtil.abbreviateNameWithComma(game.white);
            blackName = PGNUtil.abbreviateNameWithComma(game.black);
            white_rating = game.eloWhite;
            black_rating = game.eloBlack;
            eco = game.eco;
            round = game.round;
            result = game.result;
            event = game.event;
            date = game.date;
            annotator = game.annotator;
            // gameNo is zero-based and shown one-based, so gameNo 0 starts the line with "1. <b>"
            // and white's name.
            htmlBuilder.append(game.gameNo + 1).append(". ").append("<b>").append(whiteName);
            accessibilityText.append(game.gameNo + 1).append('.').append(whiteName).append('.').append(' ');
            if (isPremium || showElo) {
                // A rating is shown only when it is non-empty and not "?", the PGN placeholder for
                // an unknown value.
                if (!TextUtils.isEmpty(white_rating) && !"?".equals(white_rating)) {
                    htmlBuilder.append(' ').append('(').append(white_rating).append(')');
                    accessibilityText.append(activity.getString(ResourceIds.acc_elo)).append(' ')
                            .append(white_rating).append(' ');
                }
            }
            // Locked rows hide black's name and rating behind the paid-only text; the closing </b>
            // is added in both branches.
            if (isUnlocked(position)) {
                htmlBuilder.append(" - ").append(blackName);
                accessibilityText.append(blackName).append('.').append(' ');
                if (isPremium || showElo) {
                    if (!TextUtils.isEmpty(black_rating) && !"?".equals(black_rating)) {
                        htmlBuilder.append(' ').append('(').append(black_rating).append(')');
                        accessibilityText.append(activity.getString(ResourceIds.acc_elo))
                                .append(' ').append(black_rating).append('.');
                    }
                }
                htmlBuilder.append("</b>");
            } else {
                htmlBuilder.append(" - ").
                        append(activity.getString(ResourceIds.paid_app_only)).append("</b>");
                accessibilityText.append(activity.getString(ResourceIds.paid_app_only)).append(' ');
            }
            // Compact layout keeps names alone on the first line and puts a bold result, ECO,
            // round, event and date on the second, both parsed as HTML. The other layout adds the
            // result to the first line and sets the second line as plain text with the annotator
            // in brackets.
            if (compactLayout) {
                holder.infoText.setText(Html.fromHtml(htmlBuilder.toString()));
                htmlBuilder.delete(0, htmlBuilder.length());

                htmlBuilder.append("<b>").append(result).append("</b>").append(' ');
                accessibilityText.append(ChessAccessibilityUtil.getResultText(activity, result)).append('.');
                if (!TextUtils.isEmpty(eco) && !"?".equals(eco)) {
                    htmlBuilder.append(eco).append(", ");
                    accessibilityText.append(activity.getString(ResourceIds.acc_eco)).append(' ')
                            .append(eco).append('.');
                }
                appendRound(round);
                htmlBuilder.append(event).append(", ").append(date);
                accessibilityText.append(event).append('.').append(date);
                holder.infoTextSecondary.setText(Html.fromHtml(htmlBuilder.toString()));
                htmlBuilder.delete(0, htmlBuilder.length());
            } else {

                // Append result on first line
                htmlBuilder.append(' ').append(result);
                accessibilityText.append(ChessAccessibilityUtil.getResultText(activity, result)).append('.');
                holder.infoText.setText(Html.fromHtml(htmlBuilder.toString()));
                htmlBuilder.delete(0, htmlBuilder.length());

                // Append rest on second line
                if (!TextUtils.isEmpty(eco) && !"?".equals(eco)) {
                    htmlBuilder.append(eco).append(", ");
                    accessibilityText.append(activity.getString(ResourceIds.acc_eco)).append(' ')
                            .append(eco);
                }
                appendRound(round);
                htmlBuilder.append(event).append(", ").append(date);
                accessibilityText.append(event).append('.').append(date);
                if (!TextUtils.isEmpty(annotator)) {
                    htmlBuilder.append(' ').append('[').append(annotator).append(']');
                }
                holder.infoTextSecondary.setText(htmlBuilder.toString());
                htmlBuilder.delete(0, htmlBuilder.length());
            }
            // The header shows just the one-based number, for example "12. ".
            htmlBuilder.append(game.gameNo + 1).append(". ");
            holder.headerText.setText(htmlBuilder.toString());
            htmlBuilder.delete(0, htmlBuilder.length());

            // The current game is yellow on the dark theme and blue on the light theme; every
            // other row is reset to white or black, because recycled views keep their last color.
            if (game.gameNo == currentGame && !isLoading) {
                if (darkTheme) {
                    holder.infoText.setTextColor(Color.YELLOW);
                } else {
                    holder.infoText.setTextColor(Color.BLUE);
                }
            } else {
                if (darkTheme) {
                    holder.infoText.setTextColor(Color.WHITE);
                } else {
                    holder.infoText.setTextColor(Color.BLACK);
                }
            }

        }
        // On the light theme, even positions get the package selector and odd positions get the
        // white selector; on the dark theme the background is left as the view already has it.
        if (!darkTheme) {
            if (position % 2 == 0) {
                holder.itemView.setBackgroundResource(selectorRes);
            } else {
                holder.itemView.setBackgroundResource(DrawableResources.list_selector_white);
            }
        }
        // Loading rows never append to accessibilityText, so their description is empty; clearing
        // it keeps the text from carrying into the next bind.
        holder.itemView.setContentDescription(accessibilityText.toString());
        accessibilityText.delete(0, accessibilityText.length());
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(LayoutResources.game_browser_row, parent, false);
        return new GameViewHolder(v);
    }

    /**
     * A non-empty round is added in parentheses with a trailing space, for example "3" becomes
     * "(3) ", ahead of the event.
     */
    private void appendRound(String round) {
        if (!TextUtils.isEmpty(round)) {
            htmlBuilder.append('(').append(round).append(')').append(' ');
            accessibilityText.append(activity.getString(ResourceIds.acc_round))
                    .append(' ').append(round).append('.');
        }
    }

    /**
     * With a filter active, shows the progress bar and starts the Filter, which runs
     * performFiltering on a worker thread and publishResults on the main thread. Without one, it
     * only redraws from the full list.
     */
    public void refreshList() {
        boolean filtered = hasActiveFilter();
        FeatureFlags.logDebug("GBA uL filtered " + filtered);
        if (filtered) {
            if (activity != null) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            gameFilter.filter(query);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The fast-scroll bubble shows the raw zero-based position as text.
     */
    @Override
    public String getSectionName(int position) {
        return String.valueOf(position);
    }

    /**
     * Return # of games
     */
    @Override
    public int getItemCount() {
        // Without a filter, the count is totalGames, which can exceed the loaded list; the extra
        // rows are drawn as loading or blank.
        if (hasActiveFilter()) {
            return GameListController.pendingGames.size();
        } else {
            return GamesBrowserActivity.gameStore.totalGames;
        }
    }

    @Override
    public Filter getFilter() {
        return gameFilter;
    }

    /**
     * Uses the same test as getItemCount, so bound positions index the same list the count came
     * from.
     */
    List<GameListObject> getDisplayedGames() {
        if (hasActiveFilter()) {
            return GameListController.pendingGames;
        } else {
            return GameListController.games;
        }

    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        TextView infoText = null;
        TextView infoTextSecondary = null;
        TextView headerText = null;

        public GameViewHolder(View itemView) {
            super(itemView);
            infoText = (TextView) itemView.findViewById(IdRes.tvGameInfo);
            infoTextSecondary = (TextView) itemView.findViewById(IdRes.tvGameInfo2);
            headerText = (TextView) itemView.findViewById(IdRes.tvDummyGameHeader);
        }
    }

    /**
     * Reads the reader's next game and returns null when there is no reader or when parsing or IO
     * fails. filterByTokens calls it once per list index, pairing the j-th game read with list
     * entry j.
     */
    private PgnGame parseGame(PGNReader moveCallback) {
        try {
            if (moveCallback != null) {
                return moveCallback.parseGame();
            }
        } catch (PGNSyntaxError | IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Only str is lowercased, so c must already be lowercase; the tokens passed in are.
     */
    private static boolean containsIgnoreCase(String str, String c) {
        return (str != null && str.toLowerCase().contains(c));
    }

    /**
     * Returns true if any of the five fields contains the token. An empty token matches any game
     * with at least one non-null field among them.
     */
    private static boolean matchesQuery(String lowerTrim, GameListObject g) {
        return containsIgnoreCase(g.black, lowerTrim) ||
                containsIgnoreCase(g.white, lowerTrim) ||
                containsIgnoreCase(g.eco, lowerTrim) ||
                containsIgnoreCase(g.result, lowerTrim) ||
                containsIgnoreCase(g.event, lowerTrim);
    }

    public boolean hasActiveFilter() {
        return !TextUtils.isEmpty(query) || filterKey != -1L;
    }

    private static class GameFilter extends Filter {
        private GameBrowserAdapter adapter;

        public GameFilter(GameBrowserAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Filters list by token i, then recurses on the survivors with token i+1. On the first
         * token with a usable position key, it opens a reader over the game file and checks the
         * cache. On a cache hit, it only text-matches the cached indices. On a miss, it parses
         * every game and keeps text matches whose replay reaches a position hashing to filterKey.
         * Later tokens, or no key, filter by text alone, because moveCallback stays null.
         */
        private List<GameListObject> filterByTokens(List<GameListObject> list,
                                                    String[] lowerTrimTokens, int i) {
            PGNReader moveCallback = null;
            List<GameListObject> filteredList = new ArrayList<>();
            String lowerTrim = lowerTrimTokens[i];
            List<Integer> cachedGames = null;
            PgnGame game;
            long searchKey = adapter.activity.computeSearchCacheKey();
            // no position search is done for this filter key; later tokens only filter the games
            // that the first pass matched by position
            if (i == 0 && adapter.filterKey != -1L && adapter.filterKey != 6186144174769381545L) {
                // The reader is read sequentially in step with the loop and is closed once the
                // loop ends.
                moveCallback = GamesBrowserActivity.gameStore.openReader(GamesBrowserActivity.gameStore.filePath);
                // A search key of -1 means no cache is consulted or written.
                if (searchKey != -1) {
                    cachedGames = findCachedGames(searchKey);
                }
                if (cachedGames != null) {
                    for (int j = 0; j < cachedGames.size(); j++) {
                        GameListObject g = list.get(cachedGames.get(j));
                        if (matchesQuery(lowerTrim, g)) {
                            filteredList.add(g);

                        }
                    }
                }

            }
            List<Integer> gamesFound = new ArrayList<>();
            // The cachedGames == null condition skips the full scan entirely when the cache
            // already answered.
            for (int j = 0; cachedGames == null && j < list.size(); j++) {
                game = adapter.parseGame(moveCallback);
                GameListObject g = list.get(j);
                if (matchesQuery(lowerTrim, g)) {
                    if (adapter.filterKey != -1L && game != null &&
                            adapter.filterKey != 6186144174769381545L) {
                        game.gotoStart();
                        do {
                            // The first matching position is enough: the game is added once, and a
                            // copy of the results so far is posted to the UI, so matches appear
                            // while the scan continues.
                            if (game.getPosition().getHashCode() == adapter.filterKey) {
                                filteredList.add(g);

                                publishOnUiThread(new ArrayList<>(filteredList), lowerTrim);
                                gamesFound.add(j);
                                break;
                            }
                        } while (game.goForward() && !adapter.activity.isFinishing());
                        if (game.plyNumber % 100 == 0) {
                        }
                    } else if (moveCallback == null) {
                        filteredList.add(g);

                    }
                }
            }
            // Only indices from a position scan are recorded; on a cache hit or in text-only
            // passes gamesFound stays empty, and cacheResults ignores it.
            cacheResults(searchKey, gamesFound);
            if (moveCallback != null) {
                moveCallback.close();
            }

            // Recursive call to process remaining search tokens
            int nextToken = i + 1;

            // For the query "b20  1-0", split gives ["b20", "", "1-0"]. The empty middle token
            // matches almost everything, so extra spaces don't narrow the result, and recursion
            // stops as soon as a pass matches nothing.
            if (nextToken < lowerTrimTokens.length && filteredList.size() > 0) {
                return filterByTokens(new ArrayList<>(filteredList), lowerTrimTokens, nextToken);
            } else {
                return filteredList;
            }

        }

        /**
         * Returns the first null slot if there is one; otherwise it returns the slot with the
         * smallest timestamp. A timestamp of 0 means none seen yet, so the first filled slot seeds
         * the comparison. Timestamps [300, 100, 200] give slot 1.
         */
        private int oldestCacheSlot(SearchCache[] searchCaches) {
            int oldest = searchCaches.length - 1;
            long oldestTimestamp = 0L;
            for (int i = 0; i < searchCaches.length; i++) {
                if (searchCaches[i] == null) {
                    return i;
                } else if (searchCaches[i].timestamp < oldestTimestamp ||
                        oldestTimestamp == 0L) {
                    oldest = i;
                    oldestTimestamp = searchCaches[i].timestamp;

                }
            }
            return oldest;
        }

        /**
         * When no caches are in memory, it loads an array from a file in the search cache
         * directory named by the key in decimal. If that read yields null, it uses a fresh array,
         * and stores the result in GameListController. It then returns the game indices of the
         * slot whose key matches, or null.
         */
        private List<Integer> findCachedGames(long searchKey) {
            SearchCache[] searchCaches = GameListController.getSearchCaches();
            if (searchCaches == null) {
                if (searchKey != -1L) {
                    String searchFilePath = String.valueOf(searchKey);
                    searchCaches = (SearchCache[]) FileUtil.readObjectFromFile
                            (adapter.activity.getSearchCacheDir() + File.separator + searchFilePath);
                    if (searchCaches == null) {
                        searchCaches = GameListController.ensureSearchCaches();
                    }
                    GameListController.setSearchCaches(searchCaches);
                }
            } else {
                searchCaches = GameListController.ensureSearchCaches();
            }
            for (int i = 0; i < searchCaches.length; i++) {
                if (searchCaches[i] != null && searchCaches[i].searchKey == searchKey) {
                    return searchCaches[i].games;
                }
            }
            return null;
        }

        /**
         * Caches only when positions were found, a position key and cache key are set, and there
         * is no text query. The stored indices then come from a position-only pass over the full
         * game list, which is the list a later cache hit indexes into. A fresh array takes the
         * entry in slot 0; otherwise the oldest slot is replaced.
         */
        public void cacheResults(long searchKey, List<Integer> games) {
            SearchCache searchCache;
            if (games.size() > 0 && adapter.filterKey != -1L
                    && searchKey != -1L && TextUtils.isEmpty(adapter.query)) {
                searchCache = new SearchCache(searchKey, games, System.currentTimeMillis());
                int cacheSlot = 0;
                SearchCache[] searchCaches = GameListController.getSearchCaches();
                if (searchCaches == null) {
                    searchCaches = GameListController.ensureSearchCaches();
                } else {
                    cacheSlot = oldestCacheSlot(searchCaches);
                }
                searchCaches[cacheSlot] = searchCache;
            }
        }

        public Filter.FilterResults toFilterResults(List<GameListObject> filteredList) {
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        /**
         * Called from the filtering worker thread. It posts the partial list to the UI thread
         * through the same publishResults used for the final result.
         */
        public void publishOnUiThread(final List<GameListObject> filtered, final String constraint) {
            adapter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FilterResults results = toFilterResults(filtered);
                    publishResults(constraint, results);
                }
            });
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            adapter.isFiltering = true;
            // Setting query here lets hasActiveFilter and cacheResults see the text being
            // searched.
            adapter.query = constraint;
            List<GameListObject> list;
            List<GameListObject> gameList = GameListController.games;
            List<GameListObject> filteredList;

            if (gameList != null && gameList.size() > 0) {
                list = gameList;
                // Lowercased, trimmed and split on single spaces, so "B20 1-0" becomes the tokens
                // "b20" and "1-0".
                String lowerTrim = constraint.toString().toLowerCase().trim();
                String[] searchTokens = lowerTrim.split(" ");
                int i = 0;
                filteredList = filterByTokens(list, searchTokens, i);
                FilterResults results = toFilterResults(filteredList);
                adapter.isFiltering = false;
                return results;
            } else {
                // A null result makes publishResults return before it touches pendingGames or the
                // progress bar.
                adapter.isFiltering = false;
                return null;
            }

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Any missing piece, including a null result from an empty game list, ends here with
            // nothing changed.
            if (adapter == null || adapter.activity == null || results == null || results.values == null
                    || GameListController.pendingGames == null) {
                return;
            }
            adapter.activity.progressBar.setVisibility(View.GONE);
            List<GameListObject> mFiltered = (List<GameListObject>) results.values;
            // pendingGames is refilled in place rather than replaced, so the list returned by
            // getDisplayedGames stays the same object.
            GameListController.pendingGames.clear();
            GameListController.pendingGames.addAll(mFiltered);
            if (!adapter.activity.isFinishing()) {
                adapter.notifyDataSetChanged();
                // With no matches, the message depends on whether a filter is still active.
                if (results.count == 0) {
                    if (adapter.hasActiveFilter()) {
                        Toast.makeText(adapter.activity, ResourceIds.no_games_found_matching_filter, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(adapter.activity, ResourceIds.no_games_found, Toast.LENGTH_LONG).show();
                    }
                }
                // The title shows the match count while filtered; -1 is passed when there is no
                // filter.
                if (adapter.hasActiveFilter()) {
                    adapter.activity.updateTitle(GamesBrowserActivity.gameStore.filePath, results.count);
                } else {
                    adapter.activity.updateTitle(GamesBrowserActivity.gameStore.filePath, -1);
                }
            }
        }
    }

}
