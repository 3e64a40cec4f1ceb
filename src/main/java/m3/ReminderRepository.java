package m3;

import com.quasavel.whocalledme.bean.ReminderBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Single shared access to the stored call reminders ("callid.reminder" database). Failures are
 * printed, never thrown.
 */
public class ReminderRepository {
    private static ReminderRepository instance = null;
    private DbManager db;

    private ReminderRepository() {
        try {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
            daoConfig.setDbName("callid.reminder");
            daoConfig.setDbVersion(1);
            db = x.getDb(daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized ReminderRepository getInstance() {
        if (instance == null) {
            instance = new ReminderRepository();
        }
        return instance;
    }

    public void add(ReminderBean reminder) {
        try {
            db.save(reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves only the named columns of a stored reminder. */
    public void update(ReminderBean reminder, String... columns) {
        try {
            db.update(reminder, columns);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteReminderByRequestCode(int requestCode) {
        try {
            db.delete(ReminderBean.class, org.xutils.db.sqlite.WhereBuilder.b("request_code", "=", requestCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reminder whose alarm has this request code, or null. */
    public ReminderBean getReminderByRequestCode(int requestCode) {
        try {
            return db.selector(ReminderBean.class).where("request_code", "=", requestCode).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** All stored reminders, soonest first; null when they can't be read. */
    public ArrayList<ReminderBean> getReminders() {
        try {
            List<ReminderBean> all = db.selector(ReminderBean.class).orderBy("reminder_time").findAll();
            return all == null ? new ArrayList<>() : new ArrayList<>(all);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
