/*
 * Checks the splash screen's two paths. On a first run, the privacy dialog decides between going
 * on to MainActivity and closing. Once consent and the current version code are stored, the screen
 * shows no dialog, counts down, loads an image and can be skipped to MainActivity. The SPUtil keys
 * SP_PRIVACY and SP_VERSION_CODE carry this state between runs.
 */
package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevel.jsedu.activity.MainActivity;
import com.quadevel.jsedu.activity.SplashActivity;
import com.quadevel.jsedu.util.PackageUtils;
import com.quadevel.jsedu.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTestBase {

    /**
     * Built through setup, so the lifecycle has reached resume and any dialog the splash shows is
     * already there.
     */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Agreeing stores consent and the current version code, starts MainActivity and finishes the
     * splash.
     */
    @Test
    public void firstRunAsksForConsentAndAgreeingGoesOn() {
        SplashActivity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(((TextView) privacy.findViewById(R.id.tv_privacy_tips)).getText().toString().contains("《隐私政策》"));

        privacy.findViewById(R.id.btn_enter).performClick();

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(true, SPUtil.get(context, "SP_PRIVACY", false));
        assertEquals(PackageUtils.getVersionCode(context), SPUtil.get(context, "SP_VERSION_CODE", -1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingConsentCloses() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();

        assertEquals(false, SPUtil.get(splash, "SP_PRIVACY", true));
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterRunShowsTheServersImageCountsDownAndSkips() {
        // Stores the two values a completed first run leaves, so no dialog is expected.
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.put(context, "SP_PRIVACY", true);
        SPUtil.put(context, "SP_VERSION_CODE", PackageUtils.getVersionCode(context));

        SplashActivity splash = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The countdown text is a single digit from 0 to 5 followed by s.
        assertTrue(((TextView) splash.findViewById(R.id.countDownTv)).getText().toString().matches("[0-5]s"));
        ImageView splashImg = splash.findViewById(R.id.splashImg);
        // Waits for a drawable that is neither a GradientDrawable nor a ColorDrawable, which is
        // taken as the image loaded from the server.
        await(() -> !(splashImg.getDrawable() instanceof GradientDrawable || splashImg.getDrawable() instanceof ColorDrawable));

        splash.findViewById(R.id.jumpView).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
