/*
 * Binds the views of the activity_novel_intro layout to typed fields: four card buttons, a cover
 * and a genre image, a scroll view, four metadata rows and twelve text views. inflate builds the
 * tree from the layout and passes its root to bind. bind looks up each required view in a fixed
 * order, breaks out at the first one missing to throw an exception naming its id, and otherwise
 * hands all of them to the private constructor. An instance therefore only exists once every
 * listed view has been found, and its fields never change afterwards.
 */
package com.lanrotix.rapidreads.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.lanrotix.rapidreads.R;

public final class ActivityNovelIntroBinding implements ViewBinding {
  /**
   * The inflated or supplied root. It is cast to ConstraintLayout only after every lookup has
   * passed, so a missing child is reported before a wrong root type is detected.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView btnBuyFullBook;

  @NonNull
  public final MaterialCardView btnClose;

  @NonNull
  public final MaterialCardView btnShare;

  @NonNull
  public final MaterialCardView btnStartReading;

  /**
   * Typed as ShapeableImageView, unlike imgGenreIcon. The lookup result is cast to this type on
   * assignment, so a view with this id but a plainer class makes bind throw ClassCastException
   * rather than report it missing.
   */
  @NonNull
  public final ShapeableImageView imgCover;

  @NonNull
  public final ImageView imgGenreIcon;

  @NonNull
  public final ScrollView mCustomScrollView;

  /**
   * The four sepMetadata rows are separate views, each found under its own id, and none is
   * optional.
   */
  @NonNull
  public final LinearLayoutCompat sepMetadata1;

  @NonNull
  public final LinearLayoutCompat sepMetadata2;

  @NonNull
  public final LinearLayoutCompat sepMetadata3;

  @NonNull
  public final LinearLayoutCompat sepMetadata4;

  @NonNull
  public final TextView txtAuthor2;

  @NonNull
  public final TextView txtBookTitle;

  @NonNull
  public final TextView txtBuyTitle;

  @NonNull
  public final TextView txtDescription2;

  @NonNull
  public final TextView txtGenre;

  @NonNull
  public final TextView txtGenreTitle;

  @NonNull
  public final TextView txtIntro;

  @NonNull
  public final TextView txtReadIn;

  @NonNull
  public final TextView txtReleaseDate;

  @NonNull
  public final TextView txtReleaseYear;

  @NonNull
  public final TextView txtReleased;

  @NonNull
  public final TextView txtTime;

