/*
 * One header name and value, which HttpClient adds to the request in list order.
 */
package com.fenvira.commonlib.http;

public class HeadParam {
    String name;
    String value;

    public HeadParam(String name,String value){
        this.name=name;
        this.value=value;
    }

}
