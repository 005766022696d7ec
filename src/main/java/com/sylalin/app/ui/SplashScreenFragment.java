/*
 * Shows a list of splash images in order, each for its own delay, then pops itself off the back
 * stack. A fixed three-second TimeCount starts with the view and pops the fragment if no final
 * image arrives; a final image or a load failure cancels it. Each showSplashScreen call loads the
 * next image and starts a countdown whose finish calls showSplashScreen again, and the call after
 * the last image pops. Tapping an image reports it to the listener and pauses the countdown until
 * onResume restarts it. Skip cancels both timers and pops.
 */
package com.sylalin.app.ui;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.sylalin.app.model.SplashScreenModel;
import com.utan.app.sdk.utancommon.log.L;

import java.io.Serializable;
import java.util.List;

import utan.android.melleMex.R;

public class SplashScreenFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the image list and onCreate reads it back.
     */
    private static final String SPLASH_SCREEN = "splash_screen";

    private List<SplashScreenModel> startupImageDicts;

    private SimpleDraweeView draweeViewSplashScreen;
    private Button btnSkip;

    TimeCount timeCount;
    CountDownTimer countDownTimer;
    /**
     * Index of the next image to show, not the current one, since showSplashScreen increments it
     * right after reading.
     */
    int startupImageDictsindex = 0;
    /**
     * Set by an image tap so that the next onResume restarts the paused countdown once.
     */
    private boolean isClicked = false;
    /**
     * Set when an immediate pop failed because state was saved; onResume retries the pop.
     */
    private boolean pendingPop = false;

    private OnSplashScreenEventListener listener;

    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable anim) {
            // A null info leaves the three-second fallback running.
            if (imageInfo == null) {
                return;
            }
            // Cancelling here means the fallback pop fires only if no image finishes loading
            // within three seconds.
            timeCount.cancel();
            QualityInfo qualityInfo = imageInfo.getQualityInfo();
            FLog.d("SplashScreenFragment", "Final image received! " +
                            "Size %d x %d, " +
                    "Quality level %d, good enough: %s, full quality: %s",
                    imageInfo.getWidth(),
                    imageInfo.getHeight(),
                    qualityInfo.getQuality(),
                    qualityInfo.isOfGoodEnoughQuality(),
                    qualityInfo.isOfFullQuality());
            // Skip stays hidden until the first final image has been set.
            btnSkip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            L.d("Intermediate image received");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            L.e("Error loading throwable", throwable);
            // The fallback is cancelled, but the countdown started in showSplashScreen still moves
            // on to the next image.
            timeCount.cancel();
        }
    };

    public static SplashScreenFragment newInstance(List<SplashScreenModel> startupImageDicts) {
        SplashScreenFragment fragment = new SplashScreenFragment();
        Bundle args = new Bundle();
        // The cast requires a Serializable list such as ArrayList; any other list type throws
        // ClassCastException here.
        args.putSerializable(SPLASH_SCREEN, (Serializable) startupImageDicts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startupImageDicts = (List<SplashScreenModel>) getArguments().getSerializable(SPLASH_SCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSkip = (Button) view.findViewById(R.id.btnSkip);
        draweeViewSplashScreen = (SimpleDraweeView) view.findViewById(R.id.draweeViewSplashScreen);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d("popBackStackImmediate()");
                // No countdown exists yet while no image has been shown.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // timeCount is created later in this method, but a click can only come after
                // onViewCreated returns, so it is set by then.
                timeCount.cancel();
                popBackStackImmediate();
            }
        });
        // Three seconds with one-second ticks; onTick is empty, so only onFinish matters.
        timeCount = new TimeCount(3000, 1000);
        timeCount.start();
        // With a null or empty list nothing loads, so the fragment ends only through the TimeCount
        // pop after three seconds.
        showSplashScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries with the non-immediate popBackStack and skips the restart below.
        if (pendingPop) {
            pendingPop = false;
            getFragmentManager().popBackStack();
            return;
        }
        if (isClicked) {
            L.d("闪屏  重新显示");
            // CountDownTimer.start begins the current image's full delay again, not the time that
            // was left at the tap.
            countDownTimer.start();
            isClicked = false;
        }
    }

    void showSplashScreen() {
        if (startupImageDicts == null || startupImageDicts.isEmpty()) {
            return;
        }
        // The call after the last image resets the index and pops; with two images, the third call
        // sees index 2 equal to size 2.
        if (startupImageDictsindex >= startupImageDicts.size()) {
            startupImageDictsindex = 0;
            popBackStackImmediate();
            return;
        }
        final SplashScreenModel splashScreen = startupImageDicts.get(startupImageDictsindex);
        startupImageDictsindex++;
        // Each image gets its own listener that captures it, so a tap reports the image on screen.
        draweeViewSplashScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashScreen != null) {
                    if (listener != null) {
                        listener.onSplashScreenItemClick(splashScreen);
                    }
                    isClicked = true;
                    // Pausing the countdown keeps the sequence from moving on while the tapped
                    // content is open.
                    countDownTimer.cancel();
                }
            }
        });

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(splashScreen.getImage()))
                .build();
        draweeViewSplashScreen.setController(controller);

        // The delay is in seconds, so "2.5" gives 2500 ms. A missing or non-numeric value means
        // no wait.
        float time;
        try {
            time = Float.parseFloat(splashScreen.getDelay());
        } catch (RuntimeException e) {
            time = 0;
        }
        // The cast truncates, so "0.0015" gives 1 ms; a delay of 0 finishes at once and shows the
        // next image.
        long waitTime = (long) (time * 1000);
        L.d("waitTime:" + waitTime);
        // Replaces the earlier timer reference; the timer that just finished is the one calling
        // this method from onFinish.
        countDownTimer = new CountDownTimer(waitTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                L.d("millisUntilFinished:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showSplashScreen();
            }
        };
        countDownTimer.start();
    }

    /**
     * The listener hears about the finish before the pop. If popBackStackImmediate throws
     * IllegalStateException after state is saved, the pop is retried on resume.
     */
    private void popBackStackImmediate() {
        // When detached, getFragmentManager returns null and nothing happens: no pop, no retry,
        // and no finish callback.
        if (getFragmentManager() != null) {
            try {
                if (listener != null) {
                    // Because this runs before the pop, a failed pop that is retried in onResume
                    // does not call onSplashScreenFinish a second time.
                    listener.onSplashScreenFinish();
                }
                getFragmentManager().popBackStackImmediate();
            } catch (IllegalStateException e) {
                pendingPop = true;
            }
        }
    }

    /**
     * May stay null; every use checks it before calling.
     */
    public void setOnSplashScreenEventListener(OnSplashScreenEventListener listener) {
        this.listener = listener;
    }

    public interface OnSplashScreenEventListener {
        public void onSplashScreenItemClick(SplashScreenModel splashScreenModel);

        public void onSplashScreenFinish();
    }

    /**
     * The three-second fallback timer; its finish goes through the same pop as Skip and the end of
     * the list.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            popBackStackImmediate();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
