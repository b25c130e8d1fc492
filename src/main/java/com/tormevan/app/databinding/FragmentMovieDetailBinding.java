/*
 * Wraps the inflated movie detail layout, rooted at a NestedScrollView, and exposes its child
 * views as typed public fields. The inflate overloads inflate R.layout.fragment_movie_detail and
 * delegate to bind. bind resolves thirteen ids one after another and throws naming the first that
 * is absent. Callers of a returned instance can therefore rely on every field being non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

/**
 * ViewBinding de acceso tipado al layout {@code fragment_movie_detail.xml}.
 */
public final class FragmentMovieDetailBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts the root to NestedScrollView, so any other root class throws
     * ClassCastException.
     */
    private final NestedScrollView rootView;

    public final LinearLayout btnDownload;
    public final LinearLayout btnWatch;
    public final TextView btnWatchLabel;
    public final FrameLayout frameDownloadProgress;
    public final ImageView ivCover;
    public final ImageView ivDownloadIcon;
    public final TextView tvDownloadLabel;
    public final TextView tvOverview;
    public final TextView tvRating;
    public final TextView tvRuntime;
    public final TextView tvTitle;
    public final TextView tvYear;
    public final View viewDownloadProgressBar;

    /**
     * Reachable only through bind, which supplies a non-null view for each argument; all fields
     * stay fixed afterwards.
     */
    private FragmentMovieDetailBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout btnDownload,
            @NonNull LinearLayout btnWatch, @NonNull TextView btnWatchLabel,
            @NonNull FrameLayout frameDownloadProgress, @NonNull ImageView ivCover,
            @NonNull ImageView ivDownloadIcon, @NonNull TextView tvDownloadLabel,
            @NonNull TextView tvOverview, @NonNull TextView tvRating,
            @NonNull TextView tvRuntime, @NonNull TextView tvTitle,
            @NonNull TextView tvYear, @NonNull View viewDownloadProgressBar) {
        this.rootView = rootView;
        this.btnDownload = btnDownload;
        this.btnWatch = btnWatch;
        this.btnWatchLabel = btnWatchLabel;
        this.frameDownloadProgress = frameDownloadProgress;
        this.ivCover = ivCover;
        this.ivDownloadIcon = ivDownloadIcon;
        this.tvDownloadLabel = tvDownloadLabel;
        this.tvOverview = tvOverview;
        this.tvRating = tvRating;
        this.tvRuntime = tvRuntime;
        this.tvTitle = tvTitle;
        this.tvYear = tvYear;
        this.viewDownloadProgressBar = viewDownloadProgressBar;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the XML root's layout_ attributes are dropped and the caller
     * must attach the root.
     */
    @NonNull
    public static FragmentMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMovieDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even with a parent, so the returned view is the inflated root;
        // the parent only supplies layout params until it is attached by hand below.
        View root = inflater.inflate(R.layout.fragment_movie_detail, parent, false);
        // A true attachToParent needs a non-null parent, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already inflated fragment_movie_detail tree; each required id must appear below
     * the given root view.
     */
    @NonNull
    public static FragmentMovieDetailBinding bind(@NonNull View rootView) {
        int id;
        // On the first null lookup control breaks out of this block to the exception; the
        // constructor call is reached only when none failed.
        missingId:
        {
            id = R.id.btnDownload;
            // findChildViewById looks only among the root's descendants and returns null when the
            // id is absent; a view of another class under the id throws ClassCastException here.
            LinearLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btnWatch;
            LinearLayout btnWatch = ViewBindings.findChildViewById(rootView, id);
            if (btnWatch == null) {
                break missingId;
            }

            id = R.id.btnWatchLabel;
            TextView btnWatchLabel = ViewBindings.findChildViewById(rootView, id);
            if (btnWatchLabel == null) {
                break missingId;
            }

            id = R.id.frameDownloadProgress;
            FrameLayout frameDownloadProgress = ViewBindings.findChildViewById(rootView, id);
            if (frameDownloadProgress == null) {
                break missingId;
            }

            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.ivDownloadIcon;
            ImageView ivDownloadIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivDownloadIcon == null) {
                break missingId;
            }

            id = R.id.tvDownloadLabel;
            TextView tvDownloadLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDownloadLabel == null) {
                break missingId;
            }

            id = R.id.tvOverview;
            TextView tvOverview = ViewBindings.findChildViewById(rootView, id);
            if (tvOverview == null) {
                break missingId;
            }

            id = R.id.tvRating;
            TextView tvRating = ViewBindings.findChildViewById(rootView, id);
            if (tvRating == null) {
                break missingId;
            }

            id = R.id.tvRuntime;
            TextView tvRuntime = ViewBindings.findChildViewById(rootView, id);
            if (tvRuntime == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvYear;
            TextView tvYear = ViewBindings.findChildViewById(rootView, id);
            if (tvYear == null) {
                break missingId;
            }

            id = R.id.viewDownloadProgressBar;
            // Typed as a plain View, so any view class under this id satisfies the lookup.
            View viewDownloadProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (viewDownloadProgressBar == null) {
                break missingId;
            }

            // All thirteen lookups succeeded at this point.
            return new FragmentMovieDetailBinding(
                    (NestedScrollView) rootView,
                    btnDownload,
                    btnWatch,
                    btnWatchLabel,
                    frameDownloadProgress,
                    ivCover,
                    ivDownloadIcon,
                    tvDownloadLabel,
                    tvOverview,
                    tvRating,
                    tvRuntime,
                    tvTitle,
                    tvYear,
                    viewDownloadProgressBar);
        }
        // id still holds the last id tried, so the name is the missing view's; for example,
        // without btnDownload it holds R.id.btnDownload and the name ends in :id/btnDownload.
        String missingId = rootView.getResources().getResourceName(id);
        // The resource name is appended to the message, so the failure points straight at the
        // absent view rather than at a later null field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
