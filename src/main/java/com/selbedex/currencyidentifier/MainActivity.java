package com.selbedex.currencyidentifier;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbedex.currencyidentifier.frags.HomeFragment;

/**
 * Launcher. It holds one container, and the home screen goes into it on first creation. The
 * fragments replace each other in that same container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new HomeFragment())
                    .commit();
        }
    }
}
