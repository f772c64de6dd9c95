/*
 * Holds fixed default values as public static constants: an IP string, a MAC string, two ports, a
 * local name and an integer flag.
 */
package com.yc.children365.space;

public class SendPrivateDicqConstant {
    public final static String DEFAULTIP = "192.168.3.40";
    public final static String DEFAULTMAC = "16:EE:B6:EA:6B:AA";
    public final static int DEFAULTPORT = 3888;
    public final static int DEFAULTTCPPORT = 3889;
    public final static String LOCALNAME = "localuser";
    public final static int prortait = 1;


}
