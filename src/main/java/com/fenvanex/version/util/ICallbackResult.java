/*
 * A single-method callback that hands an untyped result value back to its caller.
 */
package com.fenvanex.version.util;

public interface ICallbackResult
{
    public void OnBackResult(Object pCallbackValue);
}
