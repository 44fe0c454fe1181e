/*
 * Base activity for share screens. On creation it reads the share channel from the launching
 * intent, and finishWithResult returns the channel and a status to the caller.
 */
package com.telvovan.share.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class ShareBaseActivity extends FragmentActivity {

    protected int channel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()==null){
            finish();
            return;
        }
        initChannel();

    }

    protected void initChannel(){
        try {
            // Gives -1 when the extra is absent.
            channel = getIntent().getIntExtra("extra_show_channel", -1);
        }catch (Exception e){

        }
    }


    public void finishWithResult(int channel, int status){
        Intent intent  = new Intent();
        intent.putExtra("extra_show_channel",  channel);
        intent.putExtra("extra_share_status", status);
        // The result code is always RESULT_OK, so callers read the outcome from the status extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
