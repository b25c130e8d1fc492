/*
 * Wraps the inflated media detail layout, whose root is a NestedScrollView, and exposes its child
 * views as typed public fields. Either inflate overload inflates R.layout.fragment_media_detail
 * and hands the root to bind. bind resolves fourteen ids in a fixed order and throws on the first
 * one it cannot find. A successfully built instance therefore holds a non-null view in every
 * field.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;
import com.tormevan.app.ui.player.ArcSpinnerView;

/**
 * ViewBinding de acceso tipado al layout {@code fragment_media_detail.xml}.
 */
public final class FragmentMediaDetailBinding implements ViewBinding {

    /**
     * Layout root returned by getRoot; bind casts the given view to NestedScrollView, so a root of
     * another class fails with ClassCastException.
     */
    private final NestedScrollView rootView;

    public final LinearLayout btnWatch;
    public final TextView btnWatchLabel;
    public final ImageView ivCover;
    public final LinearLayout llSeasonChips;
    /**
     * Looked up with the ArcSpinnerView type, so the view under R.id.pbEpisodes must be that class
     * or assignment in bind throws ClassCastException.
     */
    public final ArcSpinnerView pbEpisodes;
    public final RecyclerView rvEpisodes;
    public final LinearLayout sectionEpisodes;
    public final LinearLayout sectionMovieActions;
    public final TextView tvOverview;
    public final TextView tvRating;
    public final TextView tvRuntime;
    public final TextView tvTitle;
    public final TextView tvType;
    public final TextView tvYear;

    /**
     * Only bind calls this, after every lookup succeeded; the final fields never change
     * afterwards.
     */
    private FragmentMediaDetailBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout btnWatch,
            @NonNull TextView btnWatchLabel, @NonNull ImageView ivCover,
            @NonNull LinearLayout llSeasonChips, @NonNull ArcSpinnerView pbEpisodes,
            @NonNull RecyclerView rvEpisodes, @NonNull LinearLayout sectionEpisodes,
            @NonNull LinearLayout sectionMovieActions, @NonNull TextView tvOverview,
            @NonNull TextView tvRating, @NonNull TextView tvRuntime, @NonNull TextView tvTitle,
            @NonNull TextView tvType, @NonNull TextView tvYear) {
        this.rootView = rootView;
        this.btnWatch = btnWatch;
        this.btnWatchLabel = btnWatchLabel;
        this.ivCover = ivCover;
        this.llSeasonChips = llSeasonChips;
        this.pbEpisodes = pbEpisodes;
        this.rvEpisodes = rvEpisodes;
        this.sectionEpisodes = sectionEpisodes;
        this.sectionMovieActions = sectionMovieActions;
        this.tvOverview = tvOverview;
        this.tvRating = tvRating;
        this.tvRuntime = tvRuntime;
        this.tvTitle = tvTitle;
        this.tvType = tvType;
        this.tvYear = tvYear;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so layout_ attributes on the XML root are ignored and nothing is
     * attached.
     */
    @NonNull
    public static FragmentMediaDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMediaDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attachToRoot false lets LayoutInflater derive layout params from
        // it while still returning the inflated root, which bind needs.
        View root = inflater.inflate(R.layout.fragment_media_detail, parent, false);
        // attachToParent true with a null parent makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts an already inflated fragment_media_detail tree; every required id must exist below
     * the given root.
     */
    @NonNull
    public static FragmentMediaDetailBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, once the block is left early, it holds the id that
        // was not found.
        int id;
        // Any null lookup breaks out of this block to the exception below; lookups run in field
        // order, so only the first missing id is reported even if several are absent.
        missingId:
        {
            id = R.id.btnWatch;
            // findChildViewById searches only the root's descendants and yields null when no view
            // carries the id.
            LinearLayout btnWatch = ViewBindings.findChildViewById(rootView, id);
            if (btnWatch == null) {
                break missingId;
            }

            id = R.id.btnWatchLabel;
            TextView btnWatchLabel = ViewBindings.findChildViewById(rootView, id);
            if (btnWatchLabel == null) {
                break missingId;
            }

            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.llSeasonChips;
            LinearLayout llSeasonChips = ViewBindings.findChildViewById(rootView, id);
            if (llSeasonChips == null) {
                break missingId;
            }

            id = R.id.pbEpisodes;
            ArcSpinnerView pbEpisodes = ViewBindings.findChildViewById(rootView, id);
            if (pbEpisodes == null) {
                break missingId;
            }

            id = R.id.rvEpisodes;
            RecyclerView rvEpisodes = ViewBindings.findChildViewById(rootView, id);
            if (rvEpisodes == null) {
                break missingId;
            }

            id = R.id.sectionEpisodes;
            LinearLayout sectionEpisodes = ViewBindings.findChildViewById(rootView, id);
            if (sectionEpisodes == null) {
                break missingId;
            }

            id = R.id.sectionMovieActions;
            LinearLayout sectionMovieActions = ViewBindings.findChildViewById(rootView, id);
            if (sectionMovieActions == null) {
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

            id = R.id.tvType;
            TextView tvType = ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            id = R.id.tvYear;
            TextView tvYear = ViewBindings.findChildViewById(rootView, id);
            if (tvYear == null) {
                break missingId;
            }

            // Only reached after all fourteen lookups found a view; the cast here fixes the root
            // type.
            return new FragmentMediaDetailBinding(
                    (NestedScrollView) rootView,
                    btnWatch,
                    btnWatchLabel,
                    ivCover,
                    llSeasonChips,
                    pbEpisodes,
                    rvEpisodes,
                    sectionEpisodes,
                    sectionMovieActions,
                    tvOverview,
                    tvRating,
                    tvRuntime,
                    tvTitle,
                    tvType,
                    tvYear);
        }
        // Maps the id back to its resource name; for example, a layout missing tvRuntime leaves id
        // at R.id.tvRuntime and yields a name ending in :id/tvRuntime.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException with that name appended, so a layout edit that drops a
        // required view fails as soon as bind runs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
