/*
 * Gives typed access to the five child views of the card_medium layout so callers need not look
 * them up by ID. Both inflate overloads funnel into bind, which finds each child under the root
 * and wraps them with the root in one immutable binding object. Lookups run in field order and
 * stop at the first missing view, whose resource name goes into the thrown exception.
 */
package com.lanrotix.rapidreads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.lanrotix.rapidreads.R;

public final class CardMediumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView crdGenre;

  @NonNull
  public final ShapeableImageView imgCover;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtBookTitle;

  @NonNull
  public final TextView txtGenre;

  private CardMediumBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView crdGenre,
      @NonNull ShapeableImageView imgCover, @NonNull TextView txtAuthor,
      @NonNull TextView txtBookTitle, @NonNull TextView txtGenre) {
    this.rootView = rootView;
    this.crdGenre = crdGenre;
    this.imgCover = imgCover;
    this.txtAuthor = txtAuthor;
    this.txtBookTitle = txtBookTitle;
    this.txtGenre = txtGenre;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardMediumBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached view with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and added by hand afterwards, so inflate returns the
    // layout's own root rather than the parent; attachToParent true needs a non-null parent or
    // addView throws.
    View root = inflater.inflate(R.layout.card_medium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardMediumBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks out of this block past the return, so reaching the throw means id
    // holds the first missing view's ID.
    missingId: {
      id = R.id.crdGenre;
      MaterialCardView crdGenre = ViewBindings.findChildViewById(rootView, id);
      if (crdGenre == null) {
        break missingId;
      }

      id = R.id.imgCover;
      ShapeableImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.txtAuthor;
      TextView txtAuthor = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor == null) {
        break missingId;
      }

      id = R.id.txtBookTitle;
      TextView txtBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtBookTitle == null) {
        break missingId;
      }

      id = R.id.txtGenre;
      TextView txtGenre = ViewBindings.findChildViewById(rootView, id);
      if (txtGenre == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new CardMediumBinding((ConstraintLayout) rootView, crdGenre, imgCover, txtAuthor,
          txtBookTitle, txtGenre);
    }
    // getResourceName turns the numeric ID into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
