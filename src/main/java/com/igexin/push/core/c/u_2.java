/*
 * Deferred task that, when a() runs, hands i.a(manager, key) with code 31 to i.a().
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d;

class u_2 extends d {
  final String a;

  final i b;

  u_2(i manager, String key) {
    super();
    this.b = manager;
    this.a = key;
  }

  @Override
  public void a() {
    i.a().a(d, 31, i.a(this.b, this.a));
  }
}
