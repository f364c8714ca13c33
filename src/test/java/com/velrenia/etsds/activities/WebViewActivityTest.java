/*
 * Robolectric test that the splash agreement dialog's links lead to working pages. For each of the
 * two pages it clicks the link span and opens WebViewActivity from the intent the splash started.
 * It checks the title and the loaded URL, then fetches that URL over HTTP and checks the served
 * heading.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallaria.seven_lockseries.constant.AppConfigs;
import com.velrenia.etsds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The splash agreement's links open the user agreement and privacy policy at AppConfigs' URLs, served by the backend. */
    @Test
    public void agreementLinksOpenServedPages() throws Exception {
        // Building the splash shows the agreement dialog, whose content text holds the clickable
        // links.
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        for (String[] page : new String[][]{{"用户协议", AppConfigs.USER_AGREEMENT_URL}, {"隐私政策", AppConfigs.PRIVACY_POLICY_URL}}) {
            // This is the position of the 《title》 marker in the text; asking for spans at its
            // first character is enough to find the link.
            int at = text.toString().indexOf("《" + page[0] + "》");
            // Calling the span's onClick directly starts the page without simulating a touch.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
            Intent i = shadowOf(s).getNextStartedActivity();
            WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
            assertEquals(page[0], ((TextView) w.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(page[1], shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
            // toASCIIString percent-encodes any non-ASCII characters in the URL before the
            // connection is opened.
            HttpURLConnection c = (HttpURLConnection) new URL(new URI(page[1]).toASCIIString()).openConnection();
            assertEquals(200, c.getResponseCode());
            String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The served page's heading starts with the app name, directly followed by the page
            // title.
            assertTrue(html.contains("<h2>" + w.getString(R.string.app_name) + page[0]));
        }
    }
}
