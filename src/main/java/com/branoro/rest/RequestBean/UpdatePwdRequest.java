/*
 * Carries a password change for one account: the username, the current password, and the new
 * password entered twice. It only holds values through getters and setters, and nothing here
 * compares newPwd with confirmPwd.
 */
package com.branoro.rest.RequestBean;

public class UpdatePwdRequest extends BaseRequest {

    private String username;
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }
}
