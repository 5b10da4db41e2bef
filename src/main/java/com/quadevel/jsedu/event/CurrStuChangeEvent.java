/*
 * Event that carries a UserStu, either passed to the constructor or left null by the no-argument
 * one.
 */
package com.quadevel.jsedu.event;

import com.quadevel.jsedu.pojo.UserStu;

public class CurrStuChangeEvent {
    public CurrStuChangeEvent(UserStu userStu) {
        this.userStu=userStu;
    }

    public CurrStuChangeEvent(){}
    public UserStu userStu;
}
