/*
 * Declares the push SDK's PushService in this package without adding behaviour.
 */
package com.sellatec.service;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {

}
