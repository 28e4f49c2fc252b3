/*
 * Wraps the view tree of the toolbox layout and hands out typed references to its root FrameLayout
 * and sixteen named child views. Callers can inflate the layout through either inflate method, or
 * pass an already inflated tree to bind. Both paths end in bind, which looks up every child by id
 * and builds an instance only when all of them are found. The references are final and are set
 * once in the private constructor, so a binding keeps pointing at the tree it was built from.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.CurvedTextView;

import com.dalrovo.ppt.watch.R;

public final class ActivityToolboxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout channelLayout;

  /**
   * There are two title/time pairs. channelLayoutTvTime and channelLayoutTvTitle have their own
   * ids, separate from tvTime and tvTitle below, so code that updates one pair does not touch the
   * other.
   */
  @NonNull
  public final CurvedTextView channelLayoutTvTime;

  @NonNull
  public final TextView channelLayoutTvTitle;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelQuite;

  @NonNull
  public final TextView channelRelease;

  @NonNull
  public final TextView toolboxItem0;

  @NonNull
  public final TextView toolboxItem2;

  @NonNull
  public final TextView toolboxItem3;

  @NonNull
  public final TextView toolboxItem4;

  @NonNull
  public final TextView toolboxItem5;

  @NonNull
  public final TextView toolboxItem6;

  @NonNull
  public final TextView toolboxItem7;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * In this layout the wrv id is a NestedScrollView, while FragmentMoreBinding types the same id
   * name as a WearableRecyclerView. Each binding's field type holds only for its own layout.
   */
  @NonNull
  public final NestedScrollView wrv;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. No argument is
   * checked here.
   */
  private ActivityToolboxBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout channelLayout, @NonNull CurvedTextView channelLayoutTvTime,
      @NonNull TextView channelLayoutTvTitle, @NonNull TextView channelName,
      @NonNull TextView channelQuite, @NonNull TextView channelRelease,
      @NonNull TextView toolboxItem0, @NonNull TextView toolboxItem2, @NonNull TextView toolboxItem3,
      @NonNull TextView toolboxItem4, @NonNull TextView toolboxItem5, @NonNull TextView toolboxItem6,
      @NonNull TextView toolboxItem7, @NonNull CurvedTextView tvTime, @NonNull TextView tvTitle,
      @NonNull NestedScrollView wrv) {
    this.rootView = rootView;
    this.channelLayout = channelLayout;
    this.channelLayoutTvTime = channelLayoutTvTime;
    this.channelLayoutTvTitle = channelLayoutTvTitle;
    this.channelName = channelName;
    this.channelQuite = channelQuite;
    this.channelRelease = channelRelease;
    this.toolboxItem0 = toolboxItem0;
    this.toolboxItem2 = toolboxItem2;
    this.toolboxItem3 = toolboxItem3;
    this.toolboxItem4 = toolboxItem4;
    this.toolboxItem5 = toolboxItem5;
    this.toolboxItem6 = toolboxItem6;
    this.toolboxItem7 = toolboxItem7;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.wrv = wrv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attach, even when attachToParent is true. The root is
    // added below with addView instead, so bind receives the layout's own root and not the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_toolbox, parent, false);
    // When attachToParent is true, parent must not be null; a null parent makes the addView call
    // throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolboxBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    // Lookups run in field order, so when several views are absent the exception names the first
    // one checked. For example, if both tvTime and wrv are absent, the message names tvTime.
    missingId: {
      id = R.id.channel_layout;
      // findChildViewById searches the views below rootView. Its generic result is cast to the
      // local's declared type, so if the id exists on a view of a different class, this line
      // throws a ClassCastException before the null check is reached.
      FrameLayout channelLayout = ViewBindings.findChildViewById(rootView, id);
      if (channelLayout == null) {
        break missingId;
      }

      id = R.id.channel_layout_tvTime;
      CurvedTextView channelLayoutTvTime = ViewBindings.findChildViewById(rootView, id);
      if (channelLayoutTvTime == null) {
        break missingId;
      }

      id = R.id.channel_layout_tvTitle;
      TextView channelLayoutTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelLayoutTvTitle == null) {
        break missingId;
      }

      id = R.id.channel_name;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.channel_quite;
      TextView channelQuite = ViewBindings.findChildViewById(rootView, id);
      if (channelQuite == null) {
        break missingId;
      }

      id = R.id.channel_release;
      TextView channelRelease = ViewBindings.findChildViewById(rootView, id);
      if (channelRelease == null) {
        break missingId;
      }

      id = R.id.toolbox_item0;
      TextView toolboxItem0 = ViewBindings.findChildViewById(rootView, id);
      if (toolboxItem0 == null) {
        break missingId;
      }

      id = R.id.toolbox_item2;
      TextView toolboxItem2 = ViewBindings.findChildViewById(rootView, id);
      if (toolboxItem2 == null) {
        break missingId;
      }

      id = R.id.toolbox_item3;
      TextView toolboxItem3 = ViewBindings.findChildViewById(rootView, id);
      if (toolboxItem3 == null) {
        break missingId;
      }

      id = R.id.toolbox_item4;
      TextView toolboxItem4 = ViewBindings.findChildViewById(rootView, id);
      if (toolboxItem4 == null) {
        break missingId;
      }

      id = R.id.toolbox_item5;
      TextView toolboxItem5 = ViewBindings.findChildViewById(rootView, id);
      if (toolboxItem5 == null) {
        break missingId;
      }

      id = R.id.toolbox_item6;
      TextView toolboxItem6 = ViewBindings.findChildViewById(rootView, id);
      if (toolboxItem6 == null) {
        break missingId;
      }

      id = R.id.toolbox_item7;
      TextView toolboxItem7 = ViewBindings.findChildViewById(rootView, id);
      if (toolboxItem7 == null) {
        break missingId;
      }

      id = R.id.tvTime;
      CurvedTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wrv;
      NestedScrollView wrv = ViewBindings.findChildViewById(rootView, id);
      if (wrv == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. The cast requires the root itself to be a
      // FrameLayout; any other root class throws a ClassCastException here, after all the lookups
      // have run.
      return new ActivityToolboxBinding((FrameLayout) rootView, channelLayout, channelLayoutTvTime,
          channelLayoutTvTitle, channelName, channelQuite, channelRelease, toolboxItem0,
          toolboxItem2, toolboxItem3, toolboxItem4, toolboxItem5, toolboxItem6, toolboxItem7, tvTime,
          tvTitle, wrv);
    }
    // getResourceName turns the numeric id into its full name of the form package:type/entry, so
    // the message names the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
