/*
 * Shows a splash screen with one of three start images picked at random, then opens MainActivity
 * after three seconds and closes itself; the shared timer field lets onDestroy stop that hand-off.
 */
package com.lorlaria.animein;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.util.Random;

public class StartActivity extends AppCompatActivity {
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        Random rand = new Random();
        // The bound works out to nextInt(3), giving 0, 1 or 2, so exactly one branch below always
        // sets an image.
        int randomNum = rand.nextInt((2 - 0) + 1) + 0;

        if (randomNum == 0)
            imageView.setImageResource(R.drawable.bg_start_1);
        else if (randomNum == 1)
            imageView.setImageResource(R.drawable.bg_start_2);
        else if (randomNum == 2)
            imageView.setImageResource(R.drawable.bg_start_3);

        // Runs for 3000 ms with empty 1000 ms ticks; only onFinish acts.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing drops the splash from the back stack, so Back from MainActivity won't
                // return here.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from launching MainActivity after the user has already left
        // this screen.
        countDownTimer.cancel();
    }
}
