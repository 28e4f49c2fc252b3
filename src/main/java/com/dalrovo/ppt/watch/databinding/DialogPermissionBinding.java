/*
 * Binds the permission dialog layout: a LinearLayout root with three text views for cancel, ok and
 * the message text. Inflating new views and binding an existing tree both go through bind. bind
 * finds the three ids in order and throws on the first one it cannot find, so a returned binding
 * never has a null field.
 */
package com.dalrovo.ppt.watch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrovo.ppt.watch.R;

public final class DialogPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The cancel and ok actions are plain TextViews, and this binding attaches no click handling to
   * them.
   */
  @NonNull
  public final TextView permissionCancel;

  @NonNull
  public final TextView permissionOk;

  @NonNull
  public final TextView permissionText;

  private DialogPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView permissionCancel, @NonNull TextView permissionOk,
      @NonNull TextView permissionText) {
    this.rootView = rootView;
    this.permissionCancel = permissionCancel;
    this.permissionOk = permissionOk;
    this.permissionText = permissionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_permission, parent, false);
    // If attachToParent is true and parent is null, this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    // Lookups run in the order cancel, ok, text. For example, a layout lacking both permission_ok
    // and permission_text throws naming permission_ok.
    missingId: {
      id = R.id.permission_cancel;
      TextView permissionCancel = ViewBindings.findChildViewById(rootView, id);
      if (permissionCancel == null) {
        break missingId;
      }

      id = R.id.permission_ok;
      TextView permissionOk = ViewBindings.findChildViewById(rootView, id);
      if (permissionOk == null) {
        break missingId;
      }

      id = R.id.permission_text;
      TextView permissionText = ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      // The LinearLayout cast must match the layout's root; a mismatch throws a ClassCastException
      // after all three lookups.
      return new DialogPermissionBinding((LinearLayout) rootView, permissionCancel, permissionOk,
          permissionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
