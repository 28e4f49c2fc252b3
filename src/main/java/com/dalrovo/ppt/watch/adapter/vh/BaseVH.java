/*
 * Common RecyclerView holder whose subclasses render one Data.VHBean row through update.
 */
package com.dalrovo.ppt.watch.adapter.vh;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrovo.ppt.watch.Data.VHBean;

public abstract class BaseVH extends RecyclerView.ViewHolder {

    public BaseVH(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void update(VHBean bean);
}
