package com.sybase.ddlgen;

/**
* The Constants class contains some of the 
* Constants which are used across the programme
*/
public final class DDLConstants 
{
/***************************************************************************/

/* Constants for File Reading and Writing */
public static final int READ = 0;
/**
 * These two file access modes must keep distinct values.
 */
public static final int WRITE = 1;


}
