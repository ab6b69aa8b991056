/*
 * Binds the views of the activity_novel layout to typed fields so callers can reach them without
 * looking each one up. inflate builds the view tree from that layout and hands its root to bind.
 * bind finds seven required child views by id, stops at the first one missing and throws with its
 * resource name, and otherwise passes them all to the private constructor. Because only bind calls
 * the constructor, each public field of a returned instance refers to a view that was found.
 */
package com.lanrotix.rapidreads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanrotix.rapidreads.R;

public final class ActivityNovelBinding implements ViewBinding {
  /**
   * Root of the bound layout. bind casts the view it is given to ConstraintLayout, so a layout
   * whose root is another type fails with a ClassCastException when the instance is built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnBack;

  @NonNull
  public final MaterialCardView btnBuyFullBook;

  @NonNull
  public final ScrollView mCustomScrollView;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtBookTitle;

  @NonNull
  public final TextView txtBuyTitle;

  @NonNull
  public final TextView txtDescription;

  private ActivityNovelBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView btnBack,
      @NonNull MaterialCardView btnBuyFullBook, @NonNull ScrollView mCustomScrollView,
      @NonNull TextView txtAuthor, @NonNull TextView txtBookTitle, @NonNull TextView txtBuyTitle,
      @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBuyFullBook = btnBuyFullBook;
    this.mCustomScrollView = mCustomScrollView;
    this.txtAuthor = txtAuthor;
    this.txtBookTitle = txtBookTitle;
    this.txtBuyTitle = txtBuyTitle;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNovelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated without parent layout params and is left
    // detached for the caller to place, for example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNovelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent still supplies
    // layout params, and attaching is done separately below, so root is always the layout's own
    // root view and not the parent. parent must be non-null whenever attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_novel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNovelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding the id that failed. The block
    // itself always ends in a return. Example: if btnBack is present but btnBuyFullBook is absent,
    // id equals R.id.btnBuyFullBook at the break, and the exception below names that id.
    missingId: {
      id = R.id.btnBack;
      MaterialCardView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBuyFullBook;
      MaterialCardView btnBuyFullBook = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyFullBook == null) {
        break missingId;
      }

      id = R.id.mCustomScrollView;
      ScrollView mCustomScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mCustomScrollView == null) {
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

      id = R.id.txtBuyTitle;
      TextView txtBuyTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtBuyTitle == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the root cast to ConstraintLayout happens
      // here, after the lookups.
      return new ActivityNovelBinding((ConstraintLayout) rootView, btnBack, btnBuyFullBook,
          mCustomScrollView, txtAuthor, txtBookTitle, txtBuyTitle, txtDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
