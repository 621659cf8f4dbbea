/*
 * Setup command of type POLL that carries a poll interval in milliseconds; the interval stays 0
 * until withPollIntervalMillis or the setter changes it.
 */
package com.assaabloy.mobilekeys.endpointApi.dto;

public class PollForMoreData extends SetupCommand {
  private long pollIntervalMillis;

  public PollForMoreData() {
    super(SetupCommandType.POLL);
  }

  public PollForMoreData withPollIntervalMillis(long pollIntervalMillis) {
    setPollIntervalMillis(pollIntervalMillis);
    return this;
  }

  public long getPollIntervalMillis() {
    return pollIntervalMillis;
  }

  public void setPollIntervalMillis(long pollIntervalMillis) {
    this.pollIntervalMillis = pollIntervalMillis;
  }
}
