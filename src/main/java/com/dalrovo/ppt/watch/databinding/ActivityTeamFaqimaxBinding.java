/*
 * Binds the activity_team_faqimax layout, exposing one ImageView and three TextViews found under a
 * FrameLayout root. inflate builds the tree and passes it to bind. bind checks all four children
 * and is the only caller of the private constructor, so a returned binding never holds a null
 * field.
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

import com.dalrovo.ppt.watch.R;

public final class ActivityTeamFaqimaxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvGoit;

  private ActivityTeamFaqimaxBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv,
      @NonNull TextView tvContent, @NonNull TextView tvDes, @NonNull TextView tvGoit) {
    this.rootView = rootView;
    this.iv = iv;
    this.tvContent = tvContent;
    this.tvDes = tvDes;
    this.tvGoit = tvGoit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamFaqimaxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamFaqimaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding the root by hand keeps the binding tied to the inflated
    // root rather than the parent. A given parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_team_faqimax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamFaqimaxBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failing ID is known after the break; the lookups run in field
    // order.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvGoit;
      TextView tvGoit = ViewBindings.findChildViewById(rootView, id);
      if (tvGoit == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or a ClassCastException is thrown.
      return new ActivityTeamFaqimaxBinding((FrameLayout) rootView, iv, tvContent, tvDes, tvGoit);
    }
    // Example: if tvDes is absent, the two earlier lookups succeed, tvGoit is skipped, and the
    // NullPointerException message ends with id/tvDes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
