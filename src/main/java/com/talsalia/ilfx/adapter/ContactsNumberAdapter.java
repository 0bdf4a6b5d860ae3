/*
 * Copies a contact's numbers and their locations into two parallel lists once, in the constructor.
 * getView pairs the two lists by index. Each row gets a click listener that reports its number
 * through one static callback shared by every instance.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.ContactInfo;

import java.util.ArrayList;

/**
 * Lists a contact's numbers with their home location: all its numbers when it has a number list,
 * otherwise its one number. Tapping a row hands the number to the static OnClickCallNumber.
 */
public class ContactsNumberAdapter extends BaseAdapter {

    /**
     * Static, so the last listener set applies to every instance and stays referenced until
     * replaced; setting null turns taps into no-ops.
     */
    private static OnClickCallNumber mOnClickCallNumber;

    private LayoutInflater inflater;
    private ArrayList<String> numbers = new ArrayList<String>();
    /**
     * Parallel to numbers by index, but it may be shorter or empty.
     */
    private ArrayList<String> locations = new ArrayList<String>();

    public interface OnClickCallNumber {
        void clickDetails(String number);
    }

    public static void setOnClickDetailsListener(OnClickCallNumber onClickCallNumber) {
        mOnClickCallNumber = onClickCallNumber;
    }

    public ContactsNumberAdapter(Context context, ContactInfo contactInfo) {
        inflater = LayoutInflater.from(context);
        // The number list wins when non-null and non-empty; its locations are copied only when
        // present, so the two lists can differ in length.
        if (contactInfo.getPhones() != null && !contactInfo.getPhones().isEmpty()) {
            numbers.addAll(contactInfo.getPhones());
            if (contactInfo.getLocations() != null) {
                locations.addAll(contactInfo.getLocations());
            }
        } else if (contactInfo.getPhone1() != null) {
            numbers.add(contactInfo.getPhone1());
            // The location is added even when null, so index 0 of both lists refers to the same
            // number.
            locations.add(contactInfo.getPhoneAera());
        }
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_number_item, parent, false);
            holder = new Holder();
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final String number = numbers.get(position);
        // A number without a location entry gets null, which is shown as empty text.
        String location = position < locations.size() ? locations.get(position) : null;
        holder.tv_number.setText(number);
        holder.tv_location.setText(location == null ? "" : location);
        // The listener is replaced on every bind, and the final local captures this row's number,
        // so a recycled row reports its current number, not an old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallNumber != null) {
                    mOnClickCallNumber.clickDetails(number);
                }
            }
        });
        return convertView;
    }

    static class Holder {
        TextView tv_number, tv_location;
    }
}
