/*
 * Binds the player screen's layout, rooted in a FrameLayout, to twenty-seven typed references,
 * among them a media3 PlayerView, fifteen TextViews and five FrameLayouts. inflate builds the tree
 * from R.layout.activity_player and hands the root to bind. bind looks up each child by id in
 * alphabetical field order and calls the private constructor only when none is absent, so every
 * field of an instance is non-null. Because so many fields share a type, the position of each
 * argument in the constructor call is all that ties a view to its field.
 */
package com.tormevan.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormevan.app.R;

public final class ActivityPlayerBinding implements ViewBinding {
    /**
     * Private; getRoot returns it as a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * btnCancelNext, btnErrorBack, btnPlayNext and btnRetry are all TextView fields, so only
     * TextView members are reachable on them without a cast.
     */
    @NonNull
    public final TextView btnCancelNext;

    @NonNull
    public final TextView btnErrorBack;

    @NonNull
    public final TextView btnPlayNext;

    /**
     * The only ImageButton in this binding.
     */
    @NonNull
    public final ImageButton btnPlayPause;

    @NonNull
    public final TextView btnRetry;

    /**
     * chevronL1 to chevronL3 are three separate fields with three ids rather than an array, so
     * code that updates all three must name each one.
     */
    @NonNull
    public final TextView chevronL1;

    @NonNull
    public final TextView chevronL2;

    @NonNull
    public final TextView chevronL3;

    /**
     * chevronR1 to chevronR3 follow the same pattern as the left three, each coming from its own
     * id.
     */
    @NonNull
    public final TextView chevronR1;

    @NonNull
    public final TextView chevronR2;

    @NonNull
    public final TextView chevronR3;

    /**
     * doubleTapLeft and doubleTapRight are plain FrameLayouts; bind only finds them and attaches
     * no listeners.
     */
    @NonNull
    public final FrameLayout doubleTapLeft;

    @NonNull
    public final FrameLayout doubleTapRight;

    /**
     * errorOverlay and offlineBanner are the two LinearLayout fields; loadingOverlay, though
     * similarly named, is a FrameLayout.
     */
    @NonNull
    public final LinearLayout errorOverlay;

    /**
     * ivNextThumb, tvNextTitle, btnPlayNext and nextEpisodeCard are separate lookups; nothing here
     * checks that any of them sits inside another.
     */
    @NonNull
    public final ImageView ivNextThumb;

    @NonNull
    public final FrameLayout loadingOverlay;

    /**
     * Typed as the androidx CardView, so the view at this id must stay a CardView or a subclass,
     * or bind throws ClassCastException.
     */
    @NonNull
    public final CardView nextEpisodeCard;

    @NonNull
    public final LinearLayout offlineBanner;

    /**
     * The media3 PlayerView; bind only locates it and sets no player on it.
     */
    @NonNull
    public final PlayerView playerView;

    /**
     * seekFeedbackLeft and seekFeedbackRight are FrameLayouts that are distinct from the
     * tvSeekLeft and tvSeekRight labels, each with its own id.
     */
    @NonNull
    public final FrameLayout seekFeedbackLeft;

    @NonNull
    public final FrameLayout seekFeedbackRight;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final TextView tvNextTitle;

    @NonNull
    public final TextView tvSeekLeft;

    @NonNull
    public final TextView tvSeekRight;

    /**
     * Typed as plain View, so bind accepts any view class at this id, and only View members such
     * as visibility and layout params are reachable without a cast.
     */
    @NonNull
    public final View viewCountdownBar;

