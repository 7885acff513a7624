package com.meltanor.zddjq.bean;

/**
 * Common response wrapper: code and status alongside the typed payload in data.
 */
public class BaseResult<T> {
    public int code;
    public String status;
    public T data;

}
