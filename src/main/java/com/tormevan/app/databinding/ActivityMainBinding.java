/*
 * Binds the main screen's layout, rooted in a CoordinatorLayout, to thirteen typed child
 * references. inflate builds the tree from R.layout.activity_main and passes the root to bind.
 * bind looks up each child by id in alphabetical field order and calls the private constructor
 * only when all thirteen are present, so no public field of an instance is ever null. The root
 * must be a CoordinatorLayout, since bind casts it to one.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevan.app.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Private; getRoot exposes it with its CoordinatorLayout type.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout appHeader;

    /**
     * Typed as the Material BottomNavigationView, so its menu and selection methods are reachable
     * without a cast.
     */
    @NonNull
    public final BottomNavigationView bottomNav;

    /**
     * The five ImageButton fields come from five distinct ids, and none is optional: a layout that
     * lacks any one of them makes bind throw.
     */
    @NonNull
    public final ImageButton btnAvatar;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final ImageButton btnNotifications;

    @NonNull
    public final ImageButton btnSearch;

    @NonNull
    public final ImageButton btnSearchClose;

    @NonNull
    public final EditText etSearchExpanded;

    @NonNull
    public final ImageView ivLogo;

    /**
     * Found under id nav_host_fragment, the only id in this class that differs from its field
     * name, so renaming the field does not change which view bind looks for.
     */
    @NonNull
    public final FragmentContainerView navHostFragment;

    @NonNull
    public final FrameLayout notificationsContainer;

    @NonNull
    public final LinearLayout searchExpandedBar;

    @NonNull
    public final TextView tvNotificationBadge;

    /**
     * Parameters follow the same alphabetical order as the fields. Several share a type, such as
     * the five ImageButtons and the two LinearLayouts, so a swapped argument in bind would compile
     * and bind a view to the wrong field.
     */
    private ActivityMainBinding(@NonNull final CoordinatorLayout rootView,
            @NonNull final LinearLayout appHeader, @NonNull final BottomNavigationView bottomNav,
            @NonNull final ImageButton btnAvatar, @NonNull final ImageButton btnBack,
            @NonNull final ImageButton btnNotifications, @NonNull final ImageButton btnSearch,
            @NonNull final ImageButton btnSearchClose, @NonNull final EditText etSearchExpanded,
            @NonNull final ImageView ivLogo, @NonNull final FragmentContainerView navHostFragment,
            @NonNull final FrameLayout notificationsContainer,
            @NonNull final LinearLayout searchExpandedBar,
            @NonNull final TextView tvNotificationBadge) {
        this.rootView = rootView;
        this.appHeader = appHeader;
        this.bottomNav = bottomNav;
        this.btnAvatar = btnAvatar;
        this.btnBack = btnBack;
        this.btnNotifications = btnNotifications;
        this.btnSearch = btnSearch;
        this.btnSearchClose = btnSearchClose;
        this.etSearchExpanded = etSearchExpanded;
        this.ivLogo = ivLogo;
        this.navHostFragment = navHostFragment;
        this.notificationsContainer = notificationsContainer;
        this.searchExpandedBar = searchExpandedBar;
        this.tvNotificationBadge = tvNotificationBadge;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so nothing is attached and the root gets no layout params from a
     * container.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflates detached so that the returned view is the layout root, not the parent; a given
        // parent only supplies layout params.
        final View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup runs only after the previous one succeeded. For example, if btnSearch is absent,
     * appHeader through btnNotifications are found, btnSearchClose and later ids are never looked
     * up, and the exception names btnSearch.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull final View rootView) {
        // A missing required view breaks out of the block; viewId then names the missing one.
        int viewId;
        missingId: {
            viewId = R.id.appHeader;
            final LinearLayout appHeader = ViewBindings.findChildViewById(rootView, viewId);
            if (appHeader == null) {
                break missingId;
            }

            viewId = R.id.bottomNav;
            // If the view at bottomNav is not a BottomNavigationView, the assignment throws
            // ClassCastException instead of reaching the missing-view path.
            final BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, viewId);
            if (bottomNav == null) {
                break missingId;
            }

            viewId = R.id.btnAvatar;
            final ImageButton btnAvatar = ViewBindings.findChildViewById(rootView, viewId);
            if (btnAvatar == null) {
                break missingId;
            }

            viewId = R.id.btnBack;
            final ImageButton btnBack = ViewBindings.findChildViewById(rootView, viewId);
            if (btnBack == null) {
                break missingId;
            }

            viewId = R.id.btnNotifications;
            final ImageButton btnNotifications = ViewBindings.findChildViewById(rootView, viewId);
            if (btnNotifications == null) {
                break missingId;
            }

            viewId = R.id.btnSearch;
            final ImageButton btnSearch = ViewBindings.findChildViewById(rootView, viewId);
            if (btnSearch == null) {
                break missingId;
            }

            viewId = R.id.btnSearchClose;
            final ImageButton btnSearchClose = ViewBindings.findChildViewById(rootView, viewId);
            if (btnSearchClose == null) {
                break missingId;
            }

            viewId = R.id.etSearchExpanded;
            final EditText etSearchExpanded = ViewBindings.findChildViewById(rootView, viewId);
            if (etSearchExpanded == null) {
                break missingId;
            }

            viewId = R.id.ivLogo;
            final ImageView ivLogo = ViewBindings.findChildViewById(rootView, viewId);
            if (ivLogo == null) {
                break missingId;
            }

            viewId = R.id.nav_host_fragment;
            final FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, viewId);
            if (navHostFragment == null) {
                break missingId;
            }

            viewId = R.id.notificationsContainer;
            final FrameLayout notificationsContainer = ViewBindings.findChildViewById(rootView, viewId);
            if (notificationsContainer == null) {
                break missingId;
            }

            viewId = R.id.searchExpandedBar;
            final LinearLayout searchExpandedBar = ViewBindings.findChildViewById(rootView, viewId);
            if (searchExpandedBar == null) {
                break missingId;
            }

            viewId = R.id.tvNotificationBadge;
            final TextView tvNotificationBadge = ViewBindings.findChildViewById(rootView, viewId);
            if (tvNotificationBadge == null) {
                break missingId;
            }

            // The cast assumes the inflated root is a CoordinatorLayout; any other root class
            // throws ClassCastException here.
            return new ActivityMainBinding((CoordinatorLayout) rootView, appHeader, bottomNav,
                    btnAvatar, btnBack, btnNotifications, btnSearch, btnSearchClose,
                    etSearchExpanded, ivLogo, navHostFragment, notificationsContainer,
                    searchExpandedBar, tvNotificationBadge);
        }
        // getResourceName turns the numeric id into a name of the form package:id/entry for the
        // message.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
