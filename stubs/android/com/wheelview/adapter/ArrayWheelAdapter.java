// Stand-in for the wheel library's com.wheelview.adapter.ArrayWheelAdapter (not served by Maven Central): one row per item, labelled with its toString().
package com.wheelview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {
    public ArrayWheelAdapter(Context context, ArrayList<T> items) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
    }
}
