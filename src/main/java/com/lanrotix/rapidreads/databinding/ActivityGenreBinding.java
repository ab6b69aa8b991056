/*
 * Gives typed, non-null access to the views of the activity_genre layout: a back button, a loader
 * area with an image and a progress bar, a RecyclerView and a title. inflate builds the tree and
 * delegates to bind. bind resolves each view by id in field order and throws a
 * NullPointerException naming the first id it cannot find. The root is reachable only through
 * getRoot, not through a named field.
 */
package com.lanrotix.rapidreads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanrotix.rapidreads.R;

public final class ActivityGenreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnBack;

  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final ConstraintLayout layoutGenreLoader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewGenre;

  @NonNull
  public final TextView txtGenreTitle;

  /**
   * Only bind calls this, after every view has been found, so no field is ever null.
   */
  private ActivityGenreBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView btnBack, @NonNull ImageView imgLoading,
      @NonNull ConstraintLayout layoutGenreLoader, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerViewGenre, @NonNull TextView txtGenreTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.imgLoading = imgLoading;
    this.layoutGenreLoader = layoutGenreLoader;
    this.progressBar = progressBar;
    this.recyclerViewGenre = recyclerViewGenre;
    this.txtGenreTitle = txtGenreTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout's top view, which bind has cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityGenreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that suit it; attaching is done
    // separately below so bind still gets the inflated root, not the parent.
    View root = inflater.inflate(R.layout.activity_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenreBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in "id".
    int id;
    // Each step stores the id before its lookup, so a break leaves exactly the missing id in "id"
    // for the message after the block.
    missingId: {
      id = R.id.btnBack;
      MaterialCardView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.imgLoading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.layoutGenreLoader;
      // Found by id among the root's descendants, so this loader is a separate view from the root,
      // even though both are ConstraintLayouts.
      ConstraintLayout layoutGenreLoader = ViewBindings.findChildViewById(rootView, id);
      if (layoutGenreLoader == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewGenre;
      RecyclerView recyclerViewGenre = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGenre == null) {
        break missingId;
      }

      id = R.id.txtGenreTitle;
      TextView txtGenreTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtGenreTitle == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a missing child is reported before
      // a non-ConstraintLayout root would raise ClassCastException.
      return new ActivityGenreBinding((ConstraintLayout) rootView, btnBack, imgLoading,
          layoutGenreLoader, progressBar, recyclerViewGenre, txtGenreTitle);
    }
    // Converts the id to its resource name, for example package:id/progressBar, so the exception
    // names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
