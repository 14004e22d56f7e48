package com.dorvinex.common.controller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import app.net.IdRes;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Shows a message with an undo button and hides itself 5 seconds after the last show. The token
 * given to show is handed back to onUndo when the button is pressed.
 */
public class UndoBar {

    private final Handler handler = new Handler();
    private final View undoView;
    private final ViewPropertyAnimator animator;
    private final UndoListener listener;
    private final TextView messageView;

    private CharSequence undoMessage;
    private Parcelable undoToken;

    public interface UndoListener {
        void onUndo(Parcelable token);
        void onHidden();
    }

    public UndoBar(View view, UndoListener listener) {
        undoView = view;
        animator = ViewPropertyAnimator.animate(undoView);
        this.listener = listener;
        messageView = (TextView) undoView.findViewById(IdRes.undobar_message);
        undoView.findViewById(IdRes.undobar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding comes first, so onHidden runs before onUndo. The token is still intact
                // here because the animated hide clears it only when the fade ends.
                hide(false);
                UndoBar.this.listener.onUndo(undoToken);
            }
        });
        // Starts hidden, so listener.onHidden is already called once during construction and the
        // listener must be ready by then.
        hide(true);
    }

    public void hide(boolean immediate) {
        // Drops a pending auto-hide so a manual hide does not run a second fade and a second
        // onHidden.
        handler.removeCallbacks(hideTask);
        if (immediate) {
            undoView.setVisibility(View.GONE);
            ViewHelper.setAlpha(undoView, 0);
            undoMessage = null;
            undoToken = null;
        } else {
            // Stops a running fade-in so the two alpha animations do not compete.
            animator.cancel();
            animator.alpha(0).setDuration(undoView.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    undoView.setVisibility(View.GONE);
                    undoMessage = null;
                    undoToken = null;
                }
            });
        }
        // Runs at once even for an animated hide, before the fade has finished.
        listener.onHidden();
    }

    /**
     * NewApi is suppressed for the direct View.setAlpha call in the immediate branch.
     */
    @SuppressLint("NewApi")
    public void show(boolean immediate,
                     CharSequence message,
                     Parcelable undoToken) {
        this.undoToken = undoToken;
        undoMessage = message;
        messageView.setText(message);
        // Restarting the timer gives every show a full 5 seconds.
        handler.removeCallbacks(hideTask);
        // hide automatically after 5 seconds
        handler.postDelayed(hideTask, 5000);
        undoView.setVisibility(View.VISIBLE);
        if (immediate) {
            undoView.setAlpha(1f);
        } else {
            animator.cancel();
            // setListener(null) removes the hide listener, so the end of a fade-in never sets GONE
            // or clears the token.
            animator.alpha(1).setDuration(
                    undoView.getResources()
                            .getInteger(android.R.integer.config_shortAnimTime)).setListener(null);
        }
    }

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide(false);
        }
    };
}
