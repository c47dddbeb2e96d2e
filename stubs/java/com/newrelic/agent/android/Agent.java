package com.newrelic.agent.android;

/**
 * Stand-in for the New Relic agent's cross-process id: with no agent running there is none.
 */
public class Agent {

    public static String getCrossProcessId() {
        return null;
    }
}
