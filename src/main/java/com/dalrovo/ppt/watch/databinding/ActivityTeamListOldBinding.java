/*
 * Gives typed access to the views of activity_team_list_old: an ImageView, two LinearLayouts, a
 * WearableRecyclerView and two TextViews, all under a FrameLayout root. inflate creates the view
 * tree and hands it to bind. bind looks up ivAddTeam, lltData, lltNOData, rv, tvAccount and
 * tvTitle in that order and throws at the first one that is absent. Only a complete set reaches
 * the private constructor, so every public field of a returned binding is non-null and fixed.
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
import androidx.wear.widget.WearableRecyclerView;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_team_list_old.
 */
public final class ActivityTeamListOldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivAddTeam;

  @NonNull
  public final LinearLayout lltData;

  @NonNull
  public final LinearLayout lltNOData;

  @NonNull
  public final WearableRecyclerView rv;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamListOldBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAddTeam,
      @NonNull LinearLayout lltData, @NonNull LinearLayout lltNOData,
      @NonNull WearableRecyclerView rv, @NonNull TextView tvAccount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAddTeam = ivAddTeam;
    this.lltData = lltData;
    this.lltNOData = lltNOData;
    this.rv = rv;
    this.tvAccount = tvAccount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamListOldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater cannot create layout params, so layout_ attributes on the root
    // element of the layout are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamListOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets its layout params be built while bind still
    // receives the inflated root; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_team_list_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamListOldBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup searches the root's descendants, not the root itself, and writes its id first,
    // so a break leaves id naming the failed view.
    missingId: {
      id = R.id.ivAddTeam;
      ImageView ivAddTeam = ViewBindings.findChildViewById(rootView, id);
      if (ivAddTeam == null) {
        break missingId;
      }

      id = R.id.lltData;
      LinearLayout lltData = ViewBindings.findChildViewById(rootView, id);
      if (lltData == null) {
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

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityTeamListOldBinding((FrameLayout) rootView, ivAddTeam, lltData, lltNOData,
          rv, tvAccount, tvTitle);
    }
    // Example: with lltNOData missing, the first two lookups succeed, the third breaks, and the
    // message ends in id/lltNOData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
