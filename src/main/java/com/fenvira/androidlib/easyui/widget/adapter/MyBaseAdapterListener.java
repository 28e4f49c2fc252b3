/*
 * Hooks the adapter polls at the last row to page in more data.
 */
package com.fenvira.androidlib.easyui.widget.adapter;

public interface MyBaseAdapterListener {

    public void loadMore();

    public boolean loading();

    public boolean haveMore();

}
