package com.cydefen.sdk;

/** A metric that a leaderboard is read by. */
public class LeaderboardMetric {
}
