// Working replacement of the swipe library's BaseSwipeAdapter: a BaseAdapter that builds a row
// with generateView when there is none to reuse and binds it with fillValues every time.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = generateView(position, parent);
        }
        fillValues(position, row);
        return row;
    }
}
