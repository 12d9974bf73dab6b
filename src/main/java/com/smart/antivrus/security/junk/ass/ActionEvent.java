package com.smart.antivrus.security.junk.ass;

public class ActionEvent {

    public String action;

    public ActionEvent(String action) {
        this.action = action;
    }

}
