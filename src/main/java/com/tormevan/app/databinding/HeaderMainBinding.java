/*
 * Gives typed access to six views of the header_main layout (two ImageButtons, an EditText, two
 * ImageViews and a nested LinearLayout) below a LinearLayout root. The inflate overloads build the
 * tree from that layout and hand the root to bind, which must find every child by id before it
 * constructs the binding. Callers therefore either get all seven references non-null or get a
 * NullPointerException naming the first id that could not be found.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class HeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAvatar;

  @NonNull
  public final ImageButton btnNotifications;

  @NonNull
  public final EditText etSearchHeader;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSearchIcon;

  /**
   * searchBar is a LinearLayout found inside the root and is a different view from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout searchBar;

  private HeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAvatar,
      @NonNull ImageButton btnNotifications, @NonNull EditText etSearchHeader,
      @NonNull ImageView ivLogo, @NonNull ImageView ivSearchIcon, @NonNull LinearLayout searchBar) {
    this.rootView = rootView;
    this.btnAvatar = btnAvatar;
    this.btnNotifications = btnNotifications;
    this.etSearchHeader = etSearchHeader;
    this.ivLogo = ivLogo;
    this.ivSearchIcon = ivSearchIcon;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; attaching happens separately below and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id and then looks it up; a miss breaks out of the block with that id still
    // set, and the code after the block turns it into a resource name for the exception message.
    missingId: {
      id = R.id.btnAvatar;
      ImageButton btnAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnAvatar == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      ImageButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.etSearchHeader;
      EditText etSearchHeader = ViewBindings.findChildViewById(rootView, id);
      if (etSearchHeader == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSearchIcon;
      ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws ClassCastException
      // here even though every child was found.
      return new HeaderMainBinding((LinearLayout) rootView, btnAvatar, btnNotifications,
          etSearchHeader, ivLogo, ivSearchIcon, searchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
