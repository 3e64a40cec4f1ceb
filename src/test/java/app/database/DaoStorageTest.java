package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quasavel.whocalledme.bean.CountryAC;
import com.quasavel.whocalledme.model.EZSearchContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * The first-commit DAOs (xUtils 3) store beans and read them back by the rules the jobs rest on.
 * One test method: the DAOs keep one handle per database for the life of the process, as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoStorageTest {

    @Test
    public void daosStoreAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);

        // area codes: whole comma-separated entries only
        CountryAC uk = new CountryAC();
        uk.setAc(",1,44,");
        uk.setBelong_area("United Kingdom");
        CountryAcDao.get().save(uk);
        assertEquals("United Kingdom", CountryAcDao.get().findCountry("441234", 2).getBelong_area());
        assertNull(CountryAcDao.get().findCountry("441234", 3));

        // contacts search cache: updateFields writes only the named columns
        EzSearchContactsDao contacts = EzSearchContactsDao.get();
        EZSearchContacts contact = new EZSearchContacts();
        contact.setOld_tel_number("+15550100");
        contact.setName("Acme");
        contact.setType_label("spam");
        contact.setSearched(true);
        contact.setSearch_time(1234L);
        contact.setFaild_error_log(1);
        contacts.save(contact);
        EZSearchContacts stored = contacts.findByOldTelNumber("+15550100");
        assertEquals("Acme", stored.getName());
        assertTrue(stored.isSearched());
        assertEquals(1234L, stored.getSearch_time());
        assertEquals(1, stored.getFaild_error_log());
        stored.setName("Other");
        stored.setType_label("telemarketing");
        stored.setSearched(false);
        contacts.updateFields(stored, "type_label", "isSearched");
        EZSearchContacts updated = contacts.findByOldTelNumber("+15550100");
        assertEquals("telemarketing", updated.getType_label());
        assertFalse(updated.isSearched());
        assertEquals("Acme", updated.getName());
        assertNull(contacts.findByOldTelNumber("+15550199"));
        contacts.deleteAll();
        assertNull(contacts.findByOldTelNumber("+15550100"));

        // one report per number per 24 hours
        NumberReportDao reports = NumberReportDao.get();
        assertTrue(reports.isReportable("5550100"));
        reports.markReported("5550100");
        assertFalse(reports.isReportable("5550100"));
        reports.markReported("5550100");
        assertFalse(reports.isReportable("5550100"));
        assertTrue(reports.isReportable("5550101"));
    }
}