    /**
     * Twenty-eight parameters, the root first and then the views in field order. Fifteen are
     * TextViews, so two swapped TextView arguments would compile and silently bind each view to
     * the other's field.
     */
    private ActivityPlayerBinding(@NonNull final FrameLayout rootView,
            @NonNull final TextView btnCancelNext, @NonNull final TextView btnErrorBack,
            @NonNull final TextView btnPlayNext, @NonNull final ImageButton btnPlayPause,
            @NonNull final TextView btnRetry, @NonNull final TextView chevronL1,
            @NonNull final TextView chevronL2, @NonNull final TextView chevronL3,
            @NonNull final TextView chevronR1, @NonNull final TextView chevronR2,
            @NonNull final TextView chevronR3, @NonNull final FrameLayout doubleTapLeft,
            @NonNull final FrameLayout doubleTapRight, @NonNull final LinearLayout errorOverlay,
            @NonNull final ImageView ivNextThumb, @NonNull final FrameLayout loadingOverlay,
            @NonNull final CardView nextEpisodeCard, @NonNull final LinearLayout offlineBanner,
            @NonNull final PlayerView playerView, @NonNull final FrameLayout seekFeedbackLeft,
            @NonNull final FrameLayout seekFeedbackRight, @NonNull final TextView tvCountdown,
            @NonNull final TextView tvError, @NonNull final TextView tvNextTitle,
            @NonNull final TextView tvSeekLeft, @NonNull final TextView tvSeekRight,
            @NonNull final View viewCountdownBar) {
        this.rootView = rootView;
        this.btnCancelNext = btnCancelNext;
        this.btnErrorBack = btnErrorBack;
        this.btnPlayNext = btnPlayNext;
        this.btnPlayPause = btnPlayPause;
        this.btnRetry = btnRetry;
        this.chevronL1 = chevronL1;
        this.chevronL2 = chevronL2;
        this.chevronL3 = chevronL3;
        this.chevronR1 = chevronR1;
        this.chevronR2 = chevronR2;
        this.chevronR3 = chevronR3;
        this.doubleTapLeft = doubleTapLeft;
        this.doubleTapRight = doubleTapRight;
        this.errorOverlay = errorOverlay;
        this.ivNextThumb = ivNextThumb;
        this.loadingOverlay = loadingOverlay;
        this.nextEpisodeCard = nextEpisodeCard;
        this.offlineBanner = offlineBanner;
        this.playerView = playerView;
        this.seekFeedbackLeft = seekFeedbackLeft;
        this.seekFeedbackRight = seekFeedbackRight;
        this.tvCountdown = tvCountdown;
        this.tvError = tvError;
        this.tvNextTitle = tvNextTitle;
        this.tvSeekLeft = tvSeekLeft;
        this.tvSeekRight = tvSeekRight;
        this.viewCountdownBar = viewCountdownBar;
    }

    /**
     * Returns the same FrameLayout passed to the constructor, typed more narrowly than
     * ViewBinding's View.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the view is not attached and its root gets no layout params from
     * a container.
     */
    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating detached keeps the returned view the layout root instead of the parent, which
        // bind needs; a given parent still supplies layout params.
        final View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs twenty-seven lookups in field order, each only after the previous one found its view.
     * With playerView absent, the eighteen views before it are found, seekFeedbackLeft and the
     * rest are never looked up, and the exception names playerView.
     */
    @NonNull
    public static ActivityPlayerBinding bind(@NonNull final View rootView) {
        // A missing required view breaks out of the block; viewId then names the missing one.
        int viewId;
        missingId: {
            viewId = R.id.btnCancelNext;
            final TextView btnCancelNext = ViewBindings.findChildViewById(rootView, viewId);
            if (btnCancelNext == null) {
                break missingId;
            }

            viewId = R.id.btnErrorBack;
            final TextView btnErrorBack = ViewBindings.findChildViewById(rootView, viewId);
            if (btnErrorBack == null) {
                break missingId;
            }

            viewId = R.id.btnPlayNext;
            final TextView btnPlayNext = ViewBindings.findChildViewById(rootView, viewId);
            if (btnPlayNext == null) {
                break missingId;
            }

            viewId = R.id.btnPlayPause;
            final ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, viewId);
            if (btnPlayPause == null) {
                break missingId;
            }

            viewId = R.id.btnRetry;
            final TextView btnRetry = ViewBindings.findChildViewById(rootView, viewId);
            if (btnRetry == null) {
                break missingId;
            }

            viewId = R.id.chevronL1;
            final TextView chevronL1 = ViewBindings.findChildViewById(rootView, viewId);
            if (chevronL1 == null) {
                break missingId;
            }

            viewId = R.id.chevronL2;
            final TextView chevronL2 = ViewBindings.findChildViewById(rootView, viewId);
            if (chevronL2 == null) {
                break missingId;
            }

            viewId = R.id.chevronL3;
            final TextView chevronL3 = ViewBindings.findChildViewById(rootView, viewId);
            if (chevronL3 == null) {
                break missingId;
            }

            viewId = R.id.chevronR1;
            final TextView chevronR1 = ViewBindings.findChildViewById(rootView, viewId);
            if (chevronR1 == null) {
                break missingId;
            }

            viewId = R.id.chevronR2;
            final TextView chevronR2 = ViewBindings.findChildViewById(rootView, viewId);
            if (chevronR2 == null) {
                break missingId;
            }

            viewId = R.id.chevronR3;
            final TextView chevronR3 = ViewBindings.findChildViewById(rootView, viewId);
            if (chevronR3 == null) {
                break missingId;
            }

            viewId = R.id.doubleTapLeft;
            final FrameLayout doubleTapLeft = ViewBindings.findChildViewById(rootView, viewId);
            if (doubleTapLeft == null) {
                break missingId;
            }

            viewId = R.id.doubleTapRight;
            final FrameLayout doubleTapRight = ViewBindings.findChildViewById(rootView, viewId);
            if (doubleTapRight == null) {
                break missingId;
            }

            viewId = R.id.errorOverlay;
            final LinearLayout errorOverlay = ViewBindings.findChildViewById(rootView, viewId);
            if (errorOverlay == null) {
                break missingId;
            }

            viewId = R.id.ivNextThumb;
            final ImageView ivNextThumb = ViewBindings.findChildViewById(rootView, viewId);
            if (ivNextThumb == null) {
                break missingId;
            }

            viewId = R.id.loadingOverlay;
            final FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, viewId);
            if (loadingOverlay == null) {
                break missingId;
            }

