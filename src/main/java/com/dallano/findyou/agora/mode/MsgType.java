/*
 * Lists the message kinds with their integer codes from 1 to 8, returned by getType.
 */
package com.dallano.findyou.agora.mode;

public enum  MsgType {

  JOIN(1),    SHARE(2),   LIVE(3),    ROOM_OVER(4),   UP_MAI(5), DOWN_MAI(6), SAY(7),
  FLYSCREEN(8)//飞屏
  ;

  private int type;

  MsgType(int type){
    this.type=type;
  }

  public int getType() {
    return type;
  }

}
