/*
 * Keeps two lists: the caller's full contact list and the list currently shown, which start as the
 * same object. ContactFilter builds a new shown list from a copy of the full list on Filter's
 * worker thread, then publishes it on the UI thread. getCount, getItem and getView read only the
 * shown list, so positions refer to filtered rows. Header letters are worked out in getView by
 * comparing each row's first character with the row before, so grouping only comes out right when
 * the list arrives sorted by name.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists contacts (name, number, a round badge with the first character). With showLetter each
 * group of names starting with the same character gets that character as a header. getFilter()
 * narrows the rows to names or numbers containing the typed text; getItem returns the rows shown.
 */
public class ContactAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private ArrayList<ContactInfo> mAllContacts;
    private ArrayList<ContactInfo> mShowContacts;
    private boolean showLetter;
    /**
     * Created on first getFilter call and reused, so every filter request goes through one Filter
     * instance.
     */
    private ContactFilter mFilter;

    public ContactAdapter(Context context, ArrayList<ContactInfo> contacts, boolean showLetter) {
        inflater = LayoutInflater.from(context);
        mAllContacts = contacts;
        mShowContacts = contacts;
        this.showLetter = showLetter;
    }

    @Override
    public int getCount() {
        return mShowContacts == null ? 0 : mShowContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_item, parent, false);
            holder = new Holder();
            holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_contact_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ContactInfo info = mShowContacts.get(position);
        // A contact without a name displays its number, and its badge letter is taken from that
        // number, e.g. "5551234" gives "5".
        String name = TextUtils.isEmpty(info.getName()) ? info.getPhone1() : info.getName();
        String first = firstChar(name);
        holder.tv_name.setText(name);
        holder.tv_phone.setText(info.getPhone1());
        holder.tv_icon.setText(first);
        // A header shows on the first row and wherever the first character changes, e.g. Ann, Bob,
        // Ben gives headers A and B, with none above Ben.
        if (showLetter && (position == 0
                || !first.equals(firstChar(mShowContacts.get(position - 1).getName())))) {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(first);
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Null or empty text maps to "#"; otherwise the first character is uppercased in the default
     * locale, so "bob" gives "B" and a character without case stays as it is.
     */
    private static String firstChar(String s) {
        if (TextUtils.isEmpty(s)) {
            return "#";
        }
        return s.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ContactFilter();
        }
        return mFilter;
    }

    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The copy means every filter result is a new list; after the first filter, the shown
            // list is no longer the caller's list object.
            ArrayList<ContactInfo> all = new ArrayList<ContactInfo>(mAllContacts);
            // A null, empty or all-space query restores every contact.
            if (constraint == null || constraint.toString().trim().length() == 0) {
                results.values = all;
                results.count = all.size();
                return results;
            }
            String key = constraint.toString().trim().toLowerCase(Locale.getDefault());
            // Names match on the trimmed, lowercased query; numbers match with spaces removed from
            // both sides, so typing "138 00" finds "138 0012 3456" because both become "13800…".
            String digits = key.replace(" ", "");
            ArrayList<ContactInfo> found = new ArrayList<ContactInfo>();
            for (ContactInfo info : all) {
                String name = info.getName();
                String phone = info.getPhone1();
                if ((name != null && name.toLowerCase(Locale.getDefault()).contains(key))
                        || (phone != null && phone.replace(" ", "").contains(digits))) {
                    found.add(info);
                }
            }
            results.values = found;
            results.count = found.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping the shown list and notifying makes the ListView re-read count and rows from
            // the filtered data.
            mShowContacts = (ArrayList<ContactInfo>) results.values;
            notifyDataSetChanged();
        }
    }

    static class Holder {
        TextView tv_letter, tv_icon, tv_name, tv_phone;
    }
}
