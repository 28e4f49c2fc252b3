/*
 * Binds the fragment_team_list_old layout: a FrameLayout root holding the ImageView ivAddTeam, the
 * LinearLayout lltNOData, the WearableRecyclerView rv, and a curved time text plus a title text.
 * The inflate methods build the tree and then call bind. bind finds the five children in
 * declaration order and returns a binding only when all of them exist. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.CurvedTextView;
import androidx.wear.widget.WearableRecyclerView;

import com.dalrovo.ppt.watch.R;

/**
 * 群组列表
 */
public final class FragmentTeamListOldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivAddTeam;

  /**
   * lltNOData and rv are both bound on every successful bind, and nothing in this binding changes
   * their visibility.
   */
  @NonNull
  public final LinearLayout lltNOData;

  @NonNull
  public final WearableRecyclerView rv;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is its only caller and passes views already checked for null.
   */
  private FragmentTeamListOldBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAddTeam,
      @NonNull LinearLayout lltNOData, @NonNull WearableRecyclerView rv,
      @NonNull CurvedTextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAddTeam = ivAddTeam;
    this.lltNOData = lltNOData;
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
  public static FragmentTeamListOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamListOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind does not check which layout a tree came from. It only requires the five ids below and a
    // FrameLayout root.
    View root = inflater.inflate(R.layout.fragment_team_list_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamListOldBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    // Lookups run in the order ivAddTeam, lltNOData, rv, tvTime, tvTitle. For example, a tree
    // missing both rv and tvTitle throws naming rv.
    missingId: {
      id = R.id.ivAddTeam;
      ImageView ivAddTeam = ViewBindings.findChildViewById(rootView, id);
      if (ivAddTeam == null) {
        break missingId;
      }

      id = R.id.lltNOData;
      LinearLayout lltNOData = ViewBindings.findChildViewById(rootView, id);
      if (lltNOData == null) {
        break missingId;
      }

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

      // Reached only after all five lookups succeed. A root that is not a FrameLayout throws a
      // ClassCastException here.
      return new FragmentTeamListOldBinding((FrameLayout) rootView, ivAddTeam, lltNOData, rv,
          tvTime, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
