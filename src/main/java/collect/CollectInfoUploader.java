package collect;

import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.main.EZCallApplication;

import app.database.CollectInfoDao;

/**
 * Keeps what the user did with a number (blocked, reported, commented) in the collectuserinfo
 * table, from where it is sent on with the next collect upload.
 */
public class CollectInfoUploader {

    public static void upload(final EZCallApplication application, final CollectInfo collectInfo) {
        try {
            CollectInfoDao.get().save(collectInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
