package com.bravitor.account.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bravitor.account.util.ResUtils;
import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccountService;

import static com.bravitor.account.ui.AccountScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** After a login the published notice is shown, and the share ball copies the invitation. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementShareTest {

    @Test
    public void noticeAndShareBall() throws Exception {
        MainActivity game = GameHost.launch();
        String html = "<p>新服开启</p>";
        String invitation = "https://share.example/invite?code=7";
        AccountService.postNotice("公告", html);
        AccountService.setInvitationUrl(invitation);
        quickLogin();

        assertTrue(GameHost.runUntil(() -> shownDialogWith("page_announcement") != null, 20000));
        Dialog notice = shownDialogWith("page_announcement");
        WebView page = notice.findViewById(ResUtils.getId("page_announcement"));
        // The notice is loaded as data, not from a URL, so the check reads the data of the last
        // loadDataWithBaseURL call and compares it to the posted HTML unchanged.
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
        notice.findViewById(ResUtils.getId("close")).performClick();
        assertFalse(notice.isShowing());

        assertTrue(GameHost.runUntil(() -> windowView(game, "yd_share_float") != null, 20000));
        View ball = windowView(game, "yd_share_float");
        ball.performClick();
        Dialog share = shownDialogWith("yd_copy_btn");
        share.findViewById(ResUtils.getId("yd_copy_btn")).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The invitation is the text of the clipboard's first item.
        assertEquals(invitation, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // A drag, where the window follows the finger, opens no dialog; a tap does.
        touchFollowing(ball, MotionEvent.ACTION_DOWN, 300);
        // The finger moves from x 300 to x 100, a 200 drag, so the release counts as a drag and no
        // dialog with check_box appears.
        touchFollowing(ball, MotionEvent.ACTION_MOVE, 100);
        touchFollowing(ball, MotionEvent.ACTION_UP, 100);
        assertNull(shownDialogWith("check_box"));
        // A press and release at the same x of 10 is a tap, which opens the share dialog again,
        // found by its check_box.
        touchFollowing(ball, MotionEvent.ACTION_DOWN, 10);
        touchFollowing(ball, MotionEvent.ACTION_UP, 10);

        // "No more" closes the dialog and removes the ball.
        share = shownDialogWith("check_box");
        share.findViewById(ResUtils.getId("check_box")).performClick();
        assertFalse(share.isShowing());
        assertNull(windowView(game, "yd_share_float"));
    }
}
