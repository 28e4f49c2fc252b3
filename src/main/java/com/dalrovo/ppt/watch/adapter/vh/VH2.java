/*
 * Looks up the tv child once in the constructor and reuses it on each update. update sets the row
 * text and replaces any earlier click listener, so a recycled holder never keeps a previous row's
 * action.
 */
package com.dalrovo.ppt.watch.adapter.vh;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalrovo.ppt.watch.Data.VHBean;
import com.dalrovo.ppt.watch.R;

/**
 * A text row (item_more) that runs its bean's click listener.
 */
public class VH2 extends BaseVH {
    private final TextView textView;

    public VH2(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv);
    }

    @Override
    public void update(VHBean bean) {
        textView.setText(bean.getText());
        // A null listener from the bean removes the previous row's listener.
        itemView.setOnClickListener(bean.getListener());
    }
}
