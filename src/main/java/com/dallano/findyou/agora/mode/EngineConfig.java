/*
 * Holds the role, channel and video dimensions for an Agora RTC session. reset clears only the
 * channel.
 */
package com.dallano.findyou.agora.mode;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class EngineConfig {

  public int mClientRole;

  public String mChannel;

  public VideoEncoderConfiguration.VideoDimensions mVideoDimension;

  public void reset() {
    mChannel = null;
  }

  /**
   * Package-private, so only classes in this package can create one.
   */
  EngineConfig() {
  }
}
