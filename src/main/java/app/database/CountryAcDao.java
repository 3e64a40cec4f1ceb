/*
 * Keeps one shared xUtils DbManager over a CountryAC table and finds a country from the leading
 * digits of a phone number. get() and getInstance() return the same lazily built instance. Writes
 * go through saveOrUpdate or a full-table delete, and findCountry is the only read. Failures are
 * printed and swallowed, so the lookup returns null when something goes wrong.
 */
package app.database;

import com.quasavel.whocalledme.bean.CountryAC;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class CountryAcDao {
    private static CountryAcDao instance = null;
    private DbManager db;

    private CountryAcDao() {
        // 初始化数据库操作对象
        try {
            // 设置数据库配置;
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbName("com.callid.countryac.whocalledme");
            daoConfig.setDbVersion(1);
            // 数据库表操作监听
            daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion,
                                      int newVersion) {
                    // Rows are copied out before the drop and saved back after it, so a version
                    // change keeps the data; a failure part way through stops the remaining steps.
                    if (newVersion != oldVersion) {
                        // 数据库更改表字段，保存数据进行还原。
                        try {
                            List<CountryAC> all = db.selector(CountryAC.class).findAll();
                            db.dropTable(CountryAC.class);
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
    public static CountryAcDao getInstance() {
        return get();
    }

    public static CountryAcDao get() {
        if (instance == null) {
            instance = new CountryAcDao();
        }
        return instance;
    }

    public void deleteAll() {
        try {
            db.delete(CountryAC.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save(CountryAC countryAc) {
        try {
            db.saveOrUpdate(countryAc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * number_length is how many leading characters of number form the prefix; a null number, or
     * one shorter than that, throws inside the try and the method returns null.
     */
    public CountryAC findCountry(String number, int number_length) {
        try {
            String country_code_prefix = number.substring(0, number_length);
            // The pattern needs the prefix between two commas: for number "4420..." and length 2
            // it searches "%,44,%", which matches an ac value such as ",1,44," but not ",441,".
            // Only the first match is returned.
            return db.selector(CountryAC.class).where("ac", "like", "%," + country_code_prefix + ",%").findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
