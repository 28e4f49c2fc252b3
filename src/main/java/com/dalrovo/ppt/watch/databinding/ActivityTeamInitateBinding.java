/*
 * Gives typed access to the views in activity_team_initate: an ImageView, two TextViews and a
 * CurvedTextView from the Wear widget library. inflate builds the tree and calls bind, which
 * resolves the four children in the order ivGoit, tvText, tvTime, tvTitle. It creates the binding
 * only when every one of them is present. getRoot returns the same FrameLayout that bind cast and
 * stored.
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
 * Binding for R.layout.activity_team_initate.
 */
public final class ActivityTeamInitateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivGoit;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamInitateBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivGoit,
      @NonNull TextView tvText, @NonNull CurvedTextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivGoit = ivGoit;
    this.tvText = tvText;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamInitateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamInitateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching, when asked for, happens through addView and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_team_initate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamInitateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivGoit;
      ImageView ivGoit = ViewBindings.findChildViewById(rootView, id);
      if (ivGoit == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvTime;
      // findChildViewById is generic in its return type, so a view with this id that is not a
      // CurvedTextView fails with a ClassCastException at this assignment rather than at the null
      // check.
      CurvedTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityTeamInitateBinding((FrameLayout) rootView, ivGoit, tvText, tvTime, tvTitle
          );
    }
    // id names the last view tried, so if tvTime is absent after ivGoit and tvText were found, the
    // message ends in id/tvTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
