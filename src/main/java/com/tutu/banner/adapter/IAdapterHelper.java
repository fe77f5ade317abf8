package com.tutu.banner.adapter;

/**
 * An item of a pager: its view type (a layout id or a small type number) and how it binds.
 */
public interface IAdapterHelper {

    int getItemType();

    void onBind(AdapterHolder holder);
}
