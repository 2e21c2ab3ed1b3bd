// Stand-in for the Getui push SDK's GTCmdMessage (the SDK is not served here): the app uses it only as a callback parameter type.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
