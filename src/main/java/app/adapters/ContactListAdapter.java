/*
 * Lists ContactBean entries in d_block_item rows showing the name, the number and the contact's
 * photo, loaded through AvatarLoader. The row button forwards the click to the ListView's item
 * click listener, passing the row position as both the position and the id. Rows are recycled
 * through a ViewHolder stored in the view's tag. The adapter also keeps the current holder and
 * position in fields, which every getView call overwrites.
 */
package app.adapters;

import com.quasavel.whocalledme.R;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.callerid.ContactBean;

import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.rey.material.widget.Button;

import java.util.HashMap;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
    private Context contexts;
    private List<ContactBean> selectContacts;
    private LayoutInflater layoutInflater;
    /**
     * This field is shared across calls. It points at the holder of the row currently being bound,
     * so it only has meaning during a getView call.
     */
    ViewHolder holder;
    private ListView listView;
    public HashMap selectionMap = new HashMap();
    ContentResolver resolver;
    /**
     * The placeholder is resolved once, from the list_placeholder theme attribute with
     * ic_list_placeholder passed along, and handed to AvatarLoader for every row.
     */
    private final int placeholderIcon;
    int position;

    public ContactListAdapter(Context context, List<ContactBean> list, ListView listView) {
        this.contexts = context;
        this.selectContacts = list;
        this.layoutInflater = LayoutInflater.from(context);
        this.listView = listView;
        this.resolver = this.contexts.getContentResolver();
        this.placeholderIcon = ResourceUtil.getAttrResourceId(context, com.quasavel.whocalledme.R.attr.list_placeholder, R.drawable.ic_list_placeholder);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Views are looked up and styled only for a newly inflated row. A recycled row restores
        // its holder from the tag into the shared field.
        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.d_block_item, null);
            this.holder = new ViewHolder();
            this.holder.nameView = (TextView) view.findViewById(R.id.d_block_name);
            this.holder.numberView = (TextView) view.findViewById(R.id.d_block_number);
            this.holder.iconView = (ImageView) view.findViewById(R.id.d_block_icon);
            this.holder.nameView.setTypeface(FontUtil.getTypeface());
            this.holder.numberView.setTypeface(FontUtil.getTypeface());
            this.holder.callButton = (Button) view.findViewById(R.id.remove_button);
            // This tag and listener capture the position at inflation time. The listener set below
            // replaces this one on every bind.
            this.holder.callButton.setTag(Integer.valueOf(position));
            this.holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();
                    ContactListAdapter.this.listView.performItemClick(ContactListAdapter.this.listView, tag, ContactListAdapter.this.getItemId(tag));
                }
            });
            view.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) view.getTag();
        }
        this.position = position;
        ContactBean selectContact = this.selectContacts.get(position);
        String name = selectContact.getName();
        // A null or empty name is shown as the unknown string resource.
        if (name == null || "".equals(name)) {
            name = this.contexts.getResources().getString(R.string.unknown);
        }
        this.holder.nameView.setText(name);
        this.holder.numberView.setText(selectContact.getNumber());
        // Inside the listener, position is the method parameter, which shadows the field. Each
        // row's listener therefore keeps its own position even after later binds change the field.
        this.holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContactListAdapter.this.listView != null && ContactListAdapter.this.listView.getOnItemClickListener() != null) {
                    ContactListAdapter.this.listView.getOnItemClickListener().onItemClick(ContactListAdapter.this.listView, view, position, ContactListAdapter.this.getItemId(position));
                }
            }
        });
        AvatarLoader.loadPhoto(this.contexts, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, selectContact.getId()), this.placeholderIcon, this.holder.iconView);
        return view;
    }

    @Override
    public int getCount() {
        return this.selectContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.selectContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever the list contents change.
        return position;
    }

    private static class ViewHolder {
        private Button callButton;
        public ImageView iconView;
        private TextView nameView;
        private TextView numberView;

    }
}
