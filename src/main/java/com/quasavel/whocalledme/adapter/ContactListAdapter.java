package com.quasavel.whocalledme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.whocalledme.bean.PersonaliseContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Personalised or pickable contacts, one checkable row each (name and number). A tap ticks or
 * unticks the row (selectedItems) and tells the listener.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(PersonaliseContact contact, boolean selected);
    }

    private final Context context;
    private List<PersonaliseContact> contacts;
    public final List<PersonaliseContact> selectedItems = new ArrayList<>();
    private OnItemClickListener listener;

    public ContactListAdapter(Context context, List<PersonaliseContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /** replace: true shows the given list in place of the old one, false adds it to the end. */
    public void setData(List<PersonaliseContact> data, boolean replace) {
        if (replace) {
            contacts = data;
        } else {
            contacts.addAll(data);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PersonaliseContact contact = contacts.get(position);
        final CheckedTextView text = (CheckedTextView) holder.itemView;
        text.setText((contact.getName() == null ? "" : contact.getName() + "\n") + contact.getNumber());
        text.setChecked(selectedItems.contains(contact));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !selectedItems.contains(contact);
                if (selected) {
                    selectedItems.add(contact);
                } else {
                    selectedItems.remove(contact);
                }
                text.setChecked(selected);
                if (listener != null) {
                    listener.onItemClick(contact, selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
