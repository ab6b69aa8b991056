/*
 * Wraps the discount offer layout, exposing close and continue buttons, an image and three
 * subscribe texts. The discountView field is the root view itself rather than a separate child.
 * Both inflate overloads feed bind, which resolves five children by ID in a fixed order and throws
 * if any is absent. getRoot and discountView therefore return the same ConstraintLayout instance.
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

public final class ActivityDiscountBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final MaterialCardView btnClose;
    @NonNull
    public final MaterialCardView btnContinue;
    /**
     * This field refers to the same object as rootView, because bind passes the cast root for
     * both.
     */
    @NonNull
    public final ConstraintLayout discountView;
    @NonNull
    public final ImageView imgDiscount;
    @NonNull
    public final TextView txtSubscribeSubtitle2;
    @NonNull
    public final TextView txtSubscribeSubtitle3;
    @NonNull
    public final TextView txtSubscribeTitle;

    /**
     * This constructor is reachable only from bind, once all five ID lookups have succeeded.
     */
    private ActivityDiscountBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView btnClose,
                                    @NonNull MaterialCardView btnContinue, @NonNull ConstraintLayout discountView,
                                    @NonNull ImageView imgDiscount, @NonNull TextView txtSubscribeSubtitle2,
                                    @NonNull TextView txtSubscribeSubtitle3, @NonNull TextView txtSubscribeTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnContinue = btnContinue;
        this.discountView = discountView;
        this.imgDiscount = imgDiscount;
        this.txtSubscribeSubtitle2 = txtSubscribeSubtitle2;
        this.txtSubscribeSubtitle3 = txtSubscribeSubtitle3;
        this.txtSubscribeTitle = txtSubscribeTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDiscountBinding inflate(@NonNull LayoutInflater inflater) {
        // This creates a layout that is not attached to any parent. The caller decides where its
        // root goes.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityDiscountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflating with attachToRoot false means the returned view is the layout root, which bind
        // expects as the parent of every ID it looks up.
        View root = inflater.inflate(R.layout.activity_discount, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null; otherwise this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDiscountBinding bind(@NonNull View rootView) {
        // id follows the current lookup so that the exception reports the first view that was not
        // found. For example, if btnClose and btnContinue exist but imgDiscount does not, id is
        // R.id.imgDiscount when control reaches the throw.
        int id = R.id.btnClose;
        MaterialCardView btnClose = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.btnClose);
        if (btnClose != null) {
            id = R.id.btnContinue;
            MaterialCardView btnContinue = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.btnContinue);
            if (btnContinue != null) {
                // discountView needs no lookup because it is the root itself. This is why id is
                // not updated here and the cast runs without a null check. If the root is not a
                // ConstraintLayout, the cast throws ClassCastException at this point, before
                // imgDiscount is looked up.
                ConstraintLayout discountView = (ConstraintLayout) rootView;
                id = R.id.imgDiscount;
                ImageView imgDiscount = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgDiscount);
                if (imgDiscount != null) {
                    id = R.id.txtSubscribeSubtitle2;
                    TextView txtSubscribeSubtitle2 = (TextView) ViewBindings.findChildViewById(rootView,
                        R.id.txtSubscribeSubtitle2);
                    if (txtSubscribeSubtitle2 != null) {
                        id = R.id.txtSubscribeSubtitle3;
                        TextView txtSubscribeSubtitle3 = (TextView) ViewBindings.findChildViewById(rootView,
                            R.id.txtSubscribeSubtitle3);
                        if (txtSubscribeSubtitle3 != null) {
                            id = R.id.txtSubscribeTitle;
                            TextView txtSubscribeTitle = (TextView) ViewBindings.findChildViewById(rootView,
                                R.id.txtSubscribeTitle);
                            if (txtSubscribeTitle != null) {
                                // discountView is passed twice, once as rootView and once as the
                                // public discountView field, so both refer to the same object.
                                return new ActivityDiscountBinding(discountView, btnClose, btnContinue, discountView,
                                        imgDiscount, txtSubscribeSubtitle2, txtSubscribeSubtitle3, txtSubscribeTitle);
                            }
                        }
                    }
                }
            }
        }
        // This line converts the failed ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
