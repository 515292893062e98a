package com.dalsalor.game_speed_up;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsalor.game.speed.SpeedApi;

public class MainActivity extends AppCompatActivity {

    //置入修改的游戏倍率
    float speed = 1F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_up_activity_main);


        findViewById(R.id.tv_init_speed).setOnClickListener(v -> {
            SpeedApi.getInstance().initConfig(this);
        });

        findViewById(R.id.tv_set_speed).setOnClickListener(v -> {
            SpeedApi.getInstance().setGameSpeed(speed);
            // Each tap applies the current value and then increments it: the first tap sets 1x,
            // the next 2x, then 3x.
            speed = speed + 1;
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        //恢复
        SpeedApi.getInstance().resume();
    }

    @Override
    protected void onPause() {
        // Both pause() and resume() do nothing until the init button has called initConfig.
        super.onPause();
        //暂停
        SpeedApi.getInstance().pause();

    }


    private void getMethod(String name, Object value) {
    }


}
