/*
 * Connection state with three constants, in ordinal order Conn_None, Conn_Sucess, Conn_MoreOne.
 */
package com.evralix.common;

public enum ConnStateEnum {
    Conn_None,
    Conn_Sucess,
    Conn_MoreOne
}
