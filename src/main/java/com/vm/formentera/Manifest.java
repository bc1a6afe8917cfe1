/*
 * Holds one map-related permission name string as a constant.
 */
package com.vm.formentera;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String MAPS_RECEIVE="com.aquamobile.newclic2c.permission.MAPS_RECEIVE";
    }
   
}
