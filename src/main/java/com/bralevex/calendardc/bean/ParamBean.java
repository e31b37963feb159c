/*
 * Groups a parameter name, its type and its value in public fields, all set by the constructor.
 */
package com.bralevex.calendardc.bean;

public class ParamBean {
    public String param;
    public String paramType;
    public String value;

    public ParamBean(String param, String paramType, String value) {
        this.param = param;
        this.paramType = paramType;
        this.value = value;
    }
}
