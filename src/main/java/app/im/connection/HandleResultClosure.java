/*
 * AspectJ around closure whose state holds the response and join point given at creation; run
 * ignores its own arguments and calls ResponseHandler.handleResult with that stored pair.
 */
package app.im.connection;

import com.drarezo.im.network.ImResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HandleResultClosure extends AroundClosure {

    public HandleResultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] that = this.state;
        ResponseHandler.handleResult((ImResponse)that[0], (JoinPoint) that[1]);
        return null;
    }
}
