/*
 * Gives typed access to the five views of the item_speek_other layout under a ConstraintLayout
 * root: a plain background view, a nested ConstraintLayout, two image views and a duration text
 * view. Both inflate overloads delegate to bind, which resolves the children by id in the order
 * bgSpeak, cLayout, ivLogo, ivSpeaking, tvDur. The first id not found ends the lookup and is
 * reported by resource name in a NullPointerException. Its fields and lookup order match the
 * self-speaker binding; only the layout resource differs.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.item_speek_other.
 */
public final class ItemSpeekOtherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers can set background or visibility but get no widget-specific
   * methods.
   */
  @NonNull
  public final View bgSpeak;

  /**
   * A child found by id, distinct from the root view even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout cLayout;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSpeaking;

  @NonNull
  public final TextView tvDur;

  private ItemSpeekOtherBinding(@NonNull ConstraintLayout rootView, @NonNull View bgSpeak,
      @NonNull ConstraintLayout cLayout, @NonNull ImageView ivLogo, @NonNull ImageView ivSpeaking,
      @NonNull TextView tvDur) {
    this.rootView = rootView;
    this.bgSpeak = bgSpeak;
    this.cLayout = cLayout;
    this.ivLogo = ivLogo;
    this.ivSpeaking = ivSpeaking;
    this.tvDur = tvDur;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeekOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeekOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching; the root is added by hand below only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_speek_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeekOtherBinding bind(@NonNull View rootView) {
    int id;
    // All five lookups share this block; any null jumps past the constructor to the error path.
    missingId: {
      id = R.id.bgSpeak;
      View bgSpeak = ViewBindings.findChildViewById(rootView, id);
      if (bgSpeak == null) {
        break missingId;
      }

      id = R.id.cLayout;
      ConstraintLayout cLayout = ViewBindings.findChildViewById(rootView, id);
      if (cLayout == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSpeaking;
      ImageView ivSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaking == null) {
        break missingId;
      }

      id = R.id.tvDur;
      TextView tvDur = ViewBindings.findChildViewById(rootView, id);
      if (tvDur == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout whose root is another type fails
      // with ClassCastException after all children were found.
      return new ItemSpeekOtherBinding((ConstraintLayout) rootView, bgSpeak, cLayout, ivLogo,
          ivSpeaking, tvDur);
    }
    // For example, if ivLogo is missing, id is R.id.ivLogo and the later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
