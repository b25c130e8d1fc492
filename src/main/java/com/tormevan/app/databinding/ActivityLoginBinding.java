/*
 * Binds the login screen's layout to typed view references. inflate builds the tree from
 * R.layout.activity_login and passes its root to bind, which finds five required children by id
 * and only then calls the private constructor, so every public field of an instance is non-null.
 * The root must be a ScrollView, because bind casts it to one.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.player.ArcSpinnerView;

public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Private, and reached only through getRoot, which returns it as a ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etPassword;

    /**
     * Of the app's own ArcSpinnerView type; if the view at id progressBar is some other class,
     * bind fails with a ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final ArcSpinnerView progressBar;

    @NonNull
    public final TextView tvRegister;

    /**
     * Private, so bind is the only way to build an instance, and it does so only after it has
     * found every view.
     */
    private ActivityLoginBinding(@NonNull final ScrollView rootView,
            @NonNull final Button btnLogin, @NonNull final EditText etEmail,
            @NonNull final EditText etPassword, @NonNull final ArcSpinnerView progressBar,
            @NonNull final TextView tvRegister) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.progressBar = progressBar;
        this.tvRegister = tvRegister;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Always inflates without attaching, so the returned view is the layout root rather than
        // the parent; a given parent still supplies layout params, and attaching is done
        // separately below.
        final View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up children in field order and stops at the first absent one. With etEmail absent,
     * btnLogin is found, etPassword and later views are never looked up, and the message ends with
     * a name of the form package:id/etEmail.
     */
    @NonNull
    public static ActivityLoginBinding bind(@NonNull final View rootView) {
        // A missing required view breaks out of the block; viewId then names the missing one.
        int viewId;
        missingId: {
            viewId = R.id.btnLogin;
            final Button btnLogin = ViewBindings.findChildViewById(rootView, viewId);
            if (btnLogin == null) {
                break missingId;
            }

            viewId = R.id.etEmail;
            final EditText etEmail = ViewBindings.findChildViewById(rootView, viewId);
            if (etEmail == null) {
                break missingId;
            }

            viewId = R.id.etPassword;
            final EditText etPassword = ViewBindings.findChildViewById(rootView, viewId);
            if (etPassword == null) {
                break missingId;
            }

            viewId = R.id.progressBar;
            final ArcSpinnerView progressBar = ViewBindings.findChildViewById(rootView, viewId);
            if (progressBar == null) {
                break missingId;
            }

            viewId = R.id.tvRegister;
            final TextView tvRegister = ViewBindings.findChildViewById(rootView, viewId);
            if (tvRegister == null) {
                break missingId;
            }

            return new ActivityLoginBinding((ScrollView) rootView, btnLogin, etEmail, etPassword,
                    progressBar, tvRegister);
        }
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
