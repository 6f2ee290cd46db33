/*
 * Wraps the activity_child_main layout in an object that holds direct references to its root
 * LinearLayout and thirty-two named child views, so callers read fields instead of repeating id
 * lookups. Either inflate overload loads the layout and hands the new root to bind. Bind looks up
 * every child by id in a fixed order and only then calls the private constructor. If any lookup
 * fails, bind throws instead of returning a partly filled object, so every public field of a
 * returned instance is set, and those fields are final and never reassigned.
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

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ActivityChildMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; it is
   * declared as LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and holds the view found under the id of the same name; bind
   * fills them all or fails, so none is null on a returned binding.
   */
  @NonNull
  public final LinearLayout boundCard;

  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final TextView btnGuard;

  @NonNull
  public final TextView btnHide;

  @NonNull
  public final TextView btnShotAuth;

  @NonNull
  public final TextView btnUpdate;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dotUpdate;

  @NonNull
  public final ImageView imgPairQr;

  @NonNull
  public final LinearLayout pairCard;

  @NonNull
  public final TextView pillState;

  @NonNull
  public final LinearLayout rowAcc;

  @NonNull
  public final LinearLayout rowMedia;

  @NonNull
  public final LinearLayout rowOverlay;

  @NonNull
  public final LinearLayout rowOwner;

  @NonNull
  public final LinearLayout rowUsage;

  @NonNull
  public final LinearLayout shotWarn;

  @NonNull
  public final TextView tvAcc;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvConfig;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvInterval;

  @NonNull
  public final TextView tvMedia;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvOverlay;

  @NonNull
  public final TextView tvOwner;

  @NonNull
  public final TextView tvPairCode;

  @NonNull
  public final TextView tvPairLeft;

  @NonNull
  public final TextView tvQuizState;

  @NonNull
  public final TextView tvSync;

  @NonNull
  public final TextView tvToday;

  @NonNull
  public final TextView tvUsage;

  /**
   * Arguments are assigned one for one in the order bind passes them; adding a view means adding a
   * field, a parameter here, an assignment and a lookup in bind together, since a final field left
   * unassigned does not compile.
   */
  private ActivityChildMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boundCard, @NonNull TextView btnConnect, @NonNull TextView btnGuard,
      @NonNull TextView btnHide, @NonNull TextView btnShotAuth, @NonNull TextView btnUpdate,
      @NonNull View dotUpdate, @NonNull ImageView imgPairQr, @NonNull LinearLayout pairCard,
      @NonNull TextView pillState, @NonNull LinearLayout rowAcc, @NonNull LinearLayout rowMedia,
      @NonNull LinearLayout rowOverlay, @NonNull LinearLayout rowOwner,
      @NonNull LinearLayout rowUsage, @NonNull LinearLayout shotWarn, @NonNull TextView tvAcc,
      @NonNull TextView tvAccount, @NonNull TextView tvConfig, @NonNull TextView tvDevice,
      @NonNull TextView tvHint, @NonNull TextView tvInterval, @NonNull TextView tvMedia,
      @NonNull TextView tvNext, @NonNull TextView tvOverlay, @NonNull TextView tvOwner,
      @NonNull TextView tvPairCode, @NonNull TextView tvPairLeft, @NonNull TextView tvQuizState,
      @NonNull TextView tvSync, @NonNull TextView tvToday, @NonNull TextView tvUsage) {
    this.rootView = rootView;
    this.boundCard = boundCard;
    this.btnConnect = btnConnect;
    this.btnGuard = btnGuard;
    this.btnHide = btnHide;
    this.btnShotAuth = btnShotAuth;
    this.btnUpdate = btnUpdate;
    this.dotUpdate = dotUpdate;
    this.imgPairQr = imgPairQr;
    this.pairCard = pairCard;
    this.pillState = pillState;
    this.rowAcc = rowAcc;
    this.rowMedia = rowMedia;
    this.rowOverlay = rowOverlay;
    this.rowOwner = rowOwner;
    this.rowUsage = rowUsage;
    this.shotWarn = shotWarn;
    this.tvAcc = tvAcc;
    this.tvAccount = tvAccount;
    this.tvConfig = tvConfig;
    this.tvDevice = tvDevice;
    this.tvHint = tvHint;
    this.tvInterval = tvInterval;
    this.tvMedia = tvMedia;
    this.tvNext = tvNext;
    this.tvOverlay = tvOverlay;
    this.tvOwner = tvOwner;
    this.tvPairCode = tvPairCode;
    this.tvPairLeft = tvPairLeft;
    this.tvQuizState = tvQuizState;
    this.tvSync = tvSync;
    this.tvToday = tvToday;
    this.tvUsage = tvUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind, not a copy or a fresh lookup.
    return rootView;
  }

  @NonNull
  public static ActivityChildMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChildMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that fit that container, while false
    // keeps it from attaching, so the call returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_child_main, parent, false);
    // Attaching is done by hand here; with attachToParent true the parent must not be null, since
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view still throws from bind even though the root
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all thirty-two ids, but the root itself must be a
   * LinearLayout because of the cast at the return.
   */
  @NonNull
  public static ActivityChildMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Every lookup writes its id into the shared variable before searching, so a break leaves
    // exactly the failing id; if btnGuard and tvUsage are both absent, the break happens at
    // btnGuard and only that id is reported.
    missingId: {
      id = R.id.boundCard;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // matches, which is what each following check tests.
      LinearLayout boundCard = ViewBindings.findChildViewById(rootView, id);
      if (boundCard == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnGuard;
      TextView btnGuard = ViewBindings.findChildViewById(rootView, id);
      if (btnGuard == null) {
        break missingId;
      }

      id = R.id.btnHide;
      TextView btnHide = ViewBindings.findChildViewById(rootView, id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.btnShotAuth;
      TextView btnShotAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnShotAuth == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.dotUpdate;
      // Looked up as a plain View, so any view type under this id is accepted.
      View dotUpdate = ViewBindings.findChildViewById(rootView, id);
      if (dotUpdate == null) {
        break missingId;
      }

      id = R.id.imgPairQr;
      ImageView imgPairQr = ViewBindings.findChildViewById(rootView, id);
      if (imgPairQr == null) {
        break missingId;
      }

      id = R.id.pairCard;
      LinearLayout pairCard = ViewBindings.findChildViewById(rootView, id);
      if (pairCard == null) {
        break missingId;
      }

      id = R.id.pillState;
      TextView pillState = ViewBindings.findChildViewById(rootView, id);
      if (pillState == null) {
        break missingId;
      }

      id = R.id.rowAcc;
      LinearLayout rowAcc = ViewBindings.findChildViewById(rootView, id);
      if (rowAcc == null) {
        break missingId;
      }

      id = R.id.rowMedia;
      LinearLayout rowMedia = ViewBindings.findChildViewById(rootView, id);
      if (rowMedia == null) {
        break missingId;
      }

      id = R.id.rowOverlay;
      LinearLayout rowOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rowOverlay == null) {
        break missingId;
      }

      id = R.id.rowOwner;
      LinearLayout rowOwner = ViewBindings.findChildViewById(rootView, id);
      if (rowOwner == null) {
        break missingId;
      }

      id = R.id.rowUsage;
      LinearLayout rowUsage = ViewBindings.findChildViewById(rootView, id);
      if (rowUsage == null) {
        break missingId;
      }

      id = R.id.shotWarn;
      LinearLayout shotWarn = ViewBindings.findChildViewById(rootView, id);
      if (shotWarn == null) {
        break missingId;
      }

      id = R.id.tvAcc;
      TextView tvAcc = ViewBindings.findChildViewById(rootView, id);
      if (tvAcc == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvConfig;
      TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      id = R.id.tvDevice;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvInterval;
      TextView tvInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvInterval == null) {
        break missingId;
      }

      id = R.id.tvMedia;
      TextView tvMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvMedia == null) {
        break missingId;
      }

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvOverlay;
      TextView tvOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlay == null) {
        break missingId;
      }

      id = R.id.tvOwner;
      TextView tvOwner = ViewBindings.findChildViewById(rootView, id);
      if (tvOwner == null) {
        break missingId;
      }

      id = R.id.tvPairCode;
      TextView tvPairCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPairCode == null) {
        break missingId;
      }

      id = R.id.tvPairLeft;
      TextView tvPairLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvPairLeft == null) {
        break missingId;
      }

      id = R.id.tvQuizState;
      TextView tvQuizState = ViewBindings.findChildViewById(rootView, id);
      if (tvQuizState == null) {
        break missingId;
      }

      id = R.id.tvSync;
      TextView tvSync = ViewBindings.findChildViewById(rootView, id);
      if (tvSync == null) {
        break missingId;
      }

      id = R.id.tvToday;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.tvUsage;
      TextView tvUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvUsage == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the root
      // is some other view type, a failure separate from the missing-view path.
      return new ActivityChildMainBinding((LinearLayout) rootView, boundCard, btnConnect, btnGuard,
          btnHide, btnShotAuth, btnUpdate, dotUpdate, imgPairQr, pairCard, pillState, rowAcc,
          rowMedia, rowOverlay, rowOwner, rowUsage, shotWarn, tvAcc, tvAccount, tvConfig, tvDevice,
          tvHint, tvInterval, tvMedia, tvNext, tvOverlay, tvOwner, tvPairCode, tvPairLeft,
          tvQuizState, tvSync, tvToday, tvUsage);
    }
    // Reachable only through a break, because the success path returns inside the block;
    // getResourceName turns the numeric id into a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a binding with an unset
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
