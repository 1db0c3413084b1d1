/*
 * Gson-bound bean for one friends group: its id as a string, its name and its member count, each
 * with a plain getter and setter.
 */
package com.lenovo.scg.weibo.data;

/**
 * One friends group of the signed-in user (friendships/groups "lists").
 */
public class GroupInfo {
    private String idstr;
    private String name;
    private int member_count;

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }
}
