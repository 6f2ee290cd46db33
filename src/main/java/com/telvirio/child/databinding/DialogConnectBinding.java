/*
 * Provides typed access to the views of the dialog_connect layout, which include one ImageView and
 * seven TextViews under a LinearLayout root. inflate builds the tree and always ends in bind. bind
 * looks up each view by ID in declaration order and constructs the object only when all of them
 * exist; otherwise it throws naming the first absent one.
 */
package com.telvirio.child.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvirio.child.R;

public final class DialogConnectBinding implements ViewBinding {
  /**
   * A non-LinearLayout root makes the cast in bind throw ClassCastException before any fields are
   * set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dlgClose;

  @NonNull
  public final TextView dlgCode;

  @NonNull
  public final TextView dlgCodeTip;

  @NonNull
  public final ImageView dlgQr;

  @NonNull
  public final TextView dlgRefresh;

  @NonNull
  public final TextView dlgRepair;

  @NonNull
  public final TextView dlgShot;

  @NonNull
  public final TextView tvConnectTip;

  private DialogConnectBinding(@NonNull LinearLayout rootView, @NonNull TextView dlgClose,
      @NonNull TextView dlgCode, @NonNull TextView dlgCodeTip, @NonNull ImageView dlgQr,
      @NonNull TextView dlgRefresh, @NonNull TextView dlgRepair, @NonNull TextView dlgShot,
      @NonNull TextView tvConnectTip) {
    this.rootView = rootView;
    this.dlgClose = dlgClose;
    this.dlgCode = dlgCode;
    this.dlgCodeTip = dlgCodeTip;
    this.dlgQr = dlgQr;
    this.dlgRefresh = dlgRefresh;
    this.dlgRepair = dlgRepair;
    this.dlgShot = dlgShot;
    this.tvConnectTip = tvConnectTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it always returns the layout root, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.dialog_connect, parent, false);
    // With this flag set, parent must be non-null because it is used without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    // Each lookup first records its ID in id so that the throw after this block can name whichever
    // lookup failed.
    missingId: {
      id = R.id.dlgClose;
      TextView dlgClose = ViewBindings.findChildViewById(rootView, id);
      if (dlgClose == null) {
        break missingId;
      }

      id = R.id.dlgCode;
      TextView dlgCode = ViewBindings.findChildViewById(rootView, id);
      if (dlgCode == null) {
        break missingId;
      }

      id = R.id.dlgCodeTip;
      TextView dlgCodeTip = ViewBindings.findChildViewById(rootView, id);
      if (dlgCodeTip == null) {
        break missingId;
      }

      id = R.id.dlgQr;
      // The variable's type drives the cast, so a view with this ID that is not an ImageView
      // throws ClassCastException rather than being reported as missing.
      ImageView dlgQr = ViewBindings.findChildViewById(rootView, id);
      if (dlgQr == null) {
        break missingId;
      }

      id = R.id.dlgRefresh;
      TextView dlgRefresh = ViewBindings.findChildViewById(rootView, id);
      if (dlgRefresh == null) {
        break missingId;
      }

      id = R.id.dlgRepair;
      TextView dlgRepair = ViewBindings.findChildViewById(rootView, id);
      if (dlgRepair == null) {
        break missingId;
      }

      id = R.id.dlgShot;
      TextView dlgShot = ViewBindings.findChildViewById(rootView, id);
      if (dlgShot == null) {
        break missingId;
      }

      id = R.id.tvConnectTip;
      TextView tvConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTip == null) {
        break missingId;
      }

      // All eight lookups succeeded, so no argument passed here is null.
      return new DialogConnectBinding((LinearLayout) rootView, dlgClose, dlgCode, dlgCodeTip, dlgQr,
          dlgRefresh, dlgRepair, dlgShot, tvConnectTip);
    }
    // If both dlgRefresh and dlgShot are missing, the message names only dlgRefresh, because the
    // checks stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
