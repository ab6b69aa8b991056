/*
 * Wraps the all-novels screen layout, which holds a back button, a RecyclerView for the book list,
 * a title text and a loader group made of a ConstraintLayout, an image and a ProgressBar. Both
 * inflate overloads delegate to bind. bind resolves the six children in a fixed order and stops at
 * the first one that is absent. The resulting object only holds references, and callers drive the
 * views through these public final fields.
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

public final class ActivityAllNovelsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final MaterialCardView btnBack;
    @NonNull
    public final ImageView imgLoading;
    /**
     * This is a separate container from the root, looked up by its own ID, so it can be shown or
     * hidden without affecting the rest of the screen.
     */
    @NonNull
    public final ConstraintLayout layoutAllBooksLoader;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerViewAll;
    @NonNull
    public final TextView txtAllBooks;

    /**
     * This constructor is reachable only from bind, after every lookup has returned a non-null
     * view.
     */
    private ActivityAllNovelsBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView btnBack,
                                     @NonNull ImageView imgLoading, @NonNull ConstraintLayout layoutAllBooksLoader,
                                     @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewAll,
                                     @NonNull TextView txtAllBooks) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.imgLoading = imgLoading;
        this.layoutAllBooksLoader = layoutAllBooksLoader;
        this.progressBar = progressBar;
        this.recyclerViewAll = recyclerViewAll;
        this.txtAllBooks = txtAllBooks;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAllNovelsBinding inflate(@NonNull LayoutInflater inflater) {
        // This is shorthand for inflating without a parent. The returned root is not attached
        // anywhere until the caller adds it, for instance through setContentView.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityAllNovelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Attaching is kept out of the inflate call so that the view handed to bind is always the
        // layout's own root, whether or not attachToParent is set.
        View root = inflater.inflate(R.layout.activity_all_novels, parent, false);
        if (attachToParent) {
            // This line requires a non-null parent whenever attachToParent is true; otherwise it
            // throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAllNovelsBinding bind(@NonNull View rootView) {
        // id is updated before each lookup. Once a lookup fails, id names the view that was not
        // found. For example, if layoutAllBooksLoader is missing, id equals
        // R.id.layoutAllBooksLoader and the lookups for progressBar and later views never run.
        int id = R.id.btnBack;
        MaterialCardView btnBack = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.btnBack);
        if (btnBack != null) {
            id = R.id.imgLoading;
            ImageView imgLoading = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgLoading);
            if (imgLoading != null) {
                id = R.id.layoutAllBooksLoader;
                ConstraintLayout layoutAllBooksLoader = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                    R.id.layoutAllBooksLoader);
                if (layoutAllBooksLoader != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar);
                    if (progressBar != null) {
                        id = R.id.recyclerViewAll;
                        RecyclerView recyclerViewAll = (RecyclerView) ViewBindings.findChildViewById(rootView,
                            R.id.recyclerViewAll);
                        if (recyclerViewAll != null) {
                            id = R.id.txtAllBooks;
                            TextView txtAllBooks = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtAllBooks);
                            if (txtAllBooks != null) {
                                // The returned object is reached only when all six lookups
                                // succeeded. Casting rootView assumes the layout's top element is
                                // a ConstraintLayout.
                                return new ActivityAllNovelsBinding((ConstraintLayout) rootView, btnBack, imgLoading,
                                        layoutAllBooksLoader, progressBar, recyclerViewAll, txtAllBooks);
                            }
                        }
                    }
                }
            }
        }
        // This error path is reached only from a failed lookup. It converts the stored ID into its
        // resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
