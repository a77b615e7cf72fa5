package com.dornenex.mvpbase.googlezxing.camera.open;

/**
 * Facing の向きを定義する列挙型.
 */
public enum CameraFacing {
  /**
   * 裏面.
   */
  BACK,
  /**
   * 前面.
   */
  FRONT
}
