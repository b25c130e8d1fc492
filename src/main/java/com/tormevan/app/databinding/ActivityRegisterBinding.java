/*
 * Binds the registration screen's layout to typed references. inflate builds the tree from
 * R.layout.activity_register and passes its root to bind, which finds seven required children by
 * id and only then calls the private constructor, so every public field of an instance is
 * non-null. The root must be a ScrollView, since bind casts it to one.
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

public final class ActivityRegisterBinding implements ViewBinding {
    /**
     * Private; getRoot returns it as a ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnRegister;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etName;

    /**
     * etPassword and etPasswordConfirm are separate fields from separate ids; nothing here
     * compares their contents.
     */
    @NonNull
    public final EditText etPassword;

    @NonNull
    public final EditText etPasswordConfirm;

    /**
     * An ArcSpinnerView; if the view at id progressBar is of another class, bind throws
     * ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final ArcSpinnerView progressBar;

    @NonNull
    public final TextView tvLogin;

    /**
     * Four of the parameters are EditTexts in a row, so swapping two of them in bind would compile
     * and bind a field to the wrong input.
     */
    private ActivityRegisterBinding(@NonNull final ScrollView rootView,
            @NonNull final Button btnRegister, @NonNull final EditText etEmail,
            @NonNull final EditText etName, @NonNull final EditText etPassword,
            @NonNull final EditText etPasswordConfirm,
            @NonNull final ArcSpinnerView progressBar,
            @NonNull final TextView tvLogin) {
        this.rootView = rootView;
        this.btnRegister = btnRegister;
        this.etEmail = etEmail;
        this.etName = etName;
        this.etPassword = etPassword;
        this.etPasswordConfirm = etPasswordConfirm;
        this.progressBar = progressBar;
        this.tvLogin = tvLogin;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull final LayoutInflater inflater) {
        // Passes a null parent, so the view stays detached and its root gets no layout params from
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Detached inflation keeps the returned view the layout root, not the parent; attaching,
        // when asked for, happens separately below.
        final View root = inflater.inflate(R.layout.activity_register, parent, false);
        // attachToParent true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order and stop at the first absent view. If etName is absent,
     * btnRegister and etEmail are found, etPassword onward are never looked up, and the exception
     * names etName.
     */
    @NonNull
    public static ActivityRegisterBinding bind(@NonNull final View rootView) {
        // A missing required view breaks out of the block; viewId then names the missing one.
        int viewId;
        missingId: {
            viewId = R.id.btnRegister;
            final Button btnRegister = ViewBindings.findChildViewById(rootView, viewId);
            if (btnRegister == null) {
                break missingId;
            }

            viewId = R.id.etEmail;
            final EditText etEmail = ViewBindings.findChildViewById(rootView, viewId);
            if (etEmail == null) {
                break missingId;
            }

            viewId = R.id.etName;
            final EditText etName = ViewBindings.findChildViewById(rootView, viewId);
            if (etName == null) {
                break missingId;
            }

            viewId = R.id.etPassword;
            final EditText etPassword = ViewBindings.findChildViewById(rootView, viewId);
            if (etPassword == null) {
                break missingId;
            }

            viewId = R.id.etPasswordConfirm;
            final EditText etPasswordConfirm = ViewBindings.findChildViewById(rootView, viewId);
            if (etPasswordConfirm == null) {
                break missingId;
            }

            viewId = R.id.progressBar;
            final ArcSpinnerView progressBar = ViewBindings.findChildViewById(rootView, viewId);
            if (progressBar == null) {
                break missingId;
            }

            viewId = R.id.tvLogin;
            final TextView tvLogin = ViewBindings.findChildViewById(rootView, viewId);
            if (tvLogin == null) {
                break missingId;
            }

            // The cast assumes the root is a ScrollView; any other root class throws
            // ClassCastException.
            return new ActivityRegisterBinding((ScrollView) rootView, btnRegister, etEmail, etName,
                    etPassword, etPasswordConfirm, progressBar, tvLogin);
        }
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
