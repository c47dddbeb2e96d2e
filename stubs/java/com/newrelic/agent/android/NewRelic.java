package com.newrelic.agent.android;

import java.util.Map;

/**
 * Stand-in for the New Relic Android agent: the agent is never started, and reports are dropped.
 */
public class NewRelic {

    public static boolean isStarted() {
        return false;
    }

    public static void noticeHttpTransaction(String url, String httpMethod, int statusCode,
                                             long startTime, long endTime, long bytesSent,
                                             long bytesReceived, String responseBody,
                                             Map<String, String> params, String appData) {
    }

    public static void noticeNetworkFailure(String url, String httpMethod, long startTime,
                                            long endTime, Exception exception) {
    }
}
