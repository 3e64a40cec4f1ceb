package database;

import app.database.CountryAcDao;

import com.quasavel.whocalledme.bean.CountryAC;

/** The area-code table (app.database.CountryAcDao) as the area-code download fills it. */
public class AcDatabase {
    private static final AcDatabase instance = new AcDatabase();

    public static AcDatabase getInstance() {
        return instance;
    }

    /** Empties the table before a new list comes in. */
    public void reset() {
        CountryAcDao.getInstance().deleteAll();
    }

    public void insert(CountryAC countryAc) {
        CountryAcDao.getInstance().save(countryAc);
    }
}
