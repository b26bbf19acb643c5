package com.velrivia.frandroid;

import static org.junit.Assert.assertEquals;

import com.velrivia.entity.MonitorBriefSection;
import com.velrivia.entity.TweetDetail;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies of shapes the stand-in never sends, read as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void repliesWithFewerOrOtherKeysStillParse() throws Exception {
        TweetDetail detail = new JsonParser().parseFirstTweetDetails(
                new JSONObject("{\"data\":{\"results\":[{\"url\":\"https://twitter.example/janedoe/status/2001\"}]}}"));
        assertEquals("https://twitter.example/janedoe/status/2001", detail.getUrl());

        assertEquals("TW:2001", new JsonParser().getTweetList(new JSONArray("[{\"id\":\"TW:2001\",\"type\":\"tweet\"}]")).get(0).getTweetID());

        List<MonitorBriefSection> sections = new JsonParser().parseMonitorBriefResponse(new JSONObject("{\"data\":{\"sections\":["
                + "{\"type\":\"HIGHLIGHTS\",\"title\":\"Highlights\",\"hasMore\":false,\"baseResults\":[]},"
                + "{\"type\":\"TWEETS\",\"title\":\"Tweets\",\"baseResults\":[]},"
                + "{\"type\":\"VISUALIZATION_CHART\",\"title\":\"Charts\",\"chartTypes\":[\"TWEET_VOLUME\"]},"
                + "{\"type\":\"VISUALIZATION_CHART\",\"title\":\"Charts\",\"chartTypes\":[\"ACC_METER\"]}]}}"));
        assertEquals(2, sections.size());
        assertEquals(Arrays.asList("TWEET_VOLUME", "ACC_METER"), sections.get(0).getChartTypeList());
        assertEquals(null, sections.get(1).getChartTypeList());
    }
}
