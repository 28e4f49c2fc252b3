/*
 * Binds R.layout.activity_conventionorrules: the FrameLayout root, two LinearLayouts lyConvention
 * and lyRulesDetail, a NestedScrollView, and two TextViews tvAgree and tvTitle. The inflate
 * overloads end in bind, which resolves the five children in a fixed order and refuses to build a
 * binding if any is absent. Only the first missing child is reported, so fixing a layout may show
 * further missing ids on later runs.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.activity_conventionorrules.
 */
public final class ActivityConventionorrulesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout lyConvention;

  @NonNull
  public final LinearLayout lyRulesDetail;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvTitle;

  private ActivityConventionorrulesBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout lyConvention, @NonNull LinearLayout lyRulesDetail,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvAgree, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.lyConvention = lyConvention;
    this.lyRulesDetail = lyRulesDetail;
    this.scrollView = scrollView;
    this.tvAgree = tvAgree;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConventionorrulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConventionorrulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that it takes layout params from the parent; it is added by
    // hand only when asked, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_conventionorrules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConventionorrulesBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order lyConvention, lyRulesDetail, scrollView, tvAgree, tvTitle. Each step
    // sets id before its lookup, so a break leaves id on the view that failed. For example, if
    // scrollView and tvTitle are both missing, the message names scrollView and tvTitle is never
    // checked.
    missingId: {
      id = R.id.lyConvention;
      LinearLayout lyConvention = ViewBindings.findChildViewById(rootView, id);
      if (lyConvention == null) {
        break missingId;
      }

      id = R.id.lyRulesDetail;
      LinearLayout lyRulesDetail = ViewBindings.findChildViewById(rootView, id);
      if (lyRulesDetail == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. A root that is not a FrameLayout fails this
      // cast with ClassCastException.
      return new ActivityConventionorrulesBinding((FrameLayout) rootView, lyConvention,
          lyRulesDetail, scrollView, tvAgree, tvTitle);
    }
    // Resolves the failed id to its resource name for the message. The same exception type is
    // thrown whichever child was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
