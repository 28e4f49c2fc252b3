/*
 * Plain mutable data holder with an integer type, a name, a status code and two boolean flags.
 */
package com.cymero.tlDev.entity;

public class AudioDev {
	public int type;
	public boolean keepOn;
	public boolean sco;
	public String name;
	public int status;
}
