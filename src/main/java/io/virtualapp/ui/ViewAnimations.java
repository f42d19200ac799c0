/*
 * Static helpers that fade a view with an AlphaAnimation or slide it vertically with its
 * ViewPropertyAnimator, each over 500 ms. Fades set GONE at the end of a fade-out and VISIBLE at
 * the start of a fade-in. Slides move the view by its own height above or below its layout
 * position; they set VISIBLE before the move and apply any other requested visibility only once
 * the move ends or is cancelled. The four public slide methods only choose the sign of the
 * distance passed to the two private workers.
 */
package io.virtualapp.ui;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 控件实现渐隐渐现，滑入滑出动画
 */
public class ViewAnimations {

    public static void fadeOut(final View view) {
        // Clearing first stops a running fade-in, so the fade-out starts from full opacity.
        view.clearAnimation();

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        // Fill-after holds alpha at 0 once the fade finishes, and the end callback then sets GONE,
        // which also frees the view's layout space.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(alphaAnimation);
    }

    public static void fadeIn(final View view) {
        // An already visible view with no fade still running returns at once, so repeated calls
        // don't restart a finished fade-in, and a running fade-out is replaced.
        if (view.getVisibility() == View.VISIBLE && (view.getAnimation() == null || view.getAnimation().hasEnded())) return;
        view.clearAnimation();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        // The view stays at full opacity after the fade instead of snapping back.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A GONE or INVISIBLE view must be made visible for the fade to be drawn.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set again at the end, so the view finishes visible even if its visibility
                // changed during the fade.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(alphaAnimation);
    }

    public static void slideInFromTop(final View view, int visibility) {
        // The distance is the negative height, so a 120 px view starts 120 px above its layout
        // position; before layout getHeight() is 0 and the view does not move.
        slideInFrom(view, visibility, -view.getHeight());
    }

    public static void slideOutToTop(final View view, int visibility) {
        slideOutTo(view, visibility, -view.getHeight());
    }

    private static void slideOutTo(final View view, final int visibility, int distance) {
        // A view already in the requested visibility is left alone, so repeated hide calls don't
        // replay the slide.
        if (view.getVisibility() == visibility) {
            return;
        }
        // Starts from the layout position, whatever translation an earlier slide left behind.
        view.setTranslationY(0);
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(distance)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    // Non-VISIBLE targets are applied only after the move, so the view stays drawn
                    // while it slides; the cancel callback does the same, so an interrupted slide
                    // still ends in the requested visibility.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (visibility != View.VISIBLE) {
                            view.setVisibility(visibility);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (visibility != View.VISIBLE) {
                            view.setVisibility(visibility);
                        }
                    }
                }).setDuration(500).start();
    }

    private static void slideInFrom(View view, int visibility, int distance) {
        // Only a VISIBLE target is first offset by the distance and shown; for any other target
        // the view moves from its current translation back to 0 and only then takes that
        // visibility.
        if (visibility == View.VISIBLE) {
            view.setTranslationY(distance);
            view.setVisibility(View.VISIBLE);
        }
        // Unlike slideOutTo, there is no early return, so each call restarts the slide.
        view.animate().translationY(0)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (visibility != View.VISIBLE) {
                            view.setVisibility(visibility);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (visibility != View.VISIBLE) {
                            view.setVisibility(visibility);
                        }
                    }
                }).setDuration(500).start();
    }

    public static void slideOutToBottom(final View view, int visibility) {
        // A positive height moves the view down by its own height; the translation stays there
        // until the next slide resets it.
        slideOutTo(view, visibility, view.getHeight());
    }

    public static void slideInFromBottom(final View view, int visibility) {
        slideInFrom(view, visibility, view.getHeight());
    }

}
