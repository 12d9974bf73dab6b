package com.ralsadex.security.virusengine.modle;

/**
 * Category 0 clean, 1 infected, 2 unknown.
 */
public class ResponseResultModle {
    public int Category;
    public String VirusName;
    public String VirusDesc;
    public String Type;
}
