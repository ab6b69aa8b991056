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

public final class ActivityAboutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final MaterialCardView btnClose;
    @NonNull
    public final MaterialCardView btnPrivacyPolicy;
    @NonNull
    public final MaterialCardView btnTermsOfService;
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView txtCopyright;
    @NonNull
    public final TextView txtTrademark;
    @NonNull
    public final TextView txtVersion;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument for null.
     */
    private ActivityAboutBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView btnClose,
                                 @NonNull MaterialCardView btnPrivacyPolicy, @NonNull MaterialCardView btnTermsOfService,
                                 @NonNull ImageView imgIcon, @NonNull TextView txtCopyright,
                                 @NonNull TextView txtTrademark, @NonNull TextView txtVersion) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
        this.btnTermsOfService = btnTermsOfService;
        this.imgIcon = imgIcon;
        this.txtCopyright = txtCopyright;
        this.txtTrademark = txtTrademark;
        this.txtVersion = txtVersion;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a tree with no parent container, so the layout's own root layout parameters are
        // not resolved against any ViewGroup.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The inflater is called with attachToRoot false, so the parent only supplies layout
        // parameters. If attachToRoot were true, inflate would return the parent instead of the
        // layout root, and bind would search from the wrong view.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            // Passing true for attachToParent with a null parent throws a NullPointerException
            // here, so a caller that passes true must supply a container.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress. When any lookup returns null, control
        // falls out of the nested checks with id still naming that view. For example, if btnClose
        // is found but btnPrivacyPolicy is not, id equals R.id.btnPrivacyPolicy when the exception
        // is built.
        int id = R.id.btnClose;
        MaterialCardView btnClose = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.btnClose);
        if (btnClose != null) {
            id = R.id.btnPrivacyPolicy;
            MaterialCardView btnPrivacyPolicy = (MaterialCardView) ViewBindings.findChildViewById(rootView,
                R.id.btnPrivacyPolicy);
            if (btnPrivacyPolicy != null) {
                id = R.id.btnTermsOfService;
                MaterialCardView btnTermsOfService = (MaterialCardView) ViewBindings.findChildViewById(rootView,
                    R.id.btnTermsOfService);
                if (btnTermsOfService != null) {
                    id = R.id.imgIcon;
                    ImageView imgIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgIcon);
                    if (imgIcon != null) {
                        id = R.id.txtCopyright;
                        TextView txtCopyright = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtCopyright);
                        if (txtCopyright != null) {
                            id = R.id.txtTrademark;
                            TextView txtTrademark = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtTrademark);
                            if (txtTrademark != null) {
                                id = R.id.txtVersion;
                                TextView txtVersion = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtVersion);
                                if (txtVersion != null) {
                                    // The root cast throws ClassCastException if the layout's top
                                    // element is not a ConstraintLayout. Each child cast likewise
                                    // depends on the view type declared in the layout.
                                    return new ActivityAboutBinding((ConstraintLayout) rootView, btnClose,
                                            btnPrivacyPolicy, btnTermsOfService, imgIcon, txtCopyright,
                                            txtTrademark, txtVersion);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the message
        // shows a readable view name rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
