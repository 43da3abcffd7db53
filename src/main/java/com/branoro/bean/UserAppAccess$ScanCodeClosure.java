/*
 * Wraps the scan-code permission check as an AspectJ around-closure: run takes the join point
 * stored in state slot zero, calls checkScanCodeAccess and boxes its boolean.
 */
package com.branoro.bean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserAppAccess$ScanCodeClosure extends AroundClosure {
    public UserAppAccess$ScanCodeClosure(Object[] objArr) {
        super(objArr);
    }

    public Object run(Object[] objArr) {
        return Conversions.booleanObject(UserAppAccess.checkScanCodeAccess((JoinPoint) this.state[0]));
    }
}
