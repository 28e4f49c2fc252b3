/*
 * Single callback giving a login outcome as two plain ints, a result and a cause.
 */
package com.cymero.sdk.entity;

public interface OnLoginResultCallback
{
    public void onLoginResult(int result, int cause);
}
