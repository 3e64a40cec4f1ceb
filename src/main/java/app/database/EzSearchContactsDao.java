/*
 * Persists EZSearchContacts records in a version 5 xUtils database, reached through one lazily
 * built shared DbManager. Callers look a contact up by its old_tel_number and then either change
 * chosen columns with updateFields or write the whole record with save. Each method catches and
 * prints its own exceptions, so callers get no exception and the lookup returns null on failure.
 */
package app.database;

import com.quasavel.whocalledme.model.EZSearchContacts;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class EzSearchContactsDao {
    private static EzSearchContactsDao instance = null;
    private DbManager db;

    private EzSearchContactsDao() {
        // 初始化数据库操作对象
        try {
            // 设置数据库配置;
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbName("com.quasavel.search.vest");
            // A database stored under a different version number triggers the upgrade listener
            // below, which copies the rows out, drops the table and saves the rows back.
            daoConfig.setDbVersion(5);
            // 数据库表操作监听
            daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion,
                                      int newVersion) {
                    if (newVersion != oldVersion) {
                        // 数据库更改表字段，保存数据进行还原。
                        try {
                            List<EZSearchContacts> all = db.selector(EZSearchContacts.class).findAll();
                            db.dropTable(EZSearchContacts.class);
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

    /** get() under the name most callers use. */
    public static EzSearchContactsDao getInstance() {
        return get();
    }

    public static EzSearchContactsDao get() {
        if (instance == null) {
            instance = new EzSearchContactsDao();
        }
        return instance;
    }

    public void deleteAll() {
        try {
            db.delete(EZSearchContacts.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(EZSearchContacts data) {
        try {
            db.saveOrUpdate(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EZSearchContacts findByOldTelNumber(String old_tel_number) {
        try {
            // Only the first row with an equal old_tel_number comes back, even if several rows
            // share it; no match gives null.
            return db.selector(EZSearchContacts.class).where("old_tel_number", "=", old_tel_number).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the columns named in updateFields are written, to the row matched by the bean's id, so
     * other fields changed on existContact stay as they are stored.
     */
    public void updateFields(EZSearchContacts existContact, String... updateFields) {
        try {
            db.update(existContact, updateFields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
