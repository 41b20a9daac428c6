/*
 * Runs a multi-step introduction guide whose transitions are driven by view animations. An
 * optional opening sequence (white point, then opening) plays once when the "data" argument is
 * true; onResume starts it. The next button moves step from 1 to 2 to 3. At step 3 it hands off to
 * an IDoNextStrategy, together with the host activity and its CallBack. Animation listeners set
 * the shared onProcessing flag while transitions run, and next clicks are ignored while it is set.
 * The host activity must implement CallBack.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.handler.DoFinishStrategy;
import com.teltatro.friday.handler.DoNextStrategy;

public class GuideFragment extends BaseFragment {

    /**
     * Implemented by the host activity; close is called from the close button.
     */
    public interface CallBack {
        void close();

        void onNextClick();
    }

    /**
     * Chosen at construction or rebuilt from the "id" argument. doNext receives the activity and
     * the callback when next is pressed at step 3.
     */
    public interface IDoNextStrategy {
        void doNext(Activity bizActivity, GuideFragment.CallBack callback);
    }

    private CallBack callback;
    private IDoNextStrategy IDoNextStrategy;
    /**
     * True while a guarded animation runs. The next button ignores clicks while it is set, so a
     * step cannot be started twice mid-transition.
     */
    private boolean onProcessing;
    /**
     * Read from the "data" argument and cleared in onResume after the first start, so the opening
     * plays only once per fragment instance.
     */
    private boolean runOpening;
    /**
     * Current guide step: set to 1 in onCreateView and raised by the gotoStep methods; step 4 only
     * changes which device image the slide-out listener shows.
     */
    private int step;
    private ViewGroup mainLayout;
    private ImageView backgroundImage;
    private ImageView whitepointImage;
    private ViewGroup sloganLayout;
    private ViewGroup deviceLayout;
    private ImageView deviceImage;
    private ViewGroup textLayout;
    private View dividerView;
    private ImageView textImage;
    private ImageView stepImage;
    private ImageButton closeButton;
    private Button nextButton;
    private Animation whitepointAnimation;
    private Animation openingAnimation;
    private Animation slideInDeviceLayoutAnimation;
    private Animation slideInTextLayoutAnimation;
    private Animation slideInRightAnimation;
    private Animation slideOutLeftAnimation;
    private Animation fadeInAnimation;

    /**
     * Used by the framework when it re-creates the fragment; onCreate then picks the strategy
     * again from the "id" argument.
     */
    public GuideFragment() {
    }

    /**
     * The strategy comes through this constructor; a fragment the framework re-creates through
     * the no-argument constructor gets it back in onCreate.
     */
    public GuideFragment(IDoNextStrategy IDoNextStrategy) {
        this.IDoNextStrategy = IDoNextStrategy;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement CallBack.
        callback = (CallBack) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, runOpening stays false and the strategy stays whatever the
        // constructor set, possibly null.
        if (getArguments() != null) {
            runOpening = getArguments().getBoolean("data");
            // A re-created fragment has no strategy: the arguments are GuideActivity's extras, so
            // its "id" chooses the same one again (0 finishes, any other value goes on).
            if (IDoNextStrategy == null) {
                if (getArguments().getInt("id") == 0) {
                    IDoNextStrategy = new DoFinishStrategy();
                } else {
                    IDoNextStrategy = new DoNextStrategy();
                }
            }
        }

        // Each animation is loaded once per instance; later onCreate calls keep the existing
        // objects and the listeners set on them.
        if (whitepointAnimation == null) {
            whitepointAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_whitepoint);
        }

        if (openingAnimation == null) {
            openingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_opening);
        }

        if (slideInDeviceLayoutAnimation == null) {
            slideInDeviceLayoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_slide_in_bottom);
        }

        // A separate instance from the device-layout animation, even though it loads the same
        // resource, because each carries its own listener. Sharing one Animation would share one
        // listener.
        if (slideInTextLayoutAnimation == null) {
            slideInTextLayoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_slide_in_bottom);
        }

        if (slideInRightAnimation == null) {
            slideInRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_slide_in_right);
        }

        if (slideOutLeftAnimation == null) {
            slideOutLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_slide_out_left);
        }

        if (fadeInAnimation == null) {
            fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.guide_fade_in);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.guide, null);
        mainLayout = (ViewGroup) contentView.findViewById(R.id.layout_main);
        backgroundImage = (ImageView) contentView.findViewById(R.id.image_background);
        whitepointImage = (ImageView) contentView.findViewById(R.id.image_white_point);
        sloganLayout = (ViewGroup) contentView.findViewById(R.id.layout_slogan);
        deviceLayout = (ViewGroup) contentView.findViewById(R.id.layout_device);
        deviceImage = (ImageView) contentView.findViewById(R.id.image_device);
        textLayout = (ViewGroup) contentView.findViewById(R.id.layout_text);
        dividerView = (View) contentView.findViewById(R.id.view_divider);
        textImage = (ImageView) contentView.findViewById(R.id.image_text);
        stepImage = (ImageView) contentView.findViewById(R.id.image_step);
        closeButton = (ImageButton) contentView.findViewById(R.id.button_close);
        nextButton = (Button) contentView.findViewById(R.id.button_next);

        // Every view re-creation restarts the guide at step 1 with step-1 images and dot.
        step = 1;
        // In opening mode the landing background and white point show first; text, slogan and
        // close button appear when the white-point animation ends. Otherwise they show at once on
        // the guide background.
        if (runOpening) {
            whitepointImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageResource(R.drawable.bg_landing_page);
            textLayout.setVisibility(View.GONE);
            sloganLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            whitepointImage.setVisibility(View.GONE);
            backgroundImage.setImageResource(R.drawable.bg_guide);
            textLayout.setVisibility(View.VISIBLE);
            sloganLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        deviceLayout.setVisibility(View.GONE);
        deviceImage.setImageDrawable(null);
        dividerView.setVisibility(View.GONE);
        textLayout.setBackgroundColor(Color.TRANSPARENT);
        textImage.setImageDrawable(null);
        stepImage.setImageResource(R.drawable.dot_step1);
        nextButton.setTextColor(getResources().getColor(R.color.general_text_light_gray_color));
        nextButton.setText(R.string.text_guide_next);
        onProcessing = false;

        // onProcessing is true during the white point. When it ends, the background turns white,
        // the opening animation starts on the background image, and the hidden text, slogan and
        // close button are revealed.
        whitepointAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                onProcessing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onProcessing = false;
                mainLayout.setBackgroundColor(Color.WHITE);
                backgroundImage.startAnimation(openingAnimation);
                textLayout.setVisibility(View.VISIBLE);
                sloganLayout.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                onProcessing = false;

            }
        });

        // Swaps the landing image for the guide background as soon as the opening animation
        // starts.
        openingAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                whitepointImage.setVisibility(View.GONE);
                backgroundImage.setImageResource(R.drawable.bg_guide);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // Step 2 content is swapped in when the text slide starts. When it ends, the device layout
        // is shown and slid in. Trace: next at step 1 sets processing true here, the device slide
        // sets it true again, and normalAnimationListener clears it when that slide ends.
        slideInTextLayoutAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                onProcessing = true;
                backgroundImage.setImageResource(R.drawable.bg_guide_blur);
                textLayout.setBackgroundColor(getResources().getColor(R.color.general_bg_default));
                sloganLayout.setVisibility(View.GONE);
                deviceImage.setImageResource(R.drawable.img_guide_device_2);
                dividerView.setVisibility(View.VISIBLE);
                textImage.setImageResource(R.drawable.img_guide_text_2);
                stepImage.setImageResource(R.drawable.dot_step2);
                nextButton.setTextColor(getResources().getColor(R.color.general_text_default_color));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deviceLayout.setVisibility(View.VISIBLE);
                deviceLayout.startAnimation(slideInDeviceLayoutAnimation);
            }
        });

        // After the device image slides out, step picks the new image (3 gives device_3, 4 gives
        // device_4; any other step keeps the current one), and then it slides in from the right.
        // Neither animation changes onProcessing; during step changes the busy state comes from
        // fadeInAnimation on the text image.
        slideOutLeftAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (step == 3) {
                    deviceImage.setImageResource(R.drawable.img_guide_device_3);
                } else if (step == 4) {
                    deviceImage.setImageResource(R.drawable.img_guide_device_4);
                }
                deviceImage.startAnimation(slideInRightAnimation);

            }
        });

        // Both of these clear onProcessing on end, which re-enables the next button.
        slideInDeviceLayoutAnimation.setAnimationListener(normalAnimationListener);
        fadeInAnimation.setAnimationListener(normalAnimationListener);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callback.close();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // At step 3 the strategy decides what follows. A null strategy, or any step above
                // 3, makes the click do nothing.
                if (!onProcessing) {

                    switch (step) {
                        case 1:
                            gotoStep2();
                            break;
                        case 2:
                            gotoStep3();
                            break;
                        case 3:
                            if (IDoNextStrategy != null) {
                                IDoNextStrategy.doNext(getActivity(), callback);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler is created on the calling (UI) thread, so the white-point animation starts
        // in a later message on that looper, after onResume returns.
        if (runOpening) {
            runOpening = false;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    whitepointImage.startAnimation(whitepointAnimation);
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * Initialized at construction, so it exists before onCreateView attaches it.
     */
    private AnimationListener normalAnimationListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            onProcessing = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onProcessing = false;
        }
    };

    private void gotoStep2() {
        step = 2;
        // Stops any animation still on the background image before the step 2 transition starts.
        backgroundImage.clearAnimation();
        textLayout.startAnimation(slideInTextLayoutAnimation);
    }

    /**
     * The text image is replaced and faded in at once. The device image changes only after its
     * slide-out ends, in the slide-out listener, which reads step 3.
     */
    private void gotoStep3() {
        step = 3;
        textImage.setImageResource(R.drawable.img_guide_text_3);
        deviceImage.startAnimation(slideOutLeftAnimation);
        textImage.startAnimation(fadeInAnimation);
        stepImage.setImageResource(R.drawable.dot_step3);
    }

    @SuppressWarnings("unused")
    private void gotoStep4() {
        // Setting step 4 before the slide-out makes its end listener load device_4; the button
        // text also switches to the go-shopping label.
        step = 4;
        textImage.setImageResource(R.drawable.img_guide_text_4);
        deviceImage.startAnimation(slideOutLeftAnimation);
        textImage.startAnimation(fadeInAnimation);
        stepImage.setImageResource(R.drawable.dot_step4);
        nextButton.setText(R.string.text_guide_go_shopping);
    }
}
