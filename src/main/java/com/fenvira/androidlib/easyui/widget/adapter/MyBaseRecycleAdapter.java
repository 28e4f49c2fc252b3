/*
 * RecyclerView adapter that shows a list of objects, each in a new instance of one item view class
 * made by reflection. Binding hands the item its position, the shared parent view, its data and
 * this adapter, and reaching the last row can ask the listener for more. List edits do not notify
 * the RecyclerView, so call refresh afterwards.
 */
package com.fenvira.androidlib.easyui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvira.commonlib.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class MyBaseRecycleAdapter extends RecyclerView.Adapter<MyBaseRecycleAdapter.ViewHolder> {
    //传给各条目VIEW的父VIEW
    View parentView;

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        MyBaseAdapterItemView myBaseAdapterItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each item view must extend MyBaseAdapterItemView, or this cast fails.
            myBaseAdapterItemView = (MyBaseAdapterItemView) itemView;
        }
    }

    private List dataList;
    private Context context;
    private Class itemViewClass;

    public void setItemViewClass(Class cls) {
        itemViewClass = cls;
    }

    private MyBaseAdapterListener listener;

    public MyBaseRecycleAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList();
    }

    public void setMyBaseAdapterListener(MyBaseAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Posts to the UI thread, so any thread may call it; the constructor's context must be an
     * Activity or this cast throws.
     */
    public void refresh() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void refresh(final int pos) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(pos);
            }
        });
    }

    @NonNull
    @Override
    public MyBaseRecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        try {
            // The item class must have a public constructor taking a Context, and setItemViewClass
            // must run first. On failure the error is logged and thrown, as no holder can be made.
            MyBaseAdapterItemView v = (MyBaseAdapterItemView) itemViewClass.getConstructor(Context.class).newInstance(this.context);
            holder = new ViewHolder(v);
            // Keeps the holder reachable from the item view through getTag.
            v.setTag(holder);
        } catch (Exception e) {
            MyLog.printStackTrace(e);
            throw new IllegalStateException(e);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyBaseRecycleAdapter.ViewHolder holder, int position) {
        if (holder != null) {
            holder.myBaseAdapterItemView.setPosition(position);
            holder.myBaseAdapterItemView.setParentView(parentView);
            holder.myBaseAdapterItemView.setData(dataList.get(position));
            holder.myBaseAdapterItemView.setAdapter(this);
        }
        if (listener != null) {
            // With 20 items, binding position 19 calls loadMore only if the listener is not
            // loading and has more; an empty list never triggers it.
            if (position == (getItemCount() - 1) && !listener.loading() && listener.haveMore()) {
                listener.loadMore();
            }
        }
    }

    /**
     * 得到数据总条数
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public void addData(Object data) {
        dataList.add(data);
    }

    public void removeAll() {
        dataList.clear();
    }

    public void remove(int pos) {
        // Removes by index and throws for an index outside the list; a boxed Integer argument
        // selects remove(Object) instead.
        dataList.remove(pos);
    }

    public void remove(Object data) {
        // Removes only the first equal element, and does nothing when none matches.
        if (dataList.contains(data)) {
            dataList.remove(data);
        }
    }


    /**
     * Appends every item after the current ones rather than replacing them; a null list throws.
     */
    public void setAll(List data) {
        for (Object item : data) {
            dataList.add(item);
        }
    }
}
