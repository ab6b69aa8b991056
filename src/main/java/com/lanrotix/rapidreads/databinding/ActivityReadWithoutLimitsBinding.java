/*
 * Binds the views of the activity_read_without_limits layout to typed fields. inflate builds the
 * tree and passes its root to bind. bind looks up seven child views by id, breaks out to throw an
 * exception naming the first id that is missing, and builds the instance only when all were found.
 * One field, readWithoutLimitsView, is not looked up at all: bind takes it from the root, so it
 * and getRoot() refer to the same object.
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

public final class ActivityReadWithoutLimitsBinding implements ViewBinding {
  /**
   * The root of the bound tree, and the same object as readWithoutLimitsView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnClose;

  @NonNull
  public final MaterialCardView btnStartFreeTrial;

  @NonNull
  public final ImageView imgSubscribe;

  /**
   * Taken straight from the root in bind rather than found by id, so it can never be reported
   * missing. The root's cast to ConstraintLayout is what makes this field's type hold.
   */
  @NonNull
  public final ConstraintLayout readWithoutLimitsView;

  @NonNull
  public final TextView txtSubscribeSubtitle1;

  @NonNull
  public final TextView txtSubscribeSubtitle2;

  @NonNull
  public final TextView txtSubscribeSubtitle3;

  @NonNull
  public final TextView txtSubscribeTitle;

  /**
   * Receives rootView twice, as rootView and as readWithoutLimitsView, because bind passes the
   * same root in both positions.
   */
  private ActivityReadWithoutLimitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView btnClose, @NonNull MaterialCardView btnStartFreeTrial,
      @NonNull ImageView imgSubscribe, @NonNull ConstraintLayout readWithoutLimitsView,
      @NonNull TextView txtSubscribeSubtitle1, @NonNull TextView txtSubscribeSubtitle2,
      @NonNull TextView txtSubscribeSubtitle3, @NonNull TextView txtSubscribeTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnStartFreeTrial = btnStartFreeTrial;
    this.imgSubscribe = imgSubscribe;
    this.readWithoutLimitsView = readWithoutLimitsView;
    this.txtSubscribeSubtitle1 = txtSubscribeSubtitle1;
    this.txtSubscribeSubtitle2 = txtSubscribeSubtitle2;
    this.txtSubscribeSubtitle3 = txtSubscribeSubtitle3;
    this.txtSubscribeTitle = txtSubscribeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout root; callers that hold readWithoutLimitsView already have this same
    // view.
    return rootView;
  }

  @NonNull
  public static ActivityReadWithoutLimitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching. The root gets no parent layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadWithoutLimitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, with the parent (if any) only providing layout params, then attaches
    // separately. This keeps root as the layout's own top view. attachToParent true needs a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_read_without_limits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadWithoutLimitsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every null check breaks out of this block with id naming the view that was not found; a
    // successful pass ends in the return and never reaches the throw.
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

      id = R.id.imgSubscribe;
      ImageView imgSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (imgSubscribe == null) {
        break missingId;
      }

      // No lookup and no null check here. id still holds R.id.imgSubscribe, but no break can occur
      // before id is next reassigned. This cast runs before the remaining lookups, so a root that
      // is not a ConstraintLayout fails here with ClassCastException, even if a later view is also
      // missing.
      ConstraintLayout readWithoutLimitsView = (ConstraintLayout) rootView;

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

      // All lookups passed. The root is cast again for the first argument and passed once more as
      // readWithoutLimitsView.
      return new ActivityReadWithoutLimitsBinding((ConstraintLayout) rootView, btnClose,
          btnStartFreeTrial, imgSubscribe, readWithoutLimitsView, txtSubscribeSubtitle1,
          txtSubscribeSubtitle2, txtSubscribeSubtitle3, txtSubscribeTitle);
    }
    // Converts the failing id into its package:type/name resource string so the exception names
    // the view, for example one ending in id/btnStartFreeTrial when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
