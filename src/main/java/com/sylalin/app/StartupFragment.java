/*
 * Shows the launch screen and decides when to hand control back to MainActivity through
 * startupResult. A bundled splash drawable shows first while a three-second TimeCount acts as a
 * fallback exit. Once the activity exists, the fragment asks StartupImpl for splash images. A
 * non-empty list delivered to getSplashScreenSuccess replaces the default artwork with a chain of
 * remote images, each loaded by Fresco and held for its own wait time. A finished image load
 * cancels the fallback and reveals the skip button. The skip button, a linked image tap and the
 * end of the list all leave through popBackStackImmediate, and impressions and taps are reported
 * to AlyticsAgent.
 */
package com.sylalin.app;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.sylalin.app.model.StartupImageDict;
import com.sylalin.app.model.Update;
import com.sylalin.app.presenters.StartupImpl;
import com.sylalin.view.StartupView;
import com.utan.app.sdk.utananalytics.AlyticsAgent;
import com.utan.app.sdk.utancommon.log.L;
import com.utan.app.toutiao.activity.BrowerActivity;
import com.utan.app.toutiao.activity.DetailActivity;
import com.utan.app.toutiao.dialog.UpdateUserNameDialog;
import com.utan.app.toutiao.model.Account;
import com.utan.app.toutiao.presenters.SignPresenterImpl;
import com.utan.app.toutiao.utils.ImageUtils;
import com.utan.app.toutiao.utils.NumberUtils;
import com.utan.app.toutiao.view.SignView;

import java.util.List;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;

public class StartupFragment extends Fragment implements StartupView,SignView {

    /**
     * Page label passed as the first two where() arguments of every analytics event sent from this
     * fragment.
     */
    public static final String PAGE_NAME = "启动页";
	private Button btnSkip;
    /**
     * draweeViewSplashScreen shows the remote images; startBg and startWord are hidden as soon as
     * a non-empty image list arrives.
     */
    private SimpleDraweeView draweeViewSplashScreen,startBg,startWord;
    SignPresenterImpl signPresenter;
	public static StartupFragment newInstance() {
		StartupFragment fragment = new StartupFragment();
		return fragment;
	}
	
