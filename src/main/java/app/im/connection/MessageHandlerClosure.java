/*
 * Serves as an AspectJ around-advice closure whose run calls
 * NormalNotificationHandler.runTransaction with a seven-slot state array; the slot order must
 * match the casts, and run's own args are ignored.
 */
package app.im.connection;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageHandlerClosure extends AroundClosure {
    public MessageHandlerClosure(Object[] closureState) {
        super(closureState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        NormalNotificationHandler.runTransaction((NormalNotificationHandler) state[0], (Collection)state[1], (List)state[2], (Set)state[3], (List)state[4], (List)state[5], (JoinPoint)state[6]);
        return null;
    }
}
