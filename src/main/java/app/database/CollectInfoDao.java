/*
 * Gives the app one shared xUtils DbManager over the "collectuserinfo" database, which holds
 * CollectInfo rows, and wraps clearing, saving and listing them. The first get() call builds the
 * manager and later calls reuse it. Every method catches and prints its own exceptions, so callers
 * never see an error: writes just do nothing and the read returns null.
 */
package app.database;

import com.quasavel.whocalledme.bean.CollectInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class CollectInfoDao {

    private static CollectInfoDao instance = null;
    /**
     * Stays null if x.getDb throws in the constructor; later calls then raise a
     * NullPointerException inside their try blocks, which is caught and printed.
     */
    private DbManager db;

    private CollectInfoDao() {
        // 初始化数据库操作对象
        try {
            // 设置数据库配置;
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbName("collectuserinfo");
            daoConfig.setDbVersion(1);
            // 数据库表操作监听
            daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion,
                                      int newVersion) {
                    // On a version change the rows are read out before the table is dropped and
                    // saved back afterwards, so the data survives a change to CollectInfo's
                    // columns; if any step throws, the steps after it are skipped.
                    if (newVersion != oldVersion) {
                        // 数据库更改表字段，保存数据进行还原。
                        try {
                            List<CollectInfo> all = db.selector(CollectInfo.class).findAll();
                            db.dropTable(CollectInfo.class);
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

    public static CollectInfoDao get() {
        if (instance == null) {
            instance = new CollectInfoDao();
        }
        return instance;
    }

    public void deleteAll() {
        try {
            db.delete(CollectInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(CollectInfo collectInfo) {
        try {
            // saveOrUpdate updates the stored row whose id matches the bean and inserts a new row
            // otherwise.
            db.saveOrUpdate(collectInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<CollectInfo> findAll() {
        try {
            List<CollectInfo> all = db.findAll(CollectInfo.class);
            return all;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
