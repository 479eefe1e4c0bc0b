/*
 * Tests of the home's scanner icon. scan() primes CaptureFragment with the text to report, then
 * taps the icon and opens the scanner screen that starts. It waits until that screen finishes
 * itself, and the tests then check what it left behind: a web page start, or a toast and no start.
 */
package com.aldezo.communityclient.start;

import android.content.Intent;
import android.view.View;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChongqingjzbActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScanTest extends Launch {

    /** Taps the home's scanner icon and lets the scanner read what it is shown. */
    private ChongqingjzbActivity scan(String code) throws Exception {
        View home = home();
        // This must come before the scanner opens, since the scanner reads its answer while it
        // runs.
        CaptureFragment.answerNext(code);
        home.findViewById(R.id.iv_scanner).performClick();
        Intent intent = nextStarted();
        assertEquals(ChongqingjzbActivity.class.getName(), intent.getComponent().getClassName());
        ChongqingjzbActivity scanner = open(intent);
        // The scanner screen closes itself once it has handled the answer.
        waitFor(scanner::isFinishing);
        return scanner;
    }

    @Test
    public void aScannedLinkOpensAsAWebPage() throws Exception {
        scan("http://www.app-host.example/article/detail-3.html");

        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.app-host.example/article/detail-3.html", page.getStringExtra("url"));
    }

    @Test
    public void anUnreadableCodeIsSaid() throws Exception {
        // null stands for a code that yields no text.
        scan(null);

        assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
        // An unreadable code must start nothing after the toast.
        assertTrue(nextStarted() == null);
    }
}
