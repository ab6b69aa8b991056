/*
 * Binds the views of the card_large layout, a genre card, a cover image and three text views, to
 * typed fields. inflate builds the tree from the layout and passes its root to bind. bind finds
 * each child by id in a fixed order, throws naming the first id that is missing, and only then
 * builds the instance with the root cast to ConstraintLayout.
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

public final class CardLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A card found by its own id. It is a separate view from txtGenre, and both must be present.
   */
  @NonNull
  public final MaterialCardView crdGenre;

  /**
   * Looked up as ShapeableImageView, so a view with this id of a plainer image class makes bind
   * throw ClassCastException instead of reporting it missing.
   */
  @NonNull
  public final ShapeableImageView imgCover;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtBookTitle;

  @NonNull
  public final TextView txtGenre;

  /**
   * Private constructor reached only from bind, so all five child views and the root are non-null
   * in every instance.
   */
  private CardLargeBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView crdGenre,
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
  public static CardLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even with a parent, so root is the card's own view. A parent is used only
    // for layout params and is attached below when asked, and it must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.card_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardLargeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each null check breaks to the throw with id set to the failing view's id. Example: if
    // crdGenre and imgCover are both absent, only crdGenre is reported, since it is checked first.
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

      // All children were found; the root is cast here, after every lookup.
      return new CardLargeBinding((ConstraintLayout) rootView, crdGenre, imgCover, txtAuthor,
          txtBookTitle, txtGenre);
    }
    // Resolves the numeric id to its package:type/name string so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
