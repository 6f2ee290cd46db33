/*
 * Wraps the views of the activity_tv_home layout: a LinearLayout root, an ImageView, a nested
 * LinearLayout and several TextViews. Callers inflate through one of two overloads or call bind on
 * an existing tree. bind either returns an object whose fields are all non-null or throws a
 * NullPointerException naming the first missing view. The fields never change after construction.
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

public final class ActivityTvHomeBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the tree's root must be that type or binding
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSettings;

  @NonNull
  public final ImageView imgQr;

  @NonNull
  public final LinearLayout pairBox;

  @NonNull
  public final TextView tvBig;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvCodeTip;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarn;

  private ActivityTvHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSettings,
      @NonNull ImageView imgQr, @NonNull LinearLayout pairBox, @NonNull TextView tvBig,
      @NonNull TextView tvCode, @NonNull TextView tvCodeTip, @NonNull TextView tvFooter,
      @NonNull TextView tvSub, @NonNull TextView tvTitle, @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.imgQr = imgQr;
    this.pairBox = pairBox;
    this.tvBig = tvBig;
    this.tvCode = tvCode;
    this.tvCodeTip = tvCodeTip;
    this.tvFooter = tvFooter;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false gives the root proper layout params and still
    // returns the root itself. That root is what bind expects to receive.
    View root = inflater.inflate(R.layout.activity_tv_home, parent, false);
    // The parent is dereferenced here, so attachToParent must only be true when parent is
    // non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its ID.
    int id;
    // A labeled block stands in for one check-and-throw per view. Every failure jumps to the
    // single throw below, and id says which lookup failed.
    missingId: {
      id = R.id.btnSettings;
      TextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.imgQr;
      // Unlike most fields, this one must be an ImageView; a view of another class with this ID
      // throws ClassCastException at the assignment.
      ImageView imgQr = ViewBindings.findChildViewById(rootView, id);
      if (imgQr == null) {
        break missingId;
      }

      id = R.id.pairBox;
      // pairBox is itself a LinearLayout nested in the tree, and it is looked up by ID like the
      // text views.
      LinearLayout pairBox = ViewBindings.findChildViewById(rootView, id);
      if (pairBox == null) {
        break missingId;
      }

      id = R.id.tvBig;
      TextView tvBig = ViewBindings.findChildViewById(rootView, id);
      if (tvBig == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvCodeTip;
      TextView tvCodeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTip == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // This point is reached only after all ten lookups succeed, so every argument is non-null.
      return new ActivityTvHomeBinding((LinearLayout) rootView, btnSettings, imgQr, pairBox, tvBig,
          tvCode, tvCodeTip, tvFooter, tvSub, tvTitle, tvWarn);
    }
    // The check order decides which name is reported. If imgQr and tvWarn are both missing, the
    // exception names imgQr, because the checks stop there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
