/*
 * Singleton ORMLite helper over browser.db. onCreate builds every table listed in TABLES, and
 * onUpgrade drops them all and builds them again, so a version bump wipes the stored data. Three
 * private helpers carry the per-table methods: getAll reads a whole table, saveAll writes a list
 * in one batch, choosing create or createOrUpdate by whether the id is generated, and clear
 * empties a table; write runs a single DAO call for one-row changes. Errors in these helpers are
 * printed and swallowed, except in getSubcategories, which throws SQLException to its caller.
 */
package com.lorbevel.browser.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.beans.VersionBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's database: one ORMLite table for each bean that declares one. Rows with the same id
 * replace each other; rows of a generated id are each added as a new row, whatever id the server
 * gave them, so callers clear a list before saving its new copy. A failed read gives null. Writes
 * that must not hold up the screen go to the single thread of getExecutor(), in the order they
 * were submitted.
 */
public class AppCache extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "browser.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, losing bookmarks and downloads
     * along with the cached lists.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Tables are created and dropped in this order; a bean class missing here gets no table, and
     * its DAO calls fail with SQLException when first used.
     */
    private static final Class<?>[] TABLES = {
            VersionBean.TableVersion.class, HomeAppsBean.QuickAccess.class, TopAppsBean.QuickAccess.class,
            TopAppsNewBean.QuickAccess.class, ServicesBean.DataBean.class, QuickServicesBean.QuickAccess.class,
            QuickServicesBean.QuickAccess.SubcategoryBean.class, CampaignBean.CampaignData.class,
            ScandidBean.CarouselList.class, ContentProviderBean.CPAPIs.class, NewsDataBean.class,
            HistoryBean.class, BookMarkBean.class, DownloadBean.class, NotificationBean.class};

    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static AppCache instance;
    /**
     * A different queue from BrowserApplication.getExecutor(), so database writes do not wait
     * behind that executor's tasks.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AppCache(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two helpers; only the
     * application context is kept, so the singleton holds no screen alive.
     */
    public static synchronized AppCache getInstance(Context context) {
        if (instance == null) {
            instance = new AppCache(context.getApplicationContext());
        }
        return instance;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // A table that cannot be created leaves the database unusable, so the failure is
            // rethrown unchecked and opening the database fails instead of going on half-built.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors for tables that do not exist yet, such as a class
                // newly listed in TABLES.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Builds the now-empty tables again from TABLES; oldVersion and newVersion are not
        // consulted, so every upgrade path is the same wipe.
        onCreate(database, connectionSource);
    }

    /**
     * Loads every row with queryForAll; an empty table gives an empty list, which is distinct from
     * the null of a failure.
     */
    private <T> List<T> getAll(Class<T> table) {
        try {
            Dao<T, ?> dao = getDao(table);
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private <T> void saveAll(Class<T> table, final List<T> rows) {
        try {
            final BaseDaoImpl<T, ?> dao = getDao(table);
            // Checked once per call, not per row; with a generated id each row goes through
            // create, otherwise createOrUpdate updates the row already stored under the same id.
            final boolean generatedId = dao.getTableInfo().getIdField().isGeneratedId();
            // callBatchTasks runs the whole loop as one batch, so a list of 50 rows is written
            // together rather than as 50 separate writes; an exception inside stops the loop and
            // is printed below.
            dao.callBatchTasks(() -> {
                for (T row : rows) {
                    if (generatedId) {
                        dao.create(row);
                    } else {
                        dao.createOrUpdate(row);
                    }
                }
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clear(Class<?> table) {
        try {
            // Deletes all rows but keeps the table and its columns, unlike the drop in onUpgrade.
            TableUtils.clearTable(getConnectionSource(), table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A DAO call that may throw SQLException, so one-row writes can be lambdas that write() wraps
     * in one catch.
     */
    private interface Write<T> {
        void run(Dao<T, ?> dao) throws SQLException;
    }

    private <T> void write(Class<T> table, Write<T> write) {
        try {
            write.run(getDao(table));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<VersionBean.TableVersion> getVersions() {
        return getAll(VersionBean.TableVersion.class);
    }

    /** The table has no id column, so every call adds a row; clearVersions first keeps one. */
    public void saveVersion(VersionBean.TableVersion version) {
        write(VersionBean.TableVersion.class, dao -> dao.create(version));
    }

    public void clearVersions() {
        clear(VersionBean.TableVersion.class);
    }

    public List<HomeAppsBean.QuickAccess> getHomeApps() {
        return getAll(HomeAppsBean.QuickAccess.class);
    }

    public void saveHomeApps(List<HomeAppsBean.QuickAccess> homeApps) {
        saveAll(HomeAppsBean.QuickAccess.class, homeApps);
    }

    public void deleteHomeApps() {
        clear(HomeAppsBean.QuickAccess.class);
    }

    public List<TopAppsBean.QuickAccess> getTopApps() {
        return getAll(TopAppsBean.QuickAccess.class);
    }

    public void saveTopApps(List<TopAppsBean.QuickAccess> topApps) {
        saveAll(TopAppsBean.QuickAccess.class, topApps);
    }

    public void clearTopApps() {
        clear(TopAppsBean.QuickAccess.class);
    }

    public List<TopAppsNewBean.QuickAccess> getTopAppsNew() {
        return getAll(TopAppsNewBean.QuickAccess.class);
    }

    public void saveTopAppsNew(List<TopAppsNewBean.QuickAccess> topAppsNew) {
        saveAll(TopAppsNewBean.QuickAccess.class, topAppsNew);
    }

    public void clearTopAppsNew() {
        clear(TopAppsNewBean.QuickAccess.class);
    }

    public List<ServicesBean.DataBean> getServices() {
        return getAll(ServicesBean.DataBean.class);
    }

    public void saveServices(List<ServicesBean.DataBean> services) {
        saveAll(ServicesBean.DataBean.class, services);
    }

    public void clearServices() {
        clear(ServicesBean.DataBean.class);
    }

    public List<QuickServicesBean.QuickAccess> getQuickServices() {
        return getAll(QuickServicesBean.QuickAccess.class);
    }

    /**
     * Each service's JSON subcategories are stored as rows pointing at the service's stored row,
     * whose id replaces the JSON id in the bean.
     */
    public void saveQuickServices(List<QuickServicesBean.QuickAccess> quickServices) {
        // The services are saved first so that their rows get database ids, which the subcategory
        // rows then point to through setQuickAccess.
        saveAll(QuickServicesBean.QuickAccess.class, quickServices);
        try {
            Dao<QuickServicesBean.QuickAccess.SubcategoryBean, ?> dao = getDao(QuickServicesBean.QuickAccess.SubcategoryBean.class);
            for (QuickServicesBean.QuickAccess service : quickServices) {
                // A service whose JSON has no subcategory list gives null here and is skipped.
                if (service.getSubcategory() != null) {
                    for (QuickServicesBean.QuickAccess.SubcategoryBean subcategory : service.getSubcategory()) {
                        subcategory.setQuickAccess(service);
                        // create, not createOrUpdate, so saving the same list twice without
                        // clearQuickServices doubles the subcategory rows.
                        dao.create(subcategory);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearQuickServices() {
        // Subcategories are cleared before services, since their rows point at the service rows.
        clear(QuickServicesBean.QuickAccess.SubcategoryBean.class);
        clear(QuickServicesBean.QuickAccess.class);
    }

    /** The subcategories of the quick service stored under this row id. */
    public List<QuickServicesBean.QuickAccess.SubcategoryBean> getSubcategories(Integer quickAccessId) throws SQLException {
        Dao<QuickServicesBean.QuickAccess.SubcategoryBean, ?> dao = getDao(QuickServicesBean.QuickAccess.SubcategoryBean.class);
        // Matches the foreign column ORMLite names after the quickAccess field plus "_id"; unlike
        // the getters above, a failure throws SQLException here instead of returning null.
        return dao.queryForEq("quickAccess_id", quickAccessId);
    }

    public List<CampaignBean.CampaignData> getCampaigns() {
        return getAll(CampaignBean.CampaignData.class);
    }

    public void saveCampaigns(List<CampaignBean.CampaignData> campaigns) {
        saveAll(CampaignBean.CampaignData.class, campaigns);
    }

    public void clearCampaigns() {
        clear(CampaignBean.CampaignData.class);
    }

    public List<ScandidBean.CarouselList> getCarousels() {
        return getAll(ScandidBean.CarouselList.class);
    }

    public void saveCarousels(List<ScandidBean.CarouselList> carousels) {
        // Carousel ids are generated, so every slide is added as a new row even if its JSON id
        // matches a stored one; clearCarousels comes first.
        saveAll(ScandidBean.CarouselList.class, carousels);
    }

    public void clearCarousels() {
        clear(ScandidBean.CarouselList.class);
    }

    public List<ContentProviderBean.CPAPIs> getCpApis() {
        return getAll(ContentProviderBean.CPAPIs.class);
    }

    public void saveCpApis(List<ContentProviderBean.CPAPIs> cpApis) {
        saveAll(ContentProviderBean.CPAPIs.class, cpApis);
    }

    /** Drops the stored content APIs before a new list is saved. */
    public void clearContentData() {
        clear(ContentProviderBean.CPAPIs.class);
    }

    public List<NewsDataBean> getNews() {
        return getAll(NewsDataBean.class);
    }

    public void saveNews(List<NewsDataBean> news) {
        // News rows have a generated id, so clearNews must run first or each refresh appends a
        // full copy.
        saveAll(NewsDataBean.class, news);
    }

    public void clearNews() {
        clear(NewsDataBean.class);
    }

    public List<BookMarkBean> getBookmarks() {
        return getAll(BookMarkBean.class);
    }

    public void add(BookMarkBean bookmark) {
        // createOrUpdate is keyed on the URL hash, so bookmarking a page already stored updates
        // its title instead of adding a row.
        write(BookMarkBean.class, dao -> dao.createOrUpdate(bookmark));
    }

    public void update(BookMarkBean bookmark) {
        // update changes only a row already stored under the bean's hash; for a new URL it writes
        // nothing.
        write(BookMarkBean.class, dao -> dao.update(bookmark));
    }

    public void remove(BookMarkBean bookmark) {
        // Deletes by the bean's id, so a bean built with the same URL is enough to find the row.
        write(BookMarkBean.class, dao -> dao.delete(bookmark));
    }

    /** Removes every bookmark. */
    public void clear() {
        clear(BookMarkBean.class);
    }

    public List<DownloadBean> getDownloads() {
        return getAll(DownloadBean.class);
    }

    public void add(DownloadBean download) {
        // Keyed on the DownloadManager id, so a later snapshot of the same download replaces the
        // earlier one.
        write(DownloadBean.class, dao -> dao.createOrUpdate(download));
    }

    public void remove(DownloadBean download) {
        write(DownloadBean.class, dao -> dao.delete(download));
    }

    /** Stores a push received; the database gives it its id. */
    public void add(NotificationBean notification) {
        write(NotificationBean.class, dao -> dao.create(notification));
    }
}
