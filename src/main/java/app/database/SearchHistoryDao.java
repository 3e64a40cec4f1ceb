/*
 * Stores SearchHis entries in their own xUtils database through one lazily created shared
 * DbManager, with methods to save an entry, list all entries, look one up by number and clear the
 * table. Each method catches and prints its exceptions, so reads return null on failure and writes
 * do nothing.
 */
package app.database;

import com.quasavel.whocalledme.bean.SearchHis;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class SearchHistoryDao {
    private static SearchHistoryDao instance = null;
    private DbManager db;

    private SearchHistoryDao() {
        // 初始化数据库操作对象
        try {
            // 设置数据库配置;
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbName("callid.search.history.black");
            daoConfig.setDbVersion(1);
            // 数据库表操作监听
            daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion,
                                      int newVersion) {
                    // Copying the rows out before the drop and saving them back afterwards keeps
                    // the search history across a version change; an exception part way through
                    // skips the remaining steps.
                    if (newVersion != oldVersion) {
                        // 数据库更改表字段，保存数据进行还原。
                        try {
                            List<SearchHis> all = db.selector(SearchHis.class).findAll();
                            db.dropTable(SearchHis.class);
                            db.save(all);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // 创建数据库操作对象
            db = x.getDb(daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SearchHistoryDao get() {
        if (instance == null) {
            instance = new SearchHistoryDao();
        }
        return instance;
    }

    public void deleteAll() {
        try {
            db.delete(SearchHis.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(SearchHis searchHis) {
        try {
            // An entry whose id is already stored replaces that row instead of adding a second
            // one.
            db.saveOrUpdate(searchHis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SearchHis> findAll() {
        try {
            // No order is requested, so the list comes back in whatever order the database
            // returns.
            List<SearchHis> all = db.findAll(SearchHis.class);
            return all;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public SearchHis findByNumber(String number) {
        try {
            // Matches number exactly and returns the first hit, or null if there is none.
            return db.selector(SearchHis.class).where("number", "=", number).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
