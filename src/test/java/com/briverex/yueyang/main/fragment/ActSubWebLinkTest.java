/*
 * Opens the service web page with a link and a name, then checks that the WebView loaded the link
 * and the title shows the name. Back finishes the page and starts no other screen.
 */
package com.briverex.yueyang.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A service's web page: its link under its name; back closes it only. */
@RunWith(HostRunner.class)
public class ActSubWebLinkTest {

    @Test
    public void showsTheLinkUnderItsNameAndBackOnlyCloses() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ActSubWebLink.class)
                .putExtra("web_link", "https://h5.portal.example/bus/index.html").putExtra("sub_name", "公交查询");
        ActSubWebLink page = Robolectric.buildActivity(ActSubWebLink.class, in).setup().get();
        WebView web = page.findViewById(R.id.mywebview);
        assertEquals("https://h5.portal.example/bus/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("公交查询", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Back is sent straight to onKeyDown, so the page's own key handling is what gets tested.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertNull("no main screen is opened", shadowOf(page).getNextStartedActivity());
    }
}
