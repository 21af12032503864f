/*
 * Serializable record of one user's login data, kept in public string fields that callers read and
 * write directly. Every field starts null.
 */
package com.briverex.yueyang.entry;

import java.io.Serializable;

public class LoginByOtherUser implements Serializable {

	private static final long serialVersionUID = 2329758005239126534L;

	public String username;
    public String userid;
    public String ac0125;
    public String fileName;
    public String customerid;
    public String carcount;
    public String driverslicensecount;
    public String isinoutmanger;
    public String ispolice;
    public String isreporter;
    public String msg;
    public String ac0132;
}
