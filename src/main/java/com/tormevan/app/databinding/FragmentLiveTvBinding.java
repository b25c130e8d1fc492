/*
 * Wraps the inflated live TV layout and exposes its views as typed public fields. Both inflate
 * overloads build the tree from R.layout.fragment_live_tv and pass its root to bind. bind looks up
 * each required child by id in a fixed order and fails on the first one that is absent. An
 * instance exists only once every lookup has succeeded, so callers can use all fields without null
 * checks.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

/**
 * ViewBinding de acceso tipado al layout {@code fragment_live_tv.xml}.
 */
public final class FragmentLiveTvBinding implements ViewBinding {

    /**
     * Layout root returned by getRoot; bind casts the given view to LinearLayout, so a root of any
     * other class fails with ClassCastException.
     */
    private final LinearLayout rootView;

    public final FrameLayout btnFullscreen;
    public final LinearLayout epgContainer;
    public final ImageView ivFullscreenIcon;
    public final FrameLayout playerContainer;
    public final FrameLayout playerLoading;
    public final PlayerView playerView;
    /**
     * Not looked up by id: bind fills it with the root view itself, so it and getRoot always refer
     * to the same LinearLayout.
     */
    public final LinearLayout rootLayout;
    public final RecyclerView rvCategories;
    public final RecyclerView rvChannels;
    public final NestedScrollView scrollContent;
    public final TextView tvChannelName;
    public final TextView tvEpgTime;
    public final TextView tvEpgTitle;
    public final TextView tvLiveBadge;
    public final View viewEpgProgress;

    /**
     * Private, so bind is the only way to create an instance, and bind passes only non-null views;
     * every field is final and fixed from here on.
     */
    private FragmentLiveTvBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnFullscreen,
            @NonNull LinearLayout epgContainer, @NonNull ImageView ivFullscreenIcon,
            @NonNull FrameLayout playerContainer, @NonNull FrameLayout playerLoading,
            @NonNull PlayerView playerView, @NonNull LinearLayout rootLayout,
            @NonNull RecyclerView rvCategories, @NonNull RecyclerView rvChannels,
            @NonNull NestedScrollView scrollContent, @NonNull TextView tvChannelName,
            @NonNull TextView tvEpgTime, @NonNull TextView tvEpgTitle,
            @NonNull TextView tvLiveBadge, @NonNull View viewEpgProgress) {
        this.rootView = rootView;
        this.btnFullscreen = btnFullscreen;
        this.epgContainer = epgContainer;
        this.ivFullscreenIcon = ivFullscreenIcon;
        this.playerContainer = playerContainer;
        this.playerLoading = playerLoading;
        this.playerView = playerView;
        this.rootLayout = rootLayout;
        this.rvCategories = rvCategories;
        this.rvChannels = rvChannels;
        this.scrollContent = scrollContent;
        this.tvChannelName = tvChannelName;
        this.tvEpgTime = tvEpgTime;
        this.tvEpgTitle = tvEpgTitle;
        this.tvLiveBadge = tvLiveBadge;
        this.viewEpgProgress = viewEpgProgress;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout_ attributes on the XML root have nothing to resolve
     * against and are dropped; the caller attaches the returned root itself.
     */
    @NonNull
    public static FragmentLiveTvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveTvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attachToRoot false so LayoutInflater still builds layout
        // params from the XML root but returns that root rather than the parent; attaching is then
        // done by hand below.
        View root = inflater.inflate(R.layout.fragment_live_tv, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds to a tree that is already inflated; the view must be a LinearLayout holding every
     * required id below it.
     */
    @NonNull
    public static FragmentLiveTvBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup in progress, so after a break it still names the view that
        // was missing.
        int id;
        // A failed lookup breaks out of this labeled block, skips the constructor and falls
        // through to the exception below; because checks run in field order, the first missing id
        // is the one reported.
        missingId:
        {
            id = R.id.btnFullscreen;
            // findChildViewById searches the root's descendants, not the root itself, and returns
            // null when none has the id; a view of another class under that id fails with
            // ClassCastException on assignment.
            FrameLayout btnFullscreen = ViewBindings.findChildViewById(rootView, id);
            if (btnFullscreen == null) {
                break missingId;
            }

            id = R.id.epgContainer;
            LinearLayout epgContainer = ViewBindings.findChildViewById(rootView, id);
            if (epgContainer == null) {
                break missingId;
            }

            id = R.id.ivFullscreenIcon;
            ImageView ivFullscreenIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivFullscreenIcon == null) {
                break missingId;
            }

            id = R.id.playerContainer;
            FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.playerLoading;
            FrameLayout playerLoading = ViewBindings.findChildViewById(rootView, id);
            if (playerLoading == null) {
                break missingId;
            }

            id = R.id.playerView;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            // Reused rather than searched for, so no missing-id check applies to this field.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.rvCategories;
            RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
            if (rvCategories == null) {
                break missingId;
            }

            id = R.id.rvChannels;
            RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
            if (rvChannels == null) {
                break missingId;
            }

            id = R.id.scrollContent;
            NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.tvChannelName;
            TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelName == null) {
                break missingId;
            }

            id = R.id.tvEpgTime;
            TextView tvEpgTime = ViewBindings.findChildViewById(rootView, id);
            if (tvEpgTime == null) {
                break missingId;
            }

            id = R.id.tvEpgTitle;
            TextView tvEpgTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEpgTitle == null) {
                break missingId;
            }

            id = R.id.tvLiveBadge;
            TextView tvLiveBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveBadge == null) {
                break missingId;
            }

            id = R.id.viewEpgProgress;
            View viewEpgProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewEpgProgress == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned a view.
            return new FragmentLiveTvBinding(
                    (LinearLayout) rootView,
                    btnFullscreen,
                    epgContainer,
                    ivFullscreenIcon,
                    playerContainer,
                    playerLoading,
                    playerView,
                    rootLayout,
                    rvCategories,
                    rvChannels,
                    scrollContent,
                    tvChannelName,
                    tvEpgTime,
                    tvEpgTitle,
                    tvLiveBadge,
                    viewEpgProgress);
        }
        // Turns the numeric id into its full resource name; for example, if tvEpgTime is absent,
        // id still holds R.id.tvEpgTime and the name ends in :id/tvEpgTime.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking a required view fails here at bind time, not later when a field is
        // first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
