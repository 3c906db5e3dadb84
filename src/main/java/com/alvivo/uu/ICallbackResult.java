/*
 * Declares one callback receiving a request's result as an untyped Object.
 */
package com.alvivo.uu;

public interface ICallbackResult
{

    /**
     * 回调接口，相应请求结果
     * 
     * 
     * @param result
     */
    void OnBackResult(Object result);
}
