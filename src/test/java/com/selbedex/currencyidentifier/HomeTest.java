package com.selbedex.currencyidentifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbedex.currencyidentifier.frags.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startOpensHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.requireView().findViewById(R.id.cameraLinearLayout).isShown());
        assertTrue(home.requireView().findViewById(R.id.homeFragmentSearchView).isShown());
    }
}
