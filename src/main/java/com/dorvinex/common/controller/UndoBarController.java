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
 * given to showUndoBar is handed back to onRestore when the button is pressed; a bar that hides
 * without it reports onDiscard.
 */
public class UndoBarController {

    private final Handler handler = new Handler();
    private final View undoView;
    private final ViewPropertyAnimator animator;
    private final UndoListener listener;
    private final TextView messageView;

    private CharSequence undoMessage;
    private Parcelable undoToken;
    private boolean pending;

    public interface UndoListener {
        void onRestore(Parcelable token);
        void onDiscard();
    }

    public UndoBarController(View view, UndoListener listener) {
        undoView = view;
        animator = ViewPropertyAnimator.animate(undoView);
        this.listener = listener;
        messageView = (TextView) undoView.findViewById(IdRes.undobar_message);
        undoView.findViewById(IdRes.undobar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restored, so the hide discards nothing. The token is still intact here because
                // the animated hide clears it only when the fade ends.
                pending = false;
                hide(false);
                UndoBarController.this.listener.onRestore(undoToken);
            }
        });
        // Starts hidden; nothing is pending yet, so nothing is discarded.
        hide(true);
    }

    public void hide(boolean immediate) {
        // Drops a pending auto-hide so a manual hide does not run a second fade and a second
        // onDiscard.
        handler.removeCallbacks(hideTask);
        if (immediate) {
            undoView.setVisibility(View.GONE);
            ViewHelper.setAlpha(undoView, 0);
            undoMessage = null;
            undoToken = null;
        } else {
            // Stops a running fade so the two alpha animations do not compete; the listener is
            // dropped first, so a fade-out being cancelled does not clear the token.
            animator.setListener(null).cancel();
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
        if (pending) {
            pending = false;
            listener.onDiscard();
        }
    }

    /**
     * NewApi is suppressed for the direct View.setAlpha call in the immediate branch.
     */
    @SuppressLint("NewApi")
    public void showUndoBar(boolean immediate,
                     CharSequence message,
                     Parcelable undoToken) {
        pending = true;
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
            animator.setListener(null).cancel();
            // setListener(null) removes the hide listener, so neither cancelling a fade-out nor
            // the end of a fade-in sets GONE or clears the token.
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
