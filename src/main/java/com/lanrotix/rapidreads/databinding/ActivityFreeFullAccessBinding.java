/*
 * Binds the views of the activity_free_full_access layout to typed fields so callers can use them
 * without their own id lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind finds each required child by id and only builds the binding when every one exists;
 * otherwise it throws a NullPointerException naming the missing id. The root itself also serves as
 * freeFullAccessView, so the layout's top view must be a ConstraintLayout.
 */
package com.lanrotix.rapidreads.databinding;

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

import com.google.android.material.card.MaterialCardView;
import com.lanrotix.rapidreads.R;

public final class ActivityFreeFullAccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnClose;

  @NonNull
  public final MaterialCardView btnStartFreeTrial;

  @NonNull
  public final ConstraintLayout freeFullAccessView;

  @NonNull
  public final ImageView imgSubscribe;

  @NonNull
  public final TextView txtSubscribeSubtitle1;

  @NonNull
  public final TextView txtSubscribeSubtitle2;

  @NonNull
  public final TextView txtSubscribeSubtitle3;

  @NonNull
  public final TextView txtSubscribeTitle;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ActivityFreeFullAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView btnClose, @NonNull MaterialCardView btnStartFreeTrial,
      @NonNull ConstraintLayout freeFullAccessView, @NonNull ImageView imgSubscribe,
      @NonNull TextView txtSubscribeSubtitle1, @NonNull TextView txtSubscribeSubtitle2,
      @NonNull TextView txtSubscribeSubtitle3, @NonNull TextView txtSubscribeTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnStartFreeTrial = btnStartFreeTrial;
    this.freeFullAccessView = freeFullAccessView;
    this.imgSubscribe = imgSubscribe;
    this.txtSubscribeSubtitle1 = txtSubscribeSubtitle1;
    this.txtSubscribeSubtitle2 = txtSubscribeSubtitle2;
    this.txtSubscribeSubtitle3 = txtSubscribeSubtitle3;
    this.txtSubscribeTitle = txtSubscribeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreeFullAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeFullAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching happens by hand below, so bind always
    // receives the layout's own root rather than the parent; the parent, if given, still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_free_full_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreeFullAccessBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in "id".
    int id;
    // Lookups run in field order and stop at the first missing view: if btnClose exists but
    // btnStartFreeTrial does not, the block is left with id equal to R.id.btnStartFreeTrial, and
    // the later views are never searched.
    missingId: {
      id = R.id.btnClose;
      MaterialCardView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnStartFreeTrial;
      MaterialCardView btnStartFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFreeTrial == null) {
        break missingId;
      }

      // The cast comes after the two button lookups, so a root that is not a ConstraintLayout only
      // fails, with ClassCastException, once btnClose and btnStartFreeTrial have been found.
      ConstraintLayout freeFullAccessView = (ConstraintLayout) rootView;

      id = R.id.imgSubscribe;
      ImageView imgSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (imgSubscribe == null) {
        break missingId;
      }

      id = R.id.txtSubscribeSubtitle1;
      TextView txtSubscribeSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscribeSubtitle1 == null) {
        break missingId;
      }

      id = R.id.txtSubscribeSubtitle2;
      TextView txtSubscribeSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscribeSubtitle2 == null) {
        break missingId;
      }

      id = R.id.txtSubscribeSubtitle3;
      TextView txtSubscribeSubtitle3 = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscribeSubtitle3 == null) {
        break missingId;
      }

      id = R.id.txtSubscribeTitle;
      TextView txtSubscribeTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscribeTitle == null) {
        break missingId;
      }

      return new ActivityFreeFullAccessBinding((ConstraintLayout) rootView, btnClose,
          btnStartFreeTrial, freeFullAccessView, imgSubscribe, txtSubscribeSubtitle1,
          txtSubscribeSubtitle2, txtSubscribeSubtitle3, txtSubscribeTitle);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
