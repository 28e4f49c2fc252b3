/*
 * Gives typed access to the check box, image view and text view of the item_member_edit layout
 * under a LinearLayout root. The inflate overloads inflate the layout, optionally add it to a
 * parent, and then hand the view to bind. bind looks up cb, iv and tv in that order and fails on
 * the first one absent. The binding holds references only, so it shares the views with whatever
 * list or screen shows the row.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

/**
 * Binding for R.layout.item_member_edit.
 */
public final class ItemMemberEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tv;

  private ItemMemberEditBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cb,
      @NonNull ImageView iv, @NonNull TextView tv) {
    this.rootView = rootView;
    this.cb = cb;
    this.iv = iv;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets the inflater build layout params from it, while
    // attaching is left to addView; attaching with a null parent would fail there.
    View root = inflater.inflate(R.layout.item_member_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberEditBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every missing view leave through one error path instead of repeating
    // the throw.
    missingId: {
      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view, so every public field is non-null.
      return new ItemMemberEditBinding((LinearLayout) rootView, cb, iv, tv);
    }
    // id still holds the value set just before the failed lookup, e.g. R.id.iv when cb exists but
    // iv does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
