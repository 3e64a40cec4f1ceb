/*
 * Tracks which phone numbers have been reported and when, so a number counts as reportable again
 * once a day has passed. isReportable reads the stored NumberReportContent row for a number, and
 * markReported creates that row or refreshes it with the current time. Both methods work on the
 * same number, is_reported and reported_time columns. Exceptions are caught and printed inside
 * each method.
 */
package app.database;

import com.quasavel.whocalledme.bean.NumberReportContent;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class NumberReportDao {

    private static NumberReportDao instance = null;
    private DbManager db;

    private NumberReportDao() {
        // 初始化数据库操作对象
        try {
            // 设置数据库配置;
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbName("reportnumberdb");
            daoConfig.setDbVersion(1);
            // 数据库表操作监听
            daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion,
                                      int newVersion) {
                    if (newVersion != oldVersion) {
                        // 数据库更改表字段，保存数据进行还原。
                        try {
                            List<NumberReportContent> reportsAll = db.selector(NumberReportContent.class).findAll();
                            db.dropTable(NumberReportContent.class);
                            db.save(reportsAll);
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

    public static NumberReportDao get() {
        if (instance == null) {
            instance = new NumberReportDao();
        }
        return instance;
    }

    /**
     * Returns true when no row exists, when the row is not flagged as reported, or when at least
     * 86,400,000 ms (24 hours) have passed since reported_time. For example, a report made 23
     * hours ago gives false and one made 25 hours ago gives true.
     */
    public boolean isReportable(String number) {
        try {
            NumberReportContent reportContentDb = db.selector(NumberReportContent.class).where("number", "=", number).findFirst();
            if (reportContentDb == null)
                return true;
            if (!reportContentDb.is_reported())
                return true;
            if (System.currentTimeMillis() - reportContentDb.getReported_time() >= 24 * 60 * 60 * 1000l)
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read falls through to true, so an error never blocks a report.
        return true;
    }

    public void markReported(String number) {
        try {
            // For an existing row only is_reported and reported_time are rewritten, leaving its
            // other columns alone; a missing row is created holding just the number, the flag and
            // the time.
            NumberReportContent db_reported = db.selector(NumberReportContent.class).where("number", "=", number).findFirst();
            if (db_reported != null) {
                db_reported.setIs_reported(true);
                db_reported.setReported_time(System.currentTimeMillis());
                db.update(db_reported, "is_reported", "reported_time");
            } else {
                db_reported = new NumberReportContent();
                db_reported.setNumber(number);
                db_reported.setIs_reported(true);
                db_reported.setReported_time(System.currentTimeMillis());
                db.saveOrUpdate(db_reported);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
