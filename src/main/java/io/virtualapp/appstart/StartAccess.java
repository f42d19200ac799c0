/*
 * Intro screen whose every exit leads to StartVip: the skip button, the next button and the back
 * key each start StartVip and then finish this screen, so it does not stay beneath StartVip in the
 * back stack.
 */
package io.virtualapp.appstart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;

public class StartAccess extends VActivity {

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Back is redirected to the same next step as both buttons instead of only leaving the
        // screen.
        startActivity(new Intent(this, StartVip.class));
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_access);
        ImageButton btnClose = findViewById(R.id.btn_skip);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartAccess.this, StartVip.class);
                startActivity(intent);
                finish();
            }
        });

        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartAccess.this, StartVip.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so callers holding only an application or service Context, not
     * an Activity, can launch this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StartAccess.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
