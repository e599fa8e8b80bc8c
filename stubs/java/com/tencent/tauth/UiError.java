// Stand-in for the QQ open SDK's UiError (never produced: the stand-in only reports cancel).
package com.tencent.tauth;

public class UiError {
}
