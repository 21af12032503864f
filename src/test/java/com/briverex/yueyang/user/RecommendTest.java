/*
 * Tests the two code entries on ActExtend, each leading to ActExtendRequest. enter() opens
 * ActExtend, taps the chosen button, builds the request screen from the started intent, types the
 * code and confirms. A friend's phone number serves as the code. The recommendation path accepts
 * one code per device and credits the friend, which is read as jifen after logging in as the
 * friend; the invitation path opens ActAppWebLink with the share page for that code, or refuses a
 * code that does not exist.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.briverex.yueyang.ActAppWebLink;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Recommend: a friend's code counts once a device and gives the friend points; an invitation opens its page. */
@RunWith(HostRunner.class)
public class RecommendTest {

    private static ActExtendRequest enter(int button, String code) {
        ActExtend extend = Robolectric.buildActivity(ActExtend.class).setup().get();
        tap(extend, button);
        Intent next = shadowOf(extend).getNextStartedActivity();
        ActExtendRequest request = Robolectric.buildActivity(ActExtendRequest.class, next).setup().get();
        type(request, R.id.yaoqing_code, code);
        tap(request, R.id.bt_confirm);
        return request;
    }

    @Test
    public void friendsCodeCountsOnceAndGivesPoints() {
        String friend = register();
        // A second registration switches the session to a new customer on the same device, who
        // then enters the first customer's code.
        register();
        ActExtendRequest first = enter(R.id.bt_yaoqing, friend);
        Host.waitUntil("the recommendation", first::isFinishing);
        assertEquals("推荐成功", toast());

        // The same code from the same device is refused, and the request screen stays open.
        ActExtendRequest again = enter(R.id.bt_yaoqing, friend);
        Host.waitUntil("the refusal", () -> toast().equals("该设备已经填写过推荐码"));
        assertFalse(again.isFinishing());

        login(friend, PASSWORD);
        // One accepted recommendation leaves the friend's jifen at 10.
        assertEquals("10", app().jifen);
    }

    @Test
    public void invitationCodeOpensItsPage() {
        String friend = register();
        ActExtendRequest request = enter(R.id.bt_tuiguang, friend);
        Host.waitUntil("the page", () -> shadowOf(request).peekNextStartedActivity() != null);
        Intent page = shadowOf(request).getNextStartedActivity();
        assertEquals(ActAppWebLink.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.portal.example/share.html?code=" + friend, page.getStringExtra("appweb"));

        enter(R.id.bt_tuiguang, "10000000000");
        Host.waitUntil("the refusal", () -> toast().equals("邀请码不存在"));
    }
}