            viewId = R.id.nextEpisodeCard;
            final CardView nextEpisodeCard = ViewBindings.findChildViewById(rootView, viewId);
            if (nextEpisodeCard == null) {
                break missingId;
            }

            viewId = R.id.offlineBanner;
            final LinearLayout offlineBanner = ViewBindings.findChildViewById(rootView, viewId);
            if (offlineBanner == null) {
                break missingId;
            }

            viewId = R.id.playerView;
            // If the view at this id is not a PlayerView, the assignment throws
            // ClassCastException, not the missing-view exception.
            final PlayerView playerView = ViewBindings.findChildViewById(rootView, viewId);
            if (playerView == null) {
                break missingId;
            }

            viewId = R.id.seekFeedbackLeft;
            final FrameLayout seekFeedbackLeft = ViewBindings.findChildViewById(rootView, viewId);
            if (seekFeedbackLeft == null) {
                break missingId;
            }

            viewId = R.id.seekFeedbackRight;
            final FrameLayout seekFeedbackRight = ViewBindings.findChildViewById(rootView, viewId);
            if (seekFeedbackRight == null) {
                break missingId;
            }

            viewId = R.id.tvCountdown;
            final TextView tvCountdown = ViewBindings.findChildViewById(rootView, viewId);
            if (tvCountdown == null) {
                break missingId;
            }

            viewId = R.id.tvError;
            final TextView tvError = ViewBindings.findChildViewById(rootView, viewId);
            if (tvError == null) {
                break missingId;
            }

            viewId = R.id.tvNextTitle;
            final TextView tvNextTitle = ViewBindings.findChildViewById(rootView, viewId);
            if (tvNextTitle == null) {
                break missingId;
            }

            viewId = R.id.tvSeekLeft;
            final TextView tvSeekLeft = ViewBindings.findChildViewById(rootView, viewId);
            if (tvSeekLeft == null) {
                break missingId;
            }

            viewId = R.id.tvSeekRight;
            final TextView tvSeekRight = ViewBindings.findChildViewById(rootView, viewId);
            if (tvSeekRight == null) {
                break missingId;
            }

            viewId = R.id.viewCountdownBar;
            // Because this lookup is typed as View, a wrong view class can never make it fail;
            // only absence can.
            final View viewCountdownBar = ViewBindings.findChildViewById(rootView, viewId);
            if (viewCountdownBar == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout; any other root class throws
            // ClassCastException.
            return new ActivityPlayerBinding((FrameLayout) rootView, btnCancelNext, btnErrorBack,
                    btnPlayNext, btnPlayPause, btnRetry, chevronL1, chevronL2, chevronL3,
                    chevronR1, chevronR2, chevronR3, doubleTapLeft, doubleTapRight, errorOverlay,
                    ivNextThumb, loadingOverlay, nextEpisodeCard, offlineBanner, playerView,
                    seekFeedbackLeft, seekFeedbackRight, tvCountdown, tvError, tvNextTitle,
                    tvSeekLeft, tvSeekRight, viewCountdownBar);
        }
        // Only a break reaches here, so viewId still holds the id of the first view not found.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
