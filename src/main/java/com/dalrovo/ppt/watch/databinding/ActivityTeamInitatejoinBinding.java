/*
 * Binds activity_team_initatejoin, a layout holding a WearableRecyclerView, a CurvedTextView and a
 * TextView inside a FrameLayout root. Callers use inflate, which creates the views and hands the
 * root to bind. bind locates rv, tvTime and tvTitle one after another and throws on the first
 * absent one. Otherwise it stores all of them in final fields through the private constructor.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.CurvedTextView;
import androidx.wear.widget.WearableRecyclerView;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_team_initatejoin.
 */
public final class ActivityTeamInitatejoinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WearableRecyclerView rv;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamInitatejoinBinding(@NonNull FrameLayout rootView,
      @NonNull WearableRecyclerView rv, @NonNull CurvedTextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rv = rv;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamInitatejoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamInitatejoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching yields layout params built from parent, while
    // leaving the attach step to the lines below, which need parent to be non-null.
    View root = inflater.inflate(R.layout.activity_team_initatejoin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamInitatejoinBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so when a break happens id still names the view
    // that could not be found.
    missingId: {
      id = R.id.rv;
      WearableRecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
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

      return new ActivityTeamInitatejoinBinding((FrameLayout) rootView, rv, tvTime, tvTitle);
    }
    // getResourceName turns the id into a package:type/entry name, so a missing title gives a
    // message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
