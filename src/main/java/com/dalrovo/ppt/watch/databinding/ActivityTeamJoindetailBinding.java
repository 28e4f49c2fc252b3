/*
 * Gives typed handles on the five required views of activity_team_joindetail: two ImageViews, two
 * TextViews and a CurvedTextView. inflate turns the layout into a view tree and calls bind, which
 * checks iv, ivGoit, tvName, tvTime and tvTitle in that order and stops at the first absent one.
 * Only when all five are found does the private constructor store them, and the fields stay fixed
 * after that. getRoot returns the FrameLayout root that bind was given.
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

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_team_joindetail.
 */
public final class ActivityTeamJoindetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivGoit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamJoindetailBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv,
      @NonNull ImageView ivGoit, @NonNull TextView tvName, @NonNull CurvedTextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivGoit = ivGoit;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamJoindetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamJoindetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately with addView, so bind always receives the inflated root, never
    // the parent; a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_team_joindetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamJoindetailBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor, so no partial binding is ever
    // returned.
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.ivGoit;
      ImageView ivGoit = ViewBindings.findChildViewById(rootView, id);
      if (ivGoit == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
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

      return new ActivityTeamJoindetailBinding((FrameLayout) rootView, iv, ivGoit, tvName, tvTime,
          tvTitle);
    }
    // Example: if tvName is missing, iv and ivGoit are found, id is left at R.id.tvName, and the
    // message ends in id/tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
