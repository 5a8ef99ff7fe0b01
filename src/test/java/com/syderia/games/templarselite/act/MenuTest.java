package com.syderia.games.templarselite.act;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.syderia.games.templars.R;
import com.syderia.games.templars.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void device() {
        TestDevice.registerMedia();
    }

    @Test
    public void menuShows() {
        ActivityController<Menu> c = Robolectric.buildActivity(Menu.class).setup();
        Menu menu = c.get();
        assertEquals("v1.0", ((TextView) menu.findViewById(R.id.textVersion)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_main_load).getVisibility());
    }
}
