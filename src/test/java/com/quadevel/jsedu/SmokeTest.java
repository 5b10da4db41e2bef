package com.quadevel.jsedu;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quadevel.jsedu.activity.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void opens() {
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
    }
}
