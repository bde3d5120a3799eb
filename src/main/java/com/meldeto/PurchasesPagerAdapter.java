/*
 * Supplies a pager of three order lists, one page each for the available, used and expired orders
 * handed to the constructor. getItem builds a new PurchasesListFragment for the requested
 * position, gives it the matching list and keeps it in the matching field. getPageTitle gives the
 * fixed, upper-cased tab label for the same position. The setters only swap the stored list
 * references, so they affect pages built by later getItem calls, not fragments already created.
 */
package com.meldeto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.wellabex.commonentities.Order;
import com.zalnevan.PurchasesListFragment;

import java.util.ArrayList;
import java.util.Locale;

public class PurchasesPagerAdapter extends FragmentStatePagerAdapter {

    private PurchasesListFragment fragmentToUse;
    private PurchasesListFragment fragmentUsed;
    private PurchasesListFragment fragmentExpired;

    private ArrayList<Order> ordersAvaiable;
    private ArrayList<Order> ordersUsed;
    private ArrayList<Order> ordersExpired;

    public PurchasesPagerAdapter(FragmentManager fm, ArrayList<Order> ordersAvaiable, ArrayList<Order> ordersUsed, ArrayList<Order> ordersExpired) {
        super(fm);

        this.ordersAvaiable = ordersAvaiable;
        this.ordersUsed = ordersUsed;
        this.ordersExpired = ordersExpired;
    }

    /**
     * Position 0 maps to available orders, 1 to used orders and 2 to expired orders; any other
     * position throws, which matches the count of 3 from getCount. Each call replaces the fragment
     * held in the matching field.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                fragmentToUse = new PurchasesListFragment();
                fragmentToUse.setItems(ordersAvaiable);
                return fragmentToUse;

            case 1:
                fragmentUsed = new PurchasesListFragment();
                fragmentUsed.setItems(ordersUsed);
                return fragmentUsed;

            case 2:
                fragmentExpired = new PurchasesListFragment();
                fragmentExpired.setItems(ordersExpired);
                return fragmentExpired;

            default:
                throw new IllegalArgumentException("Argument position not valid. Value: " + position);
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of positions handled in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for a position outside 0 to 2, so no title is returned. Upper-casing uses the
        // device's default locale, so the label's casing follows that locale's rules.
        String pageTitle = null;
        switch (position) {
            case 0:
                pageTitle = "Da utilizzare".toUpperCase(Locale.getDefault());
                break;

            case 1:
                pageTitle = "Utilizzati".toUpperCase(Locale.getDefault());
                break;

            case 2:
                pageTitle = "Scaduti".toUpperCase(Locale.getDefault());
                break;
        }

        return pageTitle;
    }

    public ArrayList<Order> getOrdersAvaiable() {
        return ordersAvaiable;
    }

    public void setOrdersAvaiable(ArrayList<Order> ordersAvaiable) {
        this.ordersAvaiable = ordersAvaiable;
    }

    public ArrayList<Order> getOrdersUsed() {
        return ordersUsed;
    }

    public void setOrdersUsed(ArrayList<Order> ordersUsed) {
        this.ordersUsed = ordersUsed;
    }

    public ArrayList<Order> getOrdersExpired() {
        return ordersExpired;
    }

    public void setOrdersExpired(ArrayList<Order> ordersExpired) {
        this.ordersExpired = ordersExpired;
    }
}
