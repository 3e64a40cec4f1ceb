package lookup;

import com.quasavel.whocalledme.bean.SearchACAsync;

/**
 * Downloads the area codes of the default country (geafroda.php) into the area-code table: the
 * task bean.SearchACAsync does, under the name the main screen uses.
 */
public class CcLookupTask extends SearchACAsync {

    public CcLookupTask(String device, String version, String defaultCc, String country) {
        super(device, version, defaultCc, country);
    }
}
