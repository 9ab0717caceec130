/*
 * Holds the outcome of a login attempt: a success flag set at construction and an optional error
 * code and message, which stay null until their setters are called.
 */
package com.huawei.callsdk.service.login.bean;

public class LoginXmppResp {
    private boolean loginSuccess;
    private String errorCode;
    private String errorDesc;

    public LoginXmppResp(boolean success)
    {
        loginSuccess = success;
    }

    public String getErrorCode()
    {
        return errorCode;
    }
    
    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getFailMsg()
    {
        return errorDesc;
    }
    
    /**
     * The message is stored in errorDesc, the same field that getFailMsg reads.
     */
    public void setFailMsg(String failMsg)
    {
        this.errorDesc = failMsg;
    }

    public boolean isLoginSuccess()
    {
        return loginSuccess;
    }
    
    public void setLoginSuccess(boolean loginSuccess)
    {
        this.loginSuccess = loginSuccess;
    }
}
