/*
 * Puts a list view in a bare activity, gives it a row class whose binding is a single TextView,
 * adds two items, and lays it out at 200 by 400. The test then checks four things: there is one
 * child per item, setData sees the row's position, the binding root is the row's first child, and
 * binding the last row asks the listener for more exactly once.
 */
package com.fenvira.androidlib.easyui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenvira.androidlib.easyui.widget.adapter.MyBaseAdapterItemBindingView;
import com.fenvira.androidlib.easyui.widget.adapter.MyBaseAdapterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyVRecyclerViewTest {
    public static class RowBinding implements ViewBinding {
        final TextView text;

        RowBinding(TextView text) {
            this.text = text;
        }

        /**
         * Builds the binding with no layout resource; the TextView itself is the root.
         */
        public static RowBinding inflate(LayoutInflater inflater) {
            return new RowBinding(new TextView(inflater.getContext()));
        }

        @Override
        public View getRoot() {
            return text;
        }
    }

    public static class Row extends MyBaseAdapterItemBindingView<RowBinding> {
        public Row(Context context) {
            super(context);
        }

        @Override
        public void setData(Object data) {
            // position comes from the base item view, so the second row shows "1:b".
            viewBinding.text.setText(position + ":" + data);
        }
    }

    @Test
    public void bindsItemViewsAndAsksForMoreAtTheLastRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyVRecyclerView list = new MyVRecyclerView(activity);
        // Sizes the list at 200 by 400 before it is attached to the activity.
        list.makeLayout(200, 400);
        activity.setContentView(list);
        list.setItemViewClass(Row.class);
        int[] loadMore = {0};
        // With haveMore true and loading false, a request for more is not held back; the counter
        // records how many requests were made.
        list.getAdapter().setMyBaseAdapterListener(new MyBaseAdapterListener() {
            public void loadMore() { loadMore[0]++; }
            public boolean loading() { return false; }
            public boolean haveMore() { return true; }
        });
        list.addData("a");
        list.addData("b");
        list.refresh();
        // Runs work posted by refresh before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs force a 200 by 400 layout, so both rows are created and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);

        assertEquals(2, list.getChildCount());
        Row second = (Row) list.getChildAt(1);
        assertEquals("1:b", second.viewBinding.text.getText().toString());
        assertEquals(second.viewBinding.getRoot(), second.getChildAt(0));
        // Exactly one request, made when the last row (index 1) was bound.
        assertEquals(1, loadMore[0]);
    }
}