  /**
   * Parameters follow the same order bind passes them in. Long runs share one type (four
   * MaterialCardView, twelve TextView), so swapping two arguments still compiles but wires a field
   * to the wrong view; keep both lists in step when adding a view.
   */
  private ActivityNovelIntroBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView btnBuyFullBook, @NonNull MaterialCardView btnClose,
      @NonNull MaterialCardView btnShare, @NonNull MaterialCardView btnStartReading,
      @NonNull ShapeableImageView imgCover, @NonNull ImageView imgGenreIcon,
      @NonNull ScrollView mCustomScrollView, @NonNull LinearLayoutCompat sepMetadata1,
      @NonNull LinearLayoutCompat sepMetadata2, @NonNull LinearLayoutCompat sepMetadata3,
      @NonNull LinearLayoutCompat sepMetadata4, @NonNull TextView txtAuthor2,
      @NonNull TextView txtBookTitle, @NonNull TextView txtBuyTitle,
      @NonNull TextView txtDescription2, @NonNull TextView txtGenre, @NonNull TextView txtGenreTitle,
      @NonNull TextView txtIntro, @NonNull TextView txtReadIn, @NonNull TextView txtReleaseDate,
      @NonNull TextView txtReleaseYear, @NonNull TextView txtReleased, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.btnBuyFullBook = btnBuyFullBook;
    this.btnClose = btnClose;
    this.btnShare = btnShare;
    this.btnStartReading = btnStartReading;
    this.imgCover = imgCover;
    this.imgGenreIcon = imgGenreIcon;
    this.mCustomScrollView = mCustomScrollView;
    this.sepMetadata1 = sepMetadata1;
    this.sepMetadata2 = sepMetadata2;
    this.sepMetadata3 = sepMetadata3;
    this.sepMetadata4 = sepMetadata4;
    this.txtAuthor2 = txtAuthor2;
    this.txtBookTitle = txtBookTitle;
    this.txtBuyTitle = txtBuyTitle;
    this.txtDescription2 = txtDescription2;
    this.txtGenre = txtGenre;
    this.txtGenreTitle = txtGenreTitle;
    this.txtIntro = txtIntro;
    this.txtReadIn = txtReadIn;
    this.txtReleaseDate = txtReleaseDate;
    this.txtReleaseYear = txtReleaseYear;
    this.txtReleased = txtReleased;
    this.txtTime = txtTime;
  }

  /**
   * Returns the same ConstraintLayout that bind received, not a copy or a wrapper.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNovelIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The layout gets no parent layout params, and
    // the caller must add getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNovelIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is passed, so the parent only shapes layout params
    // and root stays the layout's own top view. addView below then attaches it when asked. A null
    // parent together with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_novel_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNovelIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed check jumps past the return with id left at the failing id. The exception path
    // below is reached only this way.
    missingId: {
      // Lookups run in field order. When several views are missing, the one reported is the first
      // missing in this order, not every missing one.
      id = R.id.btnBuyFullBook;
      MaterialCardView btnBuyFullBook = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyFullBook == null) {
        break missingId;
      }

      id = R.id.btnClose;
      MaterialCardView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnShare;
      MaterialCardView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnStartReading;
      MaterialCardView btnStartReading = ViewBindings.findChildViewById(rootView, id);
      if (btnStartReading == null) {
        break missingId;
      }

      id = R.id.imgCover;
      // The lookup's generic return is cast to ShapeableImageView here, so a wrong widget class
      // surfaces as ClassCastException at this assignment.
      ShapeableImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.imgGenreIcon;
      ImageView imgGenreIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgGenreIcon == null) {
        break missingId;
      }

      id = R.id.mCustomScrollView;
      ScrollView mCustomScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mCustomScrollView == null) {
        break missingId;
      }

      // sepMetadata1 through sepMetadata4 are found as LinearLayoutCompat; the same cast rule
      // applies to each.
      id = R.id.sepMetadata1;
      LinearLayoutCompat sepMetadata1 = ViewBindings.findChildViewById(rootView, id);
      if (sepMetadata1 == null) {
        break missingId;
      }

      id = R.id.sepMetadata2;
      LinearLayoutCompat sepMetadata2 = ViewBindings.findChildViewById(rootView, id);
      if (sepMetadata2 == null) {
        break missingId;
      }

      id = R.id.sepMetadata3;
      LinearLayoutCompat sepMetadata3 = ViewBindings.findChildViewById(rootView, id);
      if (sepMetadata3 == null) {
        break missingId;
      }

      id = R.id.sepMetadata4;
      LinearLayoutCompat sepMetadata4 = ViewBindings.findChildViewById(rootView, id);
      if (sepMetadata4 == null) {
        break missingId;
      }

      // The ids checked here are txtAuthor2 and txtDescription2. These are distinct ids, so the
      // layout must declare them exactly under these names.
      id = R.id.txtAuthor2;
      TextView txtAuthor2 = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthor2 == null) {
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

      id = R.id.txtDescription2;
      TextView txtDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription2 == null) {
        break missingId;
      }

      id = R.id.txtGenre;
      TextView txtGenre = ViewBindings.findChildViewById(rootView, id);
      if (txtGenre == null) {
        break missingId;
      }

      id = R.id.txtGenreTitle;
      TextView txtGenreTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtGenreTitle == null) {
        break missingId;
      }

      id = R.id.txtIntro;
      TextView txtIntro = ViewBindings.findChildViewById(rootView, id);
      if (txtIntro == null) {
        break missingId;
      }

      id = R.id.txtReadIn;
      TextView txtReadIn = ViewBindings.findChildViewById(rootView, id);
      if (txtReadIn == null) {
        break missingId;
      }

      id = R.id.txtReleaseDate;
      TextView txtReleaseDate = ViewBindings.findChildViewById(rootView, id);
      if (txtReleaseDate == null) {
        break missingId;
      }

      id = R.id.txtReleaseYear;
      TextView txtReleaseYear = ViewBindings.findChildViewById(rootView, id);
      if (txtReleaseYear == null) {
        break missingId;
      }

      id = R.id.txtReleased;
      TextView txtReleased = ViewBindings.findChildViewById(rootView, id);
      if (txtReleased == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // All twenty-three children are present. Only now is the root cast, and the views are passed
      // in the same order as the constructor's parameters.
      return new ActivityNovelIntroBinding((ConstraintLayout) rootView, btnBuyFullBook, btnClose,
          btnShare, btnStartReading, imgCover, imgGenreIcon, mCustomScrollView, sepMetadata1,
          sepMetadata2, sepMetadata3, sepMetadata4, txtAuthor2, txtBookTitle, txtBuyTitle,
          txtDescription2, txtGenre, txtGenreTitle, txtIntro, txtReadIn, txtReleaseDate,
          txtReleaseYear, txtReleased, txtTime);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view, for example one ending in id/txtTime if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
