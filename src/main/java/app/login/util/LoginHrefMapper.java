/*
 * RxJava mapping step that casts its input to a List, saves it with
 * LoginHrefBean.saveLoginHrefCache, and passes that same list on unchanged.
 */
package app.login.util;

import com.drarezo.start.bean.LoginHrefBean;

import io.reactivex.functions.Function;

import java.util.List;

public final class LoginHrefMapper implements Function {

    public final static LoginHrefMapper INSTANCE = new LoginHrefMapper();

    private LoginHrefMapper() {}

    @Override
    public final Object apply(Object it) throws Exception {
        List hrefList = (List) it;
        LoginHrefBean.saveLoginHrefCache(hrefList);
        return hrefList;
    }
}
