package app.helper;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class SplashOverlay {
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay sInstance = new SplashOverlay();
    private View overlayView;

    public static SplashOverlay getInstance() {
        return sInstance;
    }

    public void show(Activity activity, ViewGroup rootView) {
        overlayView = createOverlayView(activity);
        if (rootView instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            rootView.addView(overlayView, params);
        } else if (rootView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootView.addView(overlayView, params);
        } else {
            rootView.addView(overlayView);
        }
    }

    private View createOverlayView(Activity activity) {
        RelativeLayout container = new RelativeLayout(activity);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        container.setBackgroundResource(R.drawable.launcher_mask);
        return container;
    }

    public void dismiss() {
        if (overlayView != null && overlayView.getParent() != null) {
            overlayView.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (overlayView != null && overlayView.getParent() != null) {
                        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }).start();
        }
    }
}
