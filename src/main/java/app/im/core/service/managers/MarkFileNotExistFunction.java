package app.im.core.service.managers;

import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.model.IMMessage;

import io.reactivex.functions.Function;

/**
 * Passes a download check's answer on, remembering the message's file as missing when it is false.
 */
public class MarkFileNotExistFunction implements Function<Boolean, Boolean> {
    private final IMMessage message;

    public MarkFileNotExistFunction(IMMessage message) {
        this.message = message;
    }

    @Override
    public Boolean apply(Boolean isValid) throws Exception {
        return FileBean.markFileNotExistIfMissing(message, isValid);
    }
}
