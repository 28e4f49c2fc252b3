/*
 * Binds the activity_team_info layout, exposing a WearableRecyclerView, a CurvedTextView and a
 * TextView under a FrameLayout root. inflate hands the fresh tree to bind, which is the only
 * caller of the private constructor and throws on the first absent view. Every field of a returned
 * binding is therefore non-null.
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

public final class ActivityTeamInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot with its FrameLayout type, so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WearableRecyclerView rv;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamInfoBinding(@NonNull FrameLayout rootView, @NonNull WearableRecyclerView rv,
      @NonNull CurvedTextView tvTime, @NonNull TextView tvTitle) {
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
  public static ActivityTeamInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; when attachToParent is true the root is added afterward, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.activity_team_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv;
      // The typed assignment requires a WearableRecyclerView; any other RecyclerView class with
      // this ID throws ClassCastException.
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

      return new ActivityTeamInfoBinding((FrameLayout) rootView, rv, tvTime, tvTitle);
    }
    // Example: if tvTime is missing, id is R.id.tvTime, tvTitle is never looked up, and the
    // message is the fixed prefix followed by the resource name ending in id/tvTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
