package h3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.EZSimpleContact;

import java.util.List;

/** The contacts a reminder can be set for: name and number, one row each. */
public class ContactAdapter extends BaseAdapter {
    private final Context context;
    private final List contacts;
    private final ListView listView;

    public ContactAdapter(Context context, List contacts, ListView listView) {
        this.context = context;
        this.contacts = contacts;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.reminder_contact_item, listView, false);
        }
        EZSimpleContact contact = (EZSimpleContact) contacts.get(position);
        ((TextView) convertView.findViewById(R.id.reminder_contact_name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.reminder_contact_number)).setText(contact.getNumber());
        return convertView;
    }
}
