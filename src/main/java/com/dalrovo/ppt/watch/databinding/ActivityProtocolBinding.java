/*
 * Wraps the activity_protocol layout so its fifteen named child views can be reached as typed,
 * non-null fields instead of repeated lookups. Callers either call inflate, which builds the view
 * tree and hands it to bind, or call bind directly on a tree they already hold. bind is the only
 * path to the private constructor, so every instance has all fields filled. The root must be a
 * FrameLayout, and each lookup must find a view of its declared type; otherwise bind throws before
 * any binding exists.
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
import androidx.wear.widget.CurvedTextView;

import com.dalrovo.ppt.watch.R;

public final class ActivityProtocolBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView permissionCancel;

  @NonNull
  public final LinearLayout permissionLayout;

  @NonNull
  public final TextView permissionLayoutCancel;

  @NonNull
  public final TextView permissionLayoutOk;

  @NonNull
  public final TextView permissionLayoutText;

  @NonNull
  public final TextView permissionOk;

  @NonNull
  public final TextView permissionText;

  @NonNull
  public final NestedScrollView protocolScroll;

  @NonNull
  public final NestedScrollView requestPermissionLayout;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvDisAgree;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final CurvedTextView tvTime;

  @NonNull
  public final TextView tvuserprotocol;

  @NonNull
  public final TextView webView;

  /**
   * Private, so instances come only from bind, which has already checked each argument against
   * null; the constructor itself stores the references without checks.
   */
  private ActivityProtocolBinding(@NonNull FrameLayout rootView, @NonNull TextView permissionCancel,
      @NonNull LinearLayout permissionLayout, @NonNull TextView permissionLayoutCancel,
      @NonNull TextView permissionLayoutOk, @NonNull TextView permissionLayoutText,
      @NonNull TextView permissionOk, @NonNull TextView permissionText,
      @NonNull NestedScrollView protocolScroll, @NonNull NestedScrollView requestPermissionLayout,
      @NonNull TextView tvAgree, @NonNull TextView tvDisAgree, @NonNull TextView tvPrivacy,
      @NonNull CurvedTextView tvTime, @NonNull TextView tvuserprotocol, @NonNull TextView webView) {
    this.rootView = rootView;
    this.permissionCancel = permissionCancel;
    this.permissionLayout = permissionLayout;
    this.permissionLayoutCancel = permissionLayoutCancel;
    this.permissionLayoutOk = permissionLayoutOk;
    this.permissionLayoutText = permissionLayoutText;
    this.permissionOk = permissionOk;
    this.permissionText = permissionText;
    this.protocolScroll = protocolScroll;
    this.requestPermissionLayout = requestPermissionLayout;
    this.tvAgree = tvAgree;
    this.tvDisAgree = tvDisAgree;
    this.tvPrivacy = tvPrivacy;
    this.tvTime = tvTime;
    this.tvuserprotocol = tvuserprotocol;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This form passes a null parent and false, so the root gets no layout params from a parent and
   * is not attached anywhere.
   */
  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root itself when asked. The returned
   * object therefore wraps the inflated root, not the parent that LayoutInflater would return on
   * attach. Passing parent still lets the inflater build layout params matching that parent. When
   * attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order inside the labeled block, and the first null
   * jumps out with id still holding that lookup's ID. Example: if permission_layout_ok is absent,
   * the first three lookups succeed, id is R.id.permission_layout_ok at the break, and the message
   * ends with id/permission_layout_ok. If several views are missing, only the earliest in this
   * order is reported.
   */
  @NonNull
  public static ActivityProtocolBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.permission_cancel;
      // findChildViewById returns a generic type, so this assignment casts; a view with this ID
      // but another class fails with ClassCastException here rather than breaking out.
      TextView permissionCancel = ViewBindings.findChildViewById(rootView, id);
      if (permissionCancel == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      LinearLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = R.id.permission_layout_cancel;
      TextView permissionLayoutCancel = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayoutCancel == null) {
        break missingId;
      }

      id = R.id.permission_layout_ok;
      TextView permissionLayoutOk = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayoutOk == null) {
        break missingId;
      }

      id = R.id.permission_layout_text;
      TextView permissionLayoutText = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayoutText == null) {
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

      id = R.id.protocol_scroll;
      NestedScrollView protocolScroll = ViewBindings.findChildViewById(rootView, id);
      if (protocolScroll == null) {
        break missingId;
      }

      id = R.id.request_permission_layout;
      NestedScrollView requestPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestPermissionLayout == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvDisAgree;
      TextView tvDisAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvDisAgree == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvTime;
      CurvedTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvuserprotocol;
      TextView tvuserprotocol = ViewBindings.findChildViewById(rootView, id);
      if (tvuserprotocol == null) {
        break missingId;
      }

      id = R.id.webView;
      TextView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root cast still throws
      // ClassCastException if the layout's top view is not a FrameLayout.
      return new ActivityProtocolBinding((FrameLayout) rootView, permissionCancel, permissionLayout,
          permissionLayoutCancel, permissionLayoutOk, permissionLayoutText, permissionOk,
          permissionText, protocolScroll, requestPermissionLayout, tvAgree, tvDisAgree, tvPrivacy,
          tvTime, tvuserprotocol, webView);
    }
    // Reached only through a break; getResourceName turns the int ID into its package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces at bind time as a NullPointerException carrying the resource name,
    // not as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
