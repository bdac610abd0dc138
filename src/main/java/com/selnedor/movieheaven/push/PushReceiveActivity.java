/*
 * Handles a push notification opened through a third-party vendor channel: it parses the JSON in
 * the "body" extra, opens the activity class named there, passing "push_url" along, and then
 * closes itself.
 */
package com.selnedor.movieheaven.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class PushReceiveActivity extends UmengNotifyClickActivity {
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // The payload needs body.activity as a full class name plus extra.push_url; any missing
        // key or unknown class lands in the catch, and nothing is launched.
        String message = intent.getStringExtra("body");

        System.out.println("PushReceiveActivity--->receive message from 3rd channel body:" + message);

        try {
            JSONObject json = new JSONObject(message);

            Intent activity_intnet = new Intent();
            activity_intnet.setClass(PushReceiveActivity.this,
                    Class.forName(json.getJSONObject("body").getString("activity")));

            String push_url = json.getJSONObject("extra").getString("push_url");

            System.out.println("PushReceiveActivity--->" + push_url);

            activity_intnet.putExtra("push_url", push_url);

            startActivity(activity_intnet);
        } catch (Exception e) {
            e.printStackTrace();

        }

        //并且销毁当前
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted after the try block, so the screen closes one second later whether or not
                // the launch worked.
                finish();
            }
        }, 1000);
    }
}