	public StartupFragment() {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_startup, container, false);

	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btnSkip = (Button) view.findViewById(R.id.btnSkip);
        draweeViewSplashScreen = (SimpleDraweeView) view.findViewById(R.id.draweeViewSplashScreen);
        startBg = (SimpleDraweeView) view.findViewById(R.id.startBg);
        startWord = (SimpleDraweeView) view.findViewById(R.id.startWord);
        // The bundled splash drawable is what the user sees until remote images arrive, and the
        // only image if none do.
        startBg.setImageURI(ImageUtils.getResurseUri(R.drawable.splash));
        btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                L.d("popBackStackImmediate()");
				popBackStackImmediate();
			}
		});
        // Fallback exit: if no image finishes loading within 3000 ms, onFinish leaves the screen.
        // With a null or empty image list, this timer and the skip button are the only ways out.
        timeCount = new TimeCount(3000, 1000);
        timeCount.start();
	}

	@Override
	public void startupSuccess(Update update) {


	}

    @Override
    public void getSplashScreenSuccess(List<StartupImageDict> startupImageDicts) {
        L.d("startupImageDicts:" + startupImageDicts);
        showSplashScreen(startupImageDicts);
    }
    /**
     * Position of the next image to show; it lives in a field because each image's countdown calls
     * showSplashScreen again with the same list.
     */
    int startupImageDictsindex = 0;
    /**
     * Countdown of the image currently shown.
     */
    CountDownTimer countDownTimer;
    /**
     * Shows one image per call and schedules the next. With two images, index 0 shows the first
     * and becomes 1; after its wait the second shows and the index becomes 2; on the next call 2
     * >= 2, so the index resets to 0 and the screen is left. A null or empty list does nothing and
     * leaves the default artwork and the fallback in place.
     */
    void showSplashScreen(final List<StartupImageDict> startupImageDicts){
        if(null != startupImageDicts && !startupImageDicts.isEmpty()){
            startBg.setVisibility(View.GONE);
            startWord.setVisibility(View.GONE);
            if(startupImageDictsindex >= startupImageDicts.size()){
                startupImageDictsindex = 0;
                popBackStackImmediate();
            }else{
                final StartupImageDict startupImageDict = startupImageDicts.get(startupImageDictsindex);
                startupImageDictsindex++;
                // The listener is replaced on each call, so a tap acts on the image currently
                // shown.
                draweeViewSplashScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on images without a link value are ignored. Otherwise the screen is
                        // left first and then the target opens: type 1 opens the in-app browser,
                        // types 2 and 4 open the detail screen, and any other type only leaves.
                        // Both handled types report action "1".
                        if(null != startupImageDict && !TextUtils.isEmpty(startupImageDict.getLinkVal())){
                            int linkType = NumberUtils.transformatInt(startupImageDict.getLinkType());
                            popBackStackImmediate();
                            if(linkType == 1){//Html
                                gotoBrowerActivity(startupImageDict.getLinkVal());

                                AlyticsAgent.getInstance().where(PAGE_NAME,PAGE_NAME,"广告页")
                                        .action("1")
                                        .setButton_type("10")
                                        .setButton_name("闪屏广告")
                                        .setArticle_id(startupImageDict.getId())
                                        .setArticle_url(startupImageDict.getLinkVal())
                                        .setArticle_picurl(startupImageDict.getPicurl())
                                        .setGoods_id(startupImageDict.getId())
                                        .setGoods_url(startupImageDict.getLinkVal())
                                        .build().submit();
                            }else if(linkType == 2 || linkType == 4){ //新闻详情页
                                gotoDetailActivity(startupImageDict.getLinkVal());

                                AlyticsAgent.getInstance().where(PAGE_NAME, PAGE_NAME, "广告页")
                                        .action("1")
                                        .setButton_type("10")
                                        .setButton_name("闪屏广告")
                                        .setArticle_id(startupImageDict.getId())
                                        .setArticle_url(startupImageDict.getLinkVal())
                                        .setArticle_picurl(startupImageDict.getPicurl())
                                        .setGoods_id(startupImageDict.getId())
                                        .setGoods_url(startupImageDict.getLinkVal())
                                        .build().submit();
                            }
                        }

                    }
                });
                // The shared controllerListener cancels the fallback and shows the skip button
                // once this image is final.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(Uri.parse(startupImageDict.getPicurl()))
                        .build();
                draweeViewSplashScreen.setController(controller);

                // Impression event: action "7" is sent when the image is requested, before Fresco
                // reports whether it loaded. Unlike the tap event, it carries no picture URL.
                AlyticsAgent.getInstance().where(PAGE_NAME,PAGE_NAME,"广告页")
                        .action("7")
                        .setButton_type("10")
                        .setButton_name("闪屏广告")
                        .setArticle_id(startupImageDict.getId())
                        .setArticle_url(startupImageDict.getLinkVal())
                        .setGoods_id(startupImageDict.getId())
                        .setGoods_url(startupImageDict.getLinkVal())
                        .build().submit();
                // The wait time is a string of seconds, so "3" gives 3000 ms. A null or
                // non-numeric value means no wait.
                long waitTime;
                try {
                    waitTime = Long.parseLong(startupImageDict.getWaitTime()) * 1000;
                } catch (NumberFormatException e) {
                    waitTime = 0;
                }
                L.d("waitTime:"+waitTime);
                // With a wait of 0 the timer finishes without ticking, so the next image, or the
                // exit, follows at once. The field is replaced so that popBackStackImmediate
                // cancels the timer now running.
                countDownTimer = new CountDownTimer(waitTime,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        L.d("millisUntilFinished:"+millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        showSplashScreen(startupImageDicts);
                    }
                };
                countDownTimer.start();
            }
        }
    }

    /**
     * Runs after popBackStackImmediate in the tap handler, so it relies on getActivity() still
     * returning the activity at that point.
     */
    private void gotoBrowerActivity(String url) {
        Intent intent = new Intent(getContext(), BrowerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("broweractivity_webview_url", url);
        getActivity().startActivity(intent);
    }

    /**
     * The link value travels as "uniquekey", alongside the fixed extras lastId "0" and from
     * "startup".
     */
    private void gotoDetailActivity(String url) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uniquekey", url);
        intent.putExtra("lastId", "0");
        intent.putExtra("from", "startup");
        getActivity().startActivity(intent);
    }

    @Override
    public void startupImageDictOfFuture(List<StartupImageDict> startupImageDicts) {
        L.d("startupImageDictOfFuture:"+startupImageDicts);
    }

    ControllerListener controllerListener =  new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            // Only a final image with info cancels the 3000 ms fallback and reveals skip. From
            // then on, the image's own wait time controls when the screen moves on.
            if (imageInfo != null) {
                timeCount.cancel();
                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                FLog.d("Final image received! " +
                                "Size %d x %d",
                        "Quality level %d, good enough: %s, full quality: %s",
                        imageInfo.getWidth(),
                        imageInfo.getHeight(),
                        qualityInfo.getQuality(),
                        qualityInfo.isOfGoodEnoughQuality(),
                        qualityInfo.isOfFullQuality()
                );
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            L.d( "Intermediate image received");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            L.e( "Error loading throwable", throwable);
            // A failed load also cancels the fallback. The image's countdown, already started,
            // still moves on to the next image, or leaves when the list is used up.
            timeCount.cancel();
        }
    };
    @Override
	public void showLoading(String msg) {
		
	}

	@Override
	public void hideLoading() {
		
	}

	@Override
	public void showError(String error) {
		
	}

	@Override
	public void showException(String excetpion) {
		
	}

	@Override
	public void showNetError() {
		
	}

    @Override
    public void createOrSignSuccess(int action, Account loginInfo) {
        // The rename dialog appears only when the account has a user whose getNameExists() is
        // anything other than 1. It is prefilled with that user's avatar and real name.
        if(loginInfo != null
                && loginInfo.getUser() != null
                && loginInfo.getUser().getNameExists() != 1){
            UpdateUserNameDialog.showUpdateName(getActivity(), loginInfo.getUser().getAvatar(), loginInfo.getUser().getRealname());
        }
    }

    @Override
    public void createOrSignFailure(int action, String error) {

    }

    /**
     * Common exit for skip, both timers, image taps and the end of the list. It first stops the
     * per-image countdown so no further image is shown after leaving, then reports to
     * MainActivity. The cast requires the host to be MainActivity, and nothing is reported when
     * there is no FragmentManager.
     */
    private void popBackStackImmediate(){
        if(null != countDownTimer){
            countDownTimer.cancel();
        }
        if(null != getFragmentManager()){
            ((MainActivity)getActivity()).startupResult();
        }
    }

    TimeCount timeCount;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is made here, after onViewCreated has found the views, because results
        // delivered to getSplashScreenSuccess change those views.
        startup = new StartupImpl(this);
        startup.getSplashScreen();
    }
    StartupImpl startup;
    /**
     * Fallback timer started in onViewCreated; only its finish acts, and its ticks are ignored.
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
