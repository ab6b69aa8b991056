/*
 * Exposes the eleven child views of the activity_intro layout as final, non-null fields: a name
 * field and its input layout, a Go button, a MotionLayout loader, a modal with shadow and title,
 * and a thanks image with title and subtitle. inflate creates the tree, and bind resolves every
 * view by id before the private constructor runs. If any view is absent, bind throws a
 * NullPointerException that carries the resource name of the first absent id.
 */
package com.lanrotix.rapidreads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanrotix.rapidreads.R;

public final class ActivityIntroBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; unlike the other fields it is not looked up but is the
   * view handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnGo;

  /**
   * Bound separately from inputLayoutName; both ids must be present, or bind fails on whichever is
   * checked first, and editName comes first.
   */
  @NonNull
  public final TextInputEditText editName;

  @NonNull
  public final ImageView imgLoader;

  @NonNull
  public final ImageView imgModalShadow;

  @NonNull
  public final ImageView imgThanks;

  @NonNull
  public final TextInputLayout inputLayoutName;

  /**
   * Typed as MotionLayout, so the view under this id must be a MotionLayout or the assignment from
   * the lookup fails with ClassCastException.
   */
  @NonNull
  public final MotionLayout layoutIntroLoader;

  @NonNull
  public final ConstraintLayout layoutModal;

  @NonNull
  public final TextView txtModalTitle;

  @NonNull
  public final TextView txtThanksSubtitle;

  @NonNull
  public final TextView txtThanksTitle;

  /**
   * Reached only through bind, which guarantees each argument is non-null before the call.
   */
  private ActivityIntroBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnGo,
      @NonNull TextInputEditText editName, @NonNull ImageView imgLoader,
      @NonNull ImageView imgModalShadow, @NonNull ImageView imgThanks,
      @NonNull TextInputLayout inputLayoutName, @NonNull MotionLayout layoutIntroLoader,
      @NonNull ConstraintLayout layoutModal, @NonNull TextView txtModalTitle,
      @NonNull TextView txtThanksSubtitle, @NonNull TextView txtThanksTitle) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.editName = editName;
    this.imgLoader = imgLoader;
    this.imgModalShadow = imgModalShadow;
    this.imgThanks = imgThanks;
    this.inputLayoutName = inputLayoutName;
    this.layoutIntroLoader = layoutIntroLoader;
    this.layoutModal = layoutModal;
    this.txtModalTitle = txtModalTitle;
    this.txtThanksSubtitle = txtThanksSubtitle;
    this.txtThanksTitle = txtThanksTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the common case: no parent, nothing attached, and the root is returned
    // unparented.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so inflate returns the layout root itself; when
    // attachToParent is true the root is then added to the parent by hand.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in "id".
    int id;
    // The eleven lookups run in field order; if imgThanks were absent, the first four succeed, the
    // block is left at the fifth with id equal to R.id.imgThanks, and the remaining six are
    // skipped.
    missingId: {
      id = R.id.btnGo;
      MaterialButton btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.editName;
      TextInputEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.imgLoader;
      ImageView imgLoader = ViewBindings.findChildViewById(rootView, id);
      if (imgLoader == null) {
        break missingId;
      }

      id = R.id.imgModalShadow;
      ImageView imgModalShadow = ViewBindings.findChildViewById(rootView, id);
      if (imgModalShadow == null) {
        break missingId;
      }

      id = R.id.imgThanks;
      ImageView imgThanks = ViewBindings.findChildViewById(rootView, id);
      if (imgThanks == null) {
        break missingId;
      }

      id = R.id.inputLayoutName;
      TextInputLayout inputLayoutName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutName == null) {
        break missingId;
      }

      id = R.id.layoutIntroLoader;
      MotionLayout layoutIntroLoader = ViewBindings.findChildViewById(rootView, id);
      if (layoutIntroLoader == null) {
        break missingId;
      }

      id = R.id.layoutModal;
      ConstraintLayout layoutModal = ViewBindings.findChildViewById(rootView, id);
      if (layoutModal == null) {
        break missingId;
      }

      id = R.id.txtModalTitle;
      TextView txtModalTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtModalTitle == null) {
        break missingId;
      }

      id = R.id.txtThanksSubtitle;
      TextView txtThanksSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtThanksSubtitle == null) {
        break missingId;
      }

      id = R.id.txtThanksTitle;
      TextView txtThanksTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtThanksTitle == null) {
        break missingId;
      }

      // Casting the root happens last, so the root must be a ConstraintLayout, and that is only
      // checked after all eleven children are found.
      return new ActivityIntroBinding((ConstraintLayout) rootView, btnGo, editName, imgLoader,
          imgModalShadow, imgThanks, inputLayoutName, layoutIntroLoader, layoutModal, txtModalTitle,
          txtThanksSubtitle, txtThanksTitle);
    }
    // Reached only by a break, so id always holds the id of a required view that the lookup did
    // not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
