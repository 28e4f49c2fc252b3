/*
 * Binds activity_team_member_edit to typed fields for an ImageView, a WearableRecyclerView, a
 * CurvedTextView and a TextView. inflate builds the view tree and passes its root to bind, which
 * resolves ivOk, rv, tvTime and tvTitle in sequence and throws at the first missing one. A
 * successful run hands everything to the private constructor, so the fields are set once and are
 * never null.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.CurvedTextView;
import androidx.wear.widget.WearableRecyclerView;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_team_member_edit.
 */
public final class ActivityTeamMemberEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final WearableRecyclerView rv;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamMemberEditBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivOk,
      @NonNull WearableRecyclerView rv, @NonNull CurvedTextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivOk = ivOk;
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
  public static ActivityTeamMemberEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamMemberEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater, so the value passed to
    // bind is always the inflated root; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_team_member_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamMemberEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivOk;
      ImageView ivOk = ViewBindings.findChildViewById(rootView, id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.rv;
      WearableRecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tvTime;
      // A view with this id that is not a CurvedTextView throws a ClassCastException at this
      // assignment, because the lookup's generic result is cast here.
      CurvedTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityTeamMemberEditBinding((FrameLayout) rootView, ivOk, rv, tvTime, tvTitle);
    }
    // Example: if tvTitle alone is missing, three lookups succeed and the message ends in
    // id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
