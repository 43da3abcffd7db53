package app.im.call;

import com.drarezo.im.Callback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure that forwards the captured call, callback and join point to the advice.
 */
public class CallbackAspectClosure extends AroundClosure {

    public CallbackAspectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        final Object[] state = this.state;
        RealCall.enqueueAdvice((RealCall) state[0], (Callback) state[1], (JoinPoint) state[2]);
        return null;
    }
}
