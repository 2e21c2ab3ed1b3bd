/*
 * Holds the qudao, rolename and ticket strings of a login reply.
 */
package com.sellatec.app.model;

public class LoginResult{
    public String qudao;
    public String rolename;
    public String ticket;
}
