// Stand-in for the Xiaomi push SDK's MiPushCommandMessage (the result of a register/command).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
}
