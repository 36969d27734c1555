/*
 * Holds a push command, trigger id and push id as plain strings, with no mapping annotations.
 */
package com.torletec.b.app.entity;

public class PushInfo {

    private String command;
    private String triggerid;
    private String pushid;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getTriggerid() {
        return triggerid;
    }

    public void setTriggerid(String triggerid) {
        this.triggerid = triggerid;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

}
