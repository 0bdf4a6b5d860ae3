package com.talsalia.ilfx.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One phone-book contact, read from the device. name stays null until a contact is found;
 * id "0" marks a number that is not in the phone book. phones and locations run in step:
 * locations.get(i) is the home location of phones.get(i).
 */
public class ContactInfo implements Serializable {
    private String id;
    private String name;
    private String phone1;
    private String phoneAera;
    private ArrayList<String> phones;
    private ArrayList<String> locations;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhoneAera() {
        return phoneAera;
    }

    public void setPhoneAera(String phoneAera) {
        this.phoneAera = phoneAera;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }

    public ArrayList<String> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<String> locations) {
        this.locations = locations;
    }
}
