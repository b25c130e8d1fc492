/*
 * Gives typed access to the request screen's view tree: a search field, a results list, a type
 * dropdown with its label, a selected-title row, a send button, an empty-state block and a spacer,
 * all under a vertical LinearLayout root. Both inflate overloads create the fragment_request tree
 * and pass it to bind, which finds each of the nine children under the root and hands them to the
 * private constructor. bind also works on a tree inflated elsewhere, as long as its root is a
 * LinearLayout. Fields are final and public, so callers read the views directly.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class FragmentRequestBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that type; getRoot returns it without a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnRequestSelected;

  @NonNull
  public final TextView btnSendRequest;

  @NonNull
  public final LinearLayout dropdownType;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final EditText etRequestSearch;

  @NonNull
  public final View headerSpacer;

  @NonNull
  public final RecyclerView rvRequestResults;

  @NonNull
  public final TextView tvDropdownLabel;

  @NonNull
  public final TextView tvSelectedTitle;

  /**
   * Only bind calls this, after checking that every view exists, so no field is ever null.
   */
  private FragmentRequestBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnRequestSelected, @NonNull TextView btnSendRequest,
      @NonNull LinearLayout dropdownType, @NonNull LinearLayout emptyState,
      @NonNull EditText etRequestSearch, @NonNull View headerSpacer,
      @NonNull RecyclerView rvRequestResults, @NonNull TextView tvDropdownLabel,
      @NonNull TextView tvSelectedTitle) {
    this.rootView = rootView;
    this.btnRequestSelected = btnRequestSelected;
    this.btnSendRequest = btnSendRequest;
    this.dropdownType = dropdownType;
    this.emptyState = emptyState;
    this.etRequestSearch = etRequestSearch;
    this.headerSpacer = headerSpacer;
    this.rvRequestResults = rvRequestResults;
    this.tvDropdownLabel = tvDropdownLabel;
    this.tvSelectedTitle = tvSelectedTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so this call returns the layout's own root; when attachToParent is
    // true the method adds it by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error message.
    int id;
    // Lookups run in the order of the fields, so when several views are absent the error names
    // whichever comes first, for example btnRequestSelected before tvSelectedTitle.
    missingId: {
      id = R.id.btnRequestSelected;
      LinearLayout btnRequestSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestSelected == null) {
        break missingId;
      }

      id = R.id.btnSendRequest;
      TextView btnSendRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnSendRequest == null) {
        break missingId;
      }

      id = R.id.dropdownType;
      LinearLayout dropdownType = ViewBindings.findChildViewById(rootView, id);
      if (dropdownType == null) {
        break missingId;
      }

      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.etRequestSearch;
      EditText etRequestSearch = ViewBindings.findChildViewById(rootView, id);
      if (etRequestSearch == null) {
        break missingId;
      }

      id = R.id.headerSpacer;
      View headerSpacer = ViewBindings.findChildViewById(rootView, id);
      if (headerSpacer == null) {
        break missingId;
      }

      id = R.id.rvRequestResults;
      RecyclerView rvRequestResults = ViewBindings.findChildViewById(rootView, id);
      if (rvRequestResults == null) {
        break missingId;
      }

      id = R.id.tvDropdownLabel;
      TextView tvDropdownLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDropdownLabel == null) {
        break missingId;
      }

      id = R.id.tvSelectedTitle;
      TextView tvSelectedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new FragmentRequestBinding((LinearLayout) rootView, btnRequestSelected, btnSendRequest,
          dropdownType, emptyState, etRequestSearch, headerSpacer, rvRequestResults,
          tvDropdownLabel, tvSelectedTitle);
    }
    // The resource name of the last id tried is the view that was not found, since id is updated
    // before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
