package com.welvelor.recylerview.adapter;

import com.welvelor.recylerview.adapter.base.ViewHolder;

/**
 * An item of a multi-type list: its layout (also its view type) and how it binds to a row.
 */
public interface IMulTypeHelper {

    int getItemLayoutId();

    void onBind(ViewHolder holder);
}
