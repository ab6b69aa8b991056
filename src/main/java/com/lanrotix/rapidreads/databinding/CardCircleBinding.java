/*
 * Binds the views of the card_circle layout, a thumbnail card, two images and three text views, to
 * typed fields. The inflate methods build the tree from that layout and pass its root to bind.
 * bind finds each child by id in field order, throws naming the first one missing, and otherwise
 * builds the instance through the private constructor. Fields are final and non-null, so an
 * instance is fully wired from the moment it exists.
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

public final class CardCircleBinding implements ViewBinding {
  /**
   * The card's root; bind casts whatever root it is given to ConstraintLayout, and a different
   * root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView crdThumbnail;

  /**
   * Plain ImageView, not the ShapeableImageView used for imgCover in the other card and intro
   * layouts; the lookup's result is cast to this declared type.
   */
  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final ImageView imgGenreIcon;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtBookTitle;

  @NonNull
  public final TextView txtGenre;

  /**
   * Two ImageViews and then three TextViews sit next to each other in this list. Arguments swapped
   * within a run still compile but bind the wrong view, so the order must match bind.
   */
  private CardCircleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView crdThumbnail, @NonNull ImageView imgCover,
      @NonNull ImageView imgGenreIcon, @NonNull TextView txtAuthor, @NonNull TextView txtBookTitle,
      @NonNull TextView txtGenre) {
    this.rootView = rootView;
    this.crdThumbnail = crdThumbnail;
    this.imgCover = imgCover;
    this.imgGenreIcon = imgGenreIcon;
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
  public static CardCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the card itself even when a parent is supplied. That
    // matters when one is inflated per list item with attachToParent false. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.card_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardCircleBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup leaves id at the missing view's id and jumps to the throw; when several are
    // absent, only the first in this order is reported.
    missingId: {
      id = R.id.crdThumbnail;
      MaterialCardView crdThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (crdThumbnail == null) {
        break missingId;
      }

      id = R.id.imgCover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.imgGenreIcon;
      ImageView imgGenreIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgGenreIcon == null) {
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

      // All six children were found, and the root is cast only after that.
      return new CardCircleBinding((ConstraintLayout) rootView, crdThumbnail, imgCover, imgGenreIcon,
          txtAuthor, txtBookTitle, txtGenre);
    }
    // getResourceName yields the package:type/name string, so the message names the missing view,
    // for example one ending in id/crdThumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
