/*
 * Binds the activity_main layout's views to typed public fields: action cards, a collection card
 * and image, a subscribe panel, a MotionLayout loader, four RecyclerViews and a row of headings
 * and greeting texts. inflate builds the tree and passes its root to bind. bind checks each of the
 * twenty child ids in field order and constructs the binding only when all are present. On the
 * first missing id it throws a NullPointerException naming it. The root doubles as mainView, so
 * getRoot and mainView return the same ConstraintLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanrotix.rapidreads.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Identical to mainView; both refer to the view that bind receives.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnMore;

  @NonNull
  public final MaterialCardView btnStartFreeTrial;

  @NonNull
  public final MaterialCardView btnViewAll;

  @NonNull
  public final MaterialCardView crdCollection;

  @NonNull
  public final ImageView imgCollection;

  @NonNull
  public final ImageView imgLoader;

  @NonNull
  public final ImageView imgSubscribe;

  @NonNull
  public final MotionLayout layoutMainLoader;

  /**
   * Not found by id but taken from the root itself, which is why bind has no null check for it.
   */
  @NonNull
  public final ConstraintLayout mainView;

  /**
   * A ConstraintLayout found by id inside the root, distinct from mainView.
   */
  @NonNull
  public final ConstraintLayout panelSubscribe;

  /**
   * One of four RecyclerViews bound here, alongside recyclerViewFree, recyclerViewGenres and
   * recyclerViewNew; each must exist under its own id.
   */
  @NonNull
  public final RecyclerView recyclerViewAll;

  @NonNull
  public final RecyclerView recyclerViewFree;

  @NonNull
  public final RecyclerView recyclerViewGenres;

  @NonNull
  public final RecyclerView recyclerViewNew;

  @NonNull
  public final TextView txtAllBooks;

  @NonNull
  public final TextView txtFreeToRead;

  @NonNull
  public final TextView txtGenres;

  @NonNull
  public final TextView txtGreeting;

  @NonNull
  public final TextView txtHi;

  @NonNull
  public final TextView txtNewReleases;

  @NonNull
  public final TextView txtSubscribe;

  /**
   * Twenty-two parameters in the same order as the fields; bind supplies them only after every
   * lookup has succeeded.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView btnMore,
      @NonNull MaterialCardView btnStartFreeTrial, @NonNull MaterialCardView btnViewAll,
      @NonNull MaterialCardView crdCollection, @NonNull ImageView imgCollection,
      @NonNull ImageView imgLoader, @NonNull ImageView imgSubscribe,
      @NonNull MotionLayout layoutMainLoader, @NonNull ConstraintLayout mainView,
      @NonNull ConstraintLayout panelSubscribe, @NonNull RecyclerView recyclerViewAll,
      @NonNull RecyclerView recyclerViewFree, @NonNull RecyclerView recyclerViewGenres,
      @NonNull RecyclerView recyclerViewNew, @NonNull TextView txtAllBooks,
      @NonNull TextView txtFreeToRead, @NonNull TextView txtGenres, @NonNull TextView txtGreeting,
      @NonNull TextView txtHi, @NonNull TextView txtNewReleases, @NonNull TextView txtSubscribe) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.btnStartFreeTrial = btnStartFreeTrial;
    this.btnViewAll = btnViewAll;
    this.crdCollection = crdCollection;
    this.imgCollection = imgCollection;
    this.imgLoader = imgLoader;
    this.imgSubscribe = imgSubscribe;
    this.layoutMainLoader = layoutMainLoader;
    this.mainView = mainView;
    this.panelSubscribe = panelSubscribe;
    this.recyclerViewAll = recyclerViewAll;
    this.recyclerViewFree = recyclerViewFree;
    this.recyclerViewGenres = recyclerViewGenres;
    this.recyclerViewNew = recyclerViewNew;
    this.txtAllBooks = txtAllBooks;
    this.txtFreeToRead = txtFreeToRead;
    this.txtGenres = txtGenres;
    this.txtGreeting = txtGreeting;
    this.txtHi = txtHi;
    this.txtNewReleases = txtNewReleases;
    this.txtSubscribe = txtSubscribe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is unattached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the layout root, which bind
    // needs; the parent, when given, only provides layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id left in "id".
    int id;
    // Each lookup first sets id, so a break carries the failing id out; with btnMore and
    // btnStartFreeTrial present but btnViewAll absent, the block is left with id equal to
    // R.id.btnViewAll and no later view is searched.
    missingId: {
      id = R.id.btnMore;
      MaterialCardView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnStartFreeTrial;
      MaterialCardView btnStartFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFreeTrial == null) {
        break missingId;
      }

      id = R.id.btnViewAll;
      MaterialCardView btnViewAll = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAll == null) {
        break missingId;
      }

      id = R.id.crdCollection;
      MaterialCardView crdCollection = ViewBindings.findChildViewById(rootView, id);
      if (crdCollection == null) {
        break missingId;
      }

      id = R.id.imgCollection;
      ImageView imgCollection = ViewBindings.findChildViewById(rootView, id);
      if (imgCollection == null) {
        break missingId;
      }

      id = R.id.imgLoader;
      ImageView imgLoader = ViewBindings.findChildViewById(rootView, id);
      if (imgLoader == null) {
        break missingId;
      }

      id = R.id.imgSubscribe;
      ImageView imgSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (imgSubscribe == null) {
        break missingId;
      }

      id = R.id.layoutMainLoader;
      MotionLayout layoutMainLoader = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainLoader == null) {
        break missingId;
      }

      // The cast sits between the layoutMainLoader and panelSubscribe lookups, so a root that is
      // not a ConstraintLayout raises ClassCastException only after the first eight lookups
      // succeed.
      ConstraintLayout mainView = (ConstraintLayout) rootView;

      id = R.id.panelSubscribe;
      ConstraintLayout panelSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (panelSubscribe == null) {
        break missingId;
      }

      id = R.id.recyclerViewAll;
      RecyclerView recyclerViewAll = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAll == null) {
        break missingId;
      }

      id = R.id.recyclerViewFree;
      RecyclerView recyclerViewFree = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFree == null) {
        break missingId;
      }

      id = R.id.recyclerViewGenres;
      RecyclerView recyclerViewGenres = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGenres == null) {
        break missingId;
      }

      id = R.id.recyclerViewNew;
      RecyclerView recyclerViewNew = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNew == null) {
        break missingId;
      }

      id = R.id.txtAllBooks;
      TextView txtAllBooks = ViewBindings.findChildViewById(rootView, id);
      if (txtAllBooks == null) {
        break missingId;
      }

      id = R.id.txtFreeToRead;
      TextView txtFreeToRead = ViewBindings.findChildViewById(rootView, id);
      if (txtFreeToRead == null) {
        break missingId;
      }

      id = R.id.txtGenres;
      TextView txtGenres = ViewBindings.findChildViewById(rootView, id);
      if (txtGenres == null) {
        break missingId;
      }

      id = R.id.txtGreeting;
      TextView txtGreeting = ViewBindings.findChildViewById(rootView, id);
      if (txtGreeting == null) {
        break missingId;
      }

      id = R.id.txtHi;
      TextView txtHi = ViewBindings.findChildViewById(rootView, id);
      if (txtHi == null) {
        break missingId;
      }

      id = R.id.txtNewReleases;
      TextView txtNewReleases = ViewBindings.findChildViewById(rootView, id);
      if (txtNewReleases == null) {
        break missingId;
      }

      id = R.id.txtSubscribe;
      TextView txtSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (txtSubscribe == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as mainView, so both fields refer to
      // one object.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnMore, btnStartFreeTrial,
          btnViewAll, crdCollection, imgCollection, imgLoader, imgSubscribe, layoutMainLoader,
          mainView, panelSubscribe, recyclerViewAll, recyclerViewFree, recyclerViewGenres,
          recyclerViewNew, txtAllBooks, txtFreeToRead, txtGenres, txtGreeting, txtHi, txtNewReleases,
          txtSubscribe);
    }
    // Reached only when a lookup returns null; getResourceName yields a name such as
    // package:id/txtHi, which becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
