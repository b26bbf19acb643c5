package com.velrivia.volley;

import static org.junit.Assert.assertEquals;

import com.velrivia.frandroid.Constants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {

    @Test
    public void feedbackUrlEncodesFreeTextAndKeepsTheCodeRaw() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", "c0de");
        params.put("reason", "Question or Problem");
        params.put("Description", "a b&c=d");
        params.put("Subject", "Android : a b&c=d");
        params.put("userAgent", "Dalvik/2.1");

        VolleyRequest request = new VolleyRequest(params, null, null, Constants.VolleyRequestType.GET_FEEDBACK_DATA);

        assertEquals("https://api.briefing.example/webapi/authentication.jsp?version=v2&current_version=android_305"
                + "&fn=postFeedback&code=c0de&reason=Question%20or%20Problem&Description=a%20b%26c%3Dd"
                + "&Subject=Android%20%3A%20a%20b%26c%3Dd&userAgent=Dalvik%2F2.1", request.getUrl());
    }
}
