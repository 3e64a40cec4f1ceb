package adapters;

import android.content.Context;
import android.widget.ListView;

import com.quasavel.whocalledme.contact.ContactFavAdapter;
import com.quasavel.whocalledme.search.CallLogBean;

import java.util.List;

/** ContactFavAdapter under the name the favourites editor uses. */
public class EditFavAdapter extends ContactFavAdapter {
    public EditFavAdapter(Context ctx, List<CallLogBean> allContacts, ListView listView) {
        super(ctx, allContacts, listView);
    }
}
