/*
 * Wraps the collection screen layout: a back button, a RecyclerView for the saved books, a heading
 * text and a loader made of a ConstraintLayout group, an image and a ProgressBar. Callers either
 * inflate a new tree or bind an existing one, and both paths go through bind. bind checks the six
 * children one after another, so the object exists only when every view is present. getRoot
 * returns the top ConstraintLayout that the other fields live under.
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

public final class ActivityCollectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final MaterialCardView btnBack;
    @NonNull
    public final ImageView imgLoading;
    /**
     * This loader group is a child container found by its own ID, distinct from rootView.
     */
    @NonNull
    public final ConstraintLayout layoutCollectionLoader;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerViewCollection;
    @NonNull
    public final TextView txtCollection;

    /**
     * The constructor is private so that no caller can create a binding whose fields skipped the
     * null checks done in bind.
     */
    private ActivityCollectionBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView btnBack,
                                      @NonNull ImageView imgLoading, @NonNull ConstraintLayout layoutCollectionLoader,
                                      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewCollection,
                                      @NonNull TextView txtCollection) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.imgLoading = imgLoading;
        this.layoutCollectionLoader = layoutCollectionLoader;
        this.progressBar = progressBar;
        this.recyclerViewCollection = recyclerViewCollection;
        this.txtCollection = txtCollection;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        // This delegates with no parent and attachToParent false, giving the caller a detached
        // root.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot stays false here, so bind searches from the layout's root rather than from
        // the parent it might be added to.
        View root = inflater.inflate(R.layout.activity_collection, parent, false);
        if (attachToParent) {
            // A true flag paired with a null parent ends in a NullPointerException at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCollectionBinding bind(@NonNull View rootView) {
        // id tracks the view currently being resolved, so the exception after the nested checks
        // names exactly the first view that was not found. For example, if the first three views
        // are found and recyclerViewCollection is not, id is R.id.recyclerViewCollection at the
        // throw.
        int id = R.id.btnBack;
        MaterialCardView btnBack = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.btnBack);
        if (btnBack != null) {
            id = R.id.imgLoading;
            ImageView imgLoading = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgLoading);
            if (imgLoading != null) {
                id = R.id.layoutCollectionLoader;
                ConstraintLayout layoutCollectionLoader = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                    R.id.layoutCollectionLoader);
                if (layoutCollectionLoader != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar);
                    if (progressBar != null) {
                        id = R.id.recyclerViewCollection;
                        RecyclerView recyclerViewCollection = (RecyclerView) ViewBindings.findChildViewById(rootView,
                            R.id.recyclerViewCollection);
                        if (recyclerViewCollection != null) {
                            id = R.id.txtCollection;
                            TextView txtCollection = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtCollection);
                            if (txtCollection != null) {
                                // The cast of rootView to ConstraintLayout fails with
                                // ClassCastException if the layout's root element is of another
                                // type.
                                return new ActivityCollectionBinding((ConstraintLayout) rootView, btnBack, imgLoading,
                                        layoutCollectionLoader, progressBar, recyclerViewCollection, txtCollection);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName maps the failed ID to its full resource name, which is appended to the
        // fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
