/*
 * Binds the fragment_plans layout, a LinearLayout root holding two required children, to typed
 * fields. Both inflate overloads delegate to bind, which finds both ids or throws with the missing
 * one's resource name.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class FragmentPlansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both public fields are set only by the private constructor, which bind calls after both
   * lookups succeeded, so neither is null on a binding.
   */
  @NonNull
  public final View headerSpacer;

  @NonNull
  public final RecyclerView rvPlans;

  private FragmentPlansBinding(@NonNull LinearLayout rootView, @NonNull View headerSpacer,
      @NonNull RecyclerView rvPlans) {
    this.rootView = rootView;
    this.headerSpacer = headerSpacer;
    this.rvPlans = rvPlans;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root rather than parent. It
    // is added manually when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlansBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // headerSpacer is checked before rvPlans, so if both are missing, only headerSpacer is named
    // in the exception.
    missingId: {
      id = R.id.headerSpacer;
      View headerSpacer = ViewBindings.findChildViewById(rootView, id);
      if (headerSpacer == null) {
        break missingId;
      }

      id = R.id.rvPlans;
      RecyclerView rvPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvPlans == null) {
        break missingId;
      }

      return new FragmentPlansBinding((LinearLayout) rootView, headerSpacer, rvPlans);
    }
    // id still holds the failing lookup's id here, for example R.id.rvPlans when only the list is
    // absent, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
