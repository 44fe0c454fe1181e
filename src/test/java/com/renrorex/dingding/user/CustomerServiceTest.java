/*
 * Drives the me tab's customer-service row under Robolectric: after logging in and opening the
 * main screen, it taps the row and checks the hotline text in the dialog. It then shows that no
 * activity starts while the dialog is only showing, and that confirming it starts an ACTION_CALL
 * intent for that hotline.
 */
package com.renrorex.dingding.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.renrorex.dingding.R;
import com.renrorex.dingding.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The me tab's customer-service row calls the hotline once the dialog is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    @Test
    public void theCallIsPlacedOnlyAfterTheDialogIsConfirmed() throws Exception {
        TestEnv.reset();
        // Granted before the tab opens, because the final check expects the ACTION_CALL intent to
        // be the very next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Opening the tab can start activities of its own. The loop that follows drains them, so
        // the later getNextStartedActivity checks see only what the customer-service row starts.
        MeTab tab = MeTab.open("13800000003");
        while (shadowOf(tab.main).getNextStartedActivity() != null) ;

        tab.find(R.id.ll_kefu).performClick();
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("客服电话：4000000000",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // Nothing may be started while the dialog is merely showing; this ties the call to the
        // confirm step.
        assertNull(shadowOf(tab.main).getNextStartedActivity());
        MeTab.commitDialog();

        Intent call = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
