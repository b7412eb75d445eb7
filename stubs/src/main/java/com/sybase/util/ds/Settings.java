// Stand-in (stubs/) for the driver's client settings: no login timeout is set, so it is off.
package com.sybase.util.ds;

public class Settings
{
    public static boolean getEnableLoginTimeout()
    {
        return false;
    }

    public static int getLoginTimeout()
    {
        return 0;
    }
}
