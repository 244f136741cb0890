/*
 * A single-method callback, so a lambda can implement it.
 */
package com.zenbefen.android.factory.Interface;

/** Hears the city picked in a city list: its id and row. */
public interface CityClickListsener {
    void click(String id, int position);
}
